/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, turning text into bytes
 * as GBK and always carrying ciphertext as base64. All state is static and shared by every caller:
 * the key string, and a flag that decides whether that key string is kept in base64 form.
 * getByteCode turns the stored key back into raw bytes, which serve both as the DES key and as the
 * CBC initial vector. Any failure in encode or decode is printed and yields null.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>描 述：</b> CBC 模式加密解密封装<br>
 */
public class CBCDES {
    /**
     * 字符编码
     * <p>默认为 GBK
     */
    private static String _encoding = "GBK";

    /**
     * 是否对加密的数据进行 base64 编码操作
     * <p>默认为 true
     */
    private static boolean _needBase64Coder = true;

    /**
     * 加密字的 key 码
     */
    private static String _keyCode = "CHANGEME";

    /**
     * 加密
     * @param str 需加密字符串
     * @return 加密之后字符串
     */
    public static String encode(String str) {
        String result = null;
        try {
            SecretKey sKey = initKey(_keyCode);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);
            c.init(Cipher.ENCRYPT_MODE, sKey, iv);
            // The flag only changes how the key is stored; the output is base64-encoded in both
            // modes.
            result = baseEncode(c.doFinal(str.getBytes(_encoding)));
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密
     * @param pwd 需解密字符串
     * @return 解密后字符串
     */
    public static String decode(String pwd) {
        String result = null;
        try {
            SecretKey sKey = initKey(_keyCode);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] bytes = getByteCode(_keyCode);
            IvParameterSpec iv = new IvParameterSpec(bytes);
            c.init(Cipher.DECRYPT_MODE, sKey, iv);
            // Input is always base64-decoded first, matching what encode produces.
            byte[] b_orgStr = c.doFinal(baseDecode(pwd));
            result = new String(b_orgStr, _encoding);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 设置加密的 key 秘钥
     * <p>长度必须是 8 的倍数
     * @param keyCode
     */
    public static void setKeyCode(String keyCode) {
        // The length is checked in characters and must be exactly 8. The key is then stored in
        // whichever form the current flag calls for, so getByteCode can undo it.
        if(keyCode == null) throw new IllegalArgumentException("DES 加密设置的 key 码为空");

        if(keyCode.length() != 8)
            throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8");

        if(_needBase64Coder){
            try {
                _keyCode = baseEncode(keyCode.getBytes(_encoding));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }else {
            _keyCode = keyCode;
        }

    }

    /**
     * 设置是否需要 base64 编码
     * @param needBase64Coder
     */
    public static void setNeedBase64Coder(boolean needBase64Coder) {
        // Changing the flag re-encodes the stored key so the raw key bytes stay the same; setting
        // the same value again does nothing.
        if(_needBase64Coder != needBase64Coder) {
            _needBase64Coder = needBase64Coder;
            reSetKeyCode();
        }
    }

    /**
     * 重新定义 keyCode 值，当 _needBase64Coder 值改变的时候触发
     */
    private static void reSetKeyCode (){
        try {
            // Runs after the flag has flipped: moving to base64 encodes the plain key, and moving
            // away decodes it back to plain text.
            if(_needBase64Coder) {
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
     * @param encode_key 秘钥
     * @return 秘钥的字节码
     */
    private static byte[] getByteCode(String encode_key){
        byte[] code = null;
        try {
            // On failure this prints and returns null, so building the key or IV then throws and
            // encode or decode returns null.
            if(_needBase64Coder){
                code = baseDecode(encode_key);
            }else {
                code = encode_key.getBytes(_encoding);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 生成 SecretKey
     */
    private static SecretKey initKey(String encode_key){
        SecretKey result = null;
        try {
            byte[] code = getByteCode(encode_key);
            // Built straight from the raw bytes without a key factory, so a byte-length problem
            // only surfaces at Cipher.init.
            result = new SecretKeySpec(code, "DES");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * BASE64Encoder 编码
     * @param b 需要编码的字节数组
     * @return
     * @throws Exception
     */
    private static String baseEncode(byte[] b) throws Exception{
        BASE64Encoder base64E = new BASE64Encoder();
        return base64E.encode(b);
    }

    /**
     * BASE64Decoder 解码
     * @param str
     * @return
     * @throws Exception
     */
    private static byte[] baseDecode(String str) throws Exception{
        BASE64Decoder base64D = new BASE64Decoder();
        return base64D.decodeBuffer(str);
    }

    /**
     * Timing check. It switches to a plain stored key, then encrypts and decrypts a sample 100000
     * times each. It prints the ciphertext, the decrypted text, whether the round trip matches,
     * and the two elapsed times in milliseconds.
     */
    public static void main(String[] args) throws Exception{
        setNeedBase64Coder(false);

        String str = "123sd432321";
        String en=null;
        String de=null;
        long t1=System.currentTimeMillis();
        for(int i=0;i<100000;i++){
            en = encode(str);
        }
        long t2=System.currentTimeMillis();
        for(int i=0;i<100000;i++){
            de = decode(en);
        }
        long t3=System.currentTimeMillis();
        System.out.println(en);
        System.out.println(de);
        System.out.println(str.equals(de));

        System.out.println((t2-t1)+"  "+(t3-t2));
    }
}
