/*
 * Encrypts text with a fixed key. The key and the input are both turned into bytes with GBK before
 * encryption, and the ciphertext is returned as BASE64.
 */
package gnnt.MEBS.espot.m6.util;

import Decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES（ECB，PKCS5 填充）加密，结果为 BASE64 文本
 */
public class DES {
    /** 默认密钥（8字节） */
    private static final String DEFAULT_KEY = "YOUR_KEY";
    private static final String ENCODING = "GBK";

    /**
     * 用默认密钥加密；失败时返回 null
     */
    public static String encodeUseDefaultKey(String str) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // A DES key spec needs at least 8 key bytes. A shorter key makes init throw, and the
            // catch below then returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DEFAULT_KEY.getBytes(ENCODING), "DES"));
            return new BASE64Encoder().encode(cipher.doFinal(str.getBytes(ENCODING)));
        } catch (Exception e) {
            // Any failure, including a null str, prints the stack trace and returns null, so
            // callers must handle null.
            e.printStackTrace();
            return null;
        }
    }
}
