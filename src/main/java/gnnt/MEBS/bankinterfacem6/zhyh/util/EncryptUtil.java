/*
 * Wraps CBCDES with a fixed key, passing null and empty strings through unchanged.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.text.TextUtils;

/**
 * 加解密工具类
 */
public class EncryptUtil {

    private static final String key = "CHANGEME"; //秘钥

    /**
     * 加密
     *
     * @param edcodeStr 源字符串
     * @return
     */
    public static String encode(String edcodeStr) {
        if (TextUtils.isEmpty(edcodeStr)) {
            return edcodeStr;
        }
        // Resets CBCDES's shared static key before every call, replacing any key set elsewhere; a
        // CBCDES failure comes back as null.
        CBCDES.setKeyCode(key);
        String encryPhone = CBCDES.encode(edcodeStr);
        return encryPhone;
    }

    /**
     * 解密
     *
     * @param decodeStr 密文
     * @return
     */
    public static String decode(String decodeStr) {
        if (TextUtils.isEmpty(decodeStr)) {
            return decodeStr;
        }
        CBCDES.setKeyCode(key);
        String str=CBCDES.decode(decodeStr);
        return str;
    }
}
