package gnnt.MEBS.Sale.m6;

import java.util.Arrays;
import java.util.List;

/**
 * 发售模块配置
 */
public class Config {
    /**
     * 需要重新登录的返回码（会话失效、被踢）
     */
    public static final List<Long> LOGIN_TIMEOUTS = Arrays.asList(-102130040001L, -102130040003L);

    /**
     * 挂牌商品查询间隔（毫秒）
     */
    public static final long QUOTATIONQUERY_TIMESPACE = 3000;
}
