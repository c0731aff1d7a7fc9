/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding. Plaintext is turned into
 * GBK bytes, and ciphertext is carried as Base64 text. Every encode and decode reads one
 * class-wide key, held in _keyCode either as the raw 8-character key or as its Base64 form,
 * depending on _needBase64Coder. getByteCode turns whichever form is stored into the key bytes,
 * which serve as both the DES key and the CBC IV. setKeyCode and setNeedBase64Coder change this
 * shared state, so they affect all later calls, and failures inside encode and decode are printed
 * and returned as null.
 */
package gnnt.MEBS.Sale.m6.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CBCDES {
	/**
	 * Charset for the plaintext bytes, for the decrypted text and, in raw form, for the key bytes.
	 */
	private static String _encoding = "GBK";
	/*
	 * 是否使用 BASE64 保存 key 码
	 */
	private static boolean _needBase64Coder = true;
	/*
	 * 需要用到的 key 码，_needBase64Coder 为 true 时保存的是 BASE64 编码后的结果
	 */
	private static String _keyCode = "1g6n8n8t";

	/**
	 * 进行编码 如果有错误的话，直接返回 null
	 * 
	 * @param orgStr 需要加密的字符
	 * @return 加密后的字符｜null
	 */
	public static String encode(String orgStr) {
		String result = null;
		try {
			// initKey and the IV below both come from getByteCode, so the same key bytes act as
			// key and IV; DES needs 8 bytes for each.
			SecretKey sKey = initKey(_keyCode);
			//加解密方式
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); // 加解密算法/工作模式/填充方式

			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			cipher.init(Cipher.ENCRYPT_MODE, sKey, iv);
			// Any exception, including one from a null orgStr, lands in the catch below and leaves
			// result null.
			result = baseEncode(cipher.doFinal(orgStr.getBytes(_encoding)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据 key 码进行解码 使用和加密时同样的的设置，
	 * 出错时直接返回 null
	 * 
	 * @param pwd 需要解码的结果
	 * @return 解码结果｜null
	 */
	public static String decode(String pwd) {
		String result = null;
		try {
			SecretKey sKey = initKey(_keyCode);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); // 加解密算法/工作模式/填充方式

			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			cipher.init(Cipher.DECRYPT_MODE, sKey, iv);

			// pwd must be Base64 text as produced by encode; a wrong key, bad padding or malformed
			// input throws here and the method returns null.
			byte[] b_orgStr = cipher.doFinal(baseDecode(pwd));
			result =  new String(b_orgStr, _encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置所要使用的密码
	 * 
	 * @param keyCode key 码
	 */
	public static void setKeyCode(String keyCode) {
		if (keyCode == null)
			throw new IllegalArgumentException("DES 加密设置的 key 码为空");

		if (keyCode.length() != 8)
			throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8");

		if (_needBase64Coder) {
			try {
				_keyCode = baseEncode(keyCode.getBytes(_encoding));
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else
			_keyCode = keyCode;
	}
	
	/**
	 * 设置是否使用 BASE64 进行编码
	 * 使用后，会重新设置 keyCode 的数据
	 * 
	 * @param needBase64Coder 是否要求使用 BASE64 进行编码
	 */
	public static void setNeedBase64Coder(boolean needBase64Coder) {
		// Re-encoding happens only on an actual change, and the flag is set first because
		// reSetKeyCode reads it to choose the direction of conversion.
		if (_needBase64Coder != needBase64Coder) {
			_needBase64Coder = needBase64Coder;
			reSetKeyCode();
		}
	}

	/*
	 * 根据设置情况，重新设定 keyCode
	 */
	private static void reSetKeyCode() {
		try {
			if (_needBase64Coder)
				_keyCode = baseEncode(_keyCode.getBytes(_encoding));
			else
				_keyCode = new String(baseDecode(_keyCode), _encoding);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("重新定义 keyCode 异常", e);
		}
	}

	 /** 
     * 将保存的 key 码转换成实际的字节
     */
	private static byte[] getByteCode(String encode_key) {
		// Returns null if conversion fails; initKey then cannot build a key, and encode or decode
		// return null.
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
	
	/**
	 * 根据自定义的 key 码初始化成实际的 SecretKey
	 * 
	 * @param encode_key 保存的 key 码
	 * @return SecretKey｜空
	 */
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
	 
	
	

	/**
     * 进行 BASE64 编码
     * 
     * @param bytes 需要编码的字节
     * @return 编码后的字符串
     */
	private static String baseEncode(byte[] bytes) throws Exception {
		BASE64Encoder base64E = new BASE64Encoder();
		return base64E.encode(bytes);
    }
	
	/**
	 * 进行 BASE64 解码
	 * 
	 * @return 解码后的字节
	 */
	private static byte[] baseDecode(String str) throws Exception {
		BASE64Decoder base64D = new BASE64Decoder();
		return base64D.decodeBuffer(str);
	}

	/**
	 * Switches to the raw key form and times 100000 encrypt calls, then 100000 decrypt calls. It
	 * then prints the last ciphertext, the decrypted text, whether it equals the input, and both
	 * elapsed times in milliseconds.
	 */
	public static void main(String[] args) throws Exception {
		setNeedBase64Coder(false);
		String str = "123sd432321";
		String en = null;
		String de = null;
		long t1 = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			en = encode(str);
		}
		long t2 = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			de = decode(en);
		}
		long t3 = System.currentTimeMillis();
		System.out.println(en);
		System.out.println(de);
		System.out.println(str.equals(de));
		System.out.println((t2 - t1) + "  " + (t3 - t2));
	}
}
