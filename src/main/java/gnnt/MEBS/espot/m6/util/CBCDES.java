/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one static 8-byte
 * key whose bytes also serve as the IV. Plaintext is converted with GBK, and ciphertext is always
 * exchanged as Base64 text. _needBase64Coder only decides how the key is held in _keyCode: as
 * Base64 of its bytes when true, or as the raw string when false. getByteCode undoes that form,
 * while setKeyCode and setNeedBase64Coder store the key in the form that matches the flag. Because
 * the key is static, setKeyCode affects every later call in the process.
 */
package gnnt.MEBS.espot.m6.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CBCDES {
    /**
     * Key in the form chosen by _needBase64Coder; read on every encode and decode.
     */
    private static String _keyCode = "YOUR_KEY";
    private static String _encoding = "GBK";
    private static boolean _needBase64Coder = true;

    /**
     * CBC加密
     */
    public static String encode(String pwd) {
        // Any failure is printed and leaves result null, so callers get null rather than an
        // exception.
        String result = null;
        try {
            SecretKey sKey = initKey(_keyCode);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");

            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);//字符串的长度必须要是8的倍数

            c.init(Cipher.ENCRYPT_MODE, sKey, iv);

            // With PKCS5 padding an 11-byte GBK plaintext becomes 16 cipher bytes, which Base64
            // turns into 24 characters.
            byte[] cipherText = c.doFinal(pwd.getBytes(_encoding));

            result = baseEncode(cipherText);//base64编码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * CBC解密
     */
    @SuppressWarnings("restriction")
    public static String decode(String pwd) {
        // Expects Base64 text made by encode with the same key; a wrong key or malformed input
        // ends in the catch and returns null.
        String result = null;
        try {
            SecretKey sKey = initKey(_keyCode);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");

            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);//字符串的长度必须要是8的倍数

            c.init(Cipher.DECRYPT_MODE, sKey, iv);

            byte[] b_orgStr = c.doFinal(baseDecode(pwd));

            result = new String(b_orgStr, _encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setKeyCode(String keyCode) {
        if (keyCode == null) {
            throw new IllegalArgumentException("DES 加密设置的 key 码为空");
        }
        // Length is checked in characters, before conversion to GBK bytes.
        if (keyCode.length() != 8) {
            throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8");
        }
        // Stored in the form the current flag expects, so getByteCode can recover the bytes later.
        if (_needBase64Coder) {
            try {
                _keyCode = baseEncode(keyCode.getBytes(_encoding));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            _keyCode = keyCode;
        }
    }

    public static void setNeedBase64Coder(boolean needBase64Coder) {
        // Passing the current value does nothing. A change converts _keyCode to the new form at
        // once; otherwise getByteCode would misread the old form.
        if (_needBase64Coder != needBase64Coder) {
            _needBase64Coder = needBase64Coder;
            reSetKeyCode();
        }
    }

    private static void reSetKeyCode() {
        try {
            if (_needBase64Coder) {
                _keyCode = baseEncode(_keyCode.getBytes(_encoding));
            } else {
                _keyCode = new String(baseDecode(_keyCode), _encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("重新定义 keyCode 异常", e);
        }
    }

    /**
     * Turns the stored key back into raw bytes: Base64-decoded when the flag is set, GBK bytes
     * otherwise. An error prints and yields null.
     */
    private static byte[] getByteCode(String encode_key) {
        byte[] code = null;
        try {
            if (_needBase64Coder) {
                code = baseDecode(encode_key);
            } else {
                code = encode_key.getBytes(_encoding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    private static SecretKey initKey(String encode_key) {
        SecretKey result = null;
        try {
            byte[] code = getByteCode(encode_key);
            result = new SecretKeySpec(code, "DES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String baseEncode(byte[] b) throws Exception {
        BASE64Encoder base64E = new BASE64Encoder();
        return base64E.encode(b);
    }

    private static byte[] baseDecode(String str) throws Exception {
        BASE64Decoder base64D = new BASE64Decoder();
        return base64D.decodeBuffer(str);
    }

    public static void main(String[] args) throws Exception {
        // Switching the flag first converts the stored key. The method then times 100000 encodes
        // and 100000 decodes and prints the last ciphertext, the round-trip text, whether it
        // matches, and both durations in milliseconds.
        setNeedBase64Coder(false);
        String plain = "123sd432321";
        String en = null;
        String de = null;
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            en = encode(plain);
        }
        long t2 = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            de = decode(en);
        }
        long t3 = System.currentTimeMillis();
        System.out.println(en);
        System.out.println(de);
        System.out.println(plain.equals(de));
        System.out.println(t2 - t1 + "  " + (t3 - t2));
    }
}
