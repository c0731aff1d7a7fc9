/*
 * Derives an MD5 hex digest from a number n, two coefficients and a formula selector. getMDEncrypt
 * stores the coefficients in static fields and runs one of ten linear formulas chosen by type; any
 * other type leaves the value 0. It then swaps each adjacent pair of decimal digits, reparses the
 * digits as a long, prefixes a fixed string and hashes the result with toMD5.
 */
package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class MDEncrypt {
	
	private static int coefficientA = 0;
	
	private static long coefficientB = 0L;

	public static String getMDEncrypt(int type, long n, int integer1, int integer2) {
		// The encryptN methods read these static fields, so the fields must be set before
		// dispatch. For example, type 0 with coefficients 3 and 7 and n=4 gives 3*4+7=19.
		coefficientA = integer1;
		coefficientB = integer2;
		
		long resultLong = 0L;
		
		if (type == 0) {
			resultLong = encrypt0(n);
		} else if (type == 1) {
			resultLong = encrypt1(n);
		} else if (type == 2) {
			resultLong = encrypt2(n);
		} else if (type == 3) {
			resultLong = encrypt3(n);
		} else if (type == 4) {
			resultLong = encrypt4(n);
		} else if (type == 5) {
			resultLong = encrypt5(n);
		} else if (type == 6) {
			resultLong = encrypt6(n);
		} else if (type == 7) {
			resultLong = encrypt7(n);
		} else if (type == 8) {
			resultLong = encrypt8(n);
		} else if (type == 9) {
			resultLong = encrypt9(n);
		}
		
		BigDecimal keyTempBD = new BigDecimal(resultLong);
		String keyTempStr = keyTempBD.toPlainString();
		byte[] keyTempByte = keyTempStr.getBytes();
		// 相邻两位互换
		for (int i = 0; i < keyTempByte.length; i++) {
			if (i + 1 < keyTempByte.length) {
				byte tmp = keyTempByte[i + 1];
				keyTempByte[i + 1] = keyTempByte[i];
				keyTempByte[i] = tmp;
				i++;
			}
		}
		String keyStr = new String(keyTempByte);
		long key = Long.parseLong(keyStr);
		String result = "YOUR_SALT" + key;
		return toMD5(result);
	}
	
	private static long encrypt0(long n) {
		long number = coefficientA * n + coefficientB;
		return number;
	}
	
	private static long encrypt1(long n) {
		long number = coefficientB * n + coefficientA;
		return number;
	}
	
	private static long encrypt2(long n) {
		long number = (coefficientA + coefficientB) * n;
		return number;
	}
	
	private static long encrypt3(long n) {
		long number = coefficientA * n + coefficientA * coefficientB;
		return number;
	}
	
	private static long encrypt4(long n) {
		long number = coefficientB * n + coefficientA * coefficientB;
		return number;
	}
	
	private static long encrypt5(long n) {
		long number = coefficientA * n + coefficientB * 2;
		return number;
	}
	
	private static long encrypt6(long n) {
		long number = coefficientB * n + coefficientA * 2;
		return number;
	}
	
	private static long encrypt7(long n) {
		long number = coefficientA + n + coefficientB;
		return number;
	}
	
	private static long encrypt8(long n) {
		long number = (coefficientB + coefficientA * 2) * n;
		return number;
	}
	
	private static long encrypt9(long n) {
		long number = (coefficientA + coefficientB * 2) * n;
		return number;
	}
	
	/**
	 * Hashes the platform-default bytes of the text and writes the digest as 32 lowercase hex
	 * digits. A byte below 16 gets a leading "0" so each byte takes two digits. Returns "" if the
	 * digest fails.
	 */
	private static String toMD5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int offset;
			StringBuffer buf = new StringBuffer("");
			for (offset = 0; offset < b.length; offset++) {
				if ((b[offset] & 0xFF) < 16) {
					buf.append("0");
				}
				buf.append(Long.toString(b[offset] & 0xFF, 16));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";
	}
	
}
