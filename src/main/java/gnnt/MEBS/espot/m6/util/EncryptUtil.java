/*
 * Applies CBCDES with this class's fixed key, resetting the shared key before every call; null or
 * empty input is returned unchanged.
 */
package gnnt.MEBS.espot.m6.util;

import android.text.TextUtils;

public class EncryptUtil {
	private static final String key = "YOUR_KEY";

	public static String encode(String edcodeStr) {
		if (TextUtils.isEmpty(edcodeStr))return edcodeStr;
		CBCDES.setKeyCode(key);
		String encryPhone = CBCDES.encode(edcodeStr);
		return encryPhone;
	}

	public static String decode(String decodeStr) {
		if (TextUtils.isEmpty(decodeStr)) {
			return decodeStr;
		}
		CBCDES.setKeyCode(key);
		String str = CBCDES.decode(decodeStr);
		return str;
	}
}
