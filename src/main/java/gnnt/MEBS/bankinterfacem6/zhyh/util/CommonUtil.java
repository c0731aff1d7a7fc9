/*
 * Tells whether a server return code belongs to a fixed set that marks the trading user as no
 * longer valid.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import java.util.Arrays;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtil {
    /**
     * 交易用户失效的返回码
     */
    private static final List<Long> TRADER_USER_INVALID = Arrays.asList(-301100000101L, -301100010001L, -998100000001L,
            -302120000003L, -102130040002L, -102130040004L, -102130040005L, -102130030003L);

    /**
     * 返回码是否表示交易用户已失效（未登录、被踢出等）
     */
    public static boolean isTraderUserInvalid(long retcode) {
        // The long is boxed to Long, and List.contains compares by value, so equal codes match.
        return TRADER_USER_INVALID.contains(retcode);
    }
}
