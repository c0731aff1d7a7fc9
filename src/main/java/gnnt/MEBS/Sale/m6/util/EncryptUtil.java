/*
 * Wraps CBCDES with a fixed key. Null or empty input comes back unchanged; otherwise the key is
 * set on the shared CBCDES state before each call, and a failed call returns null.
 */
package gnnt.MEBS.Sale.m6.util;

import android.text.TextUtils;

public class EncryptUtil {
	private final static String key = "1g6n8n8t";
	
	public static String encode(String edcodeStr){
		String encryStr = edcodeStr;
		
		if(TextUtils.isEmpty(edcodeStr)){
		    return encryStr;
		}else {
			CBCDES.setKeyCode(key);
			String encryPhone = CBCDES.encode(edcodeStr);
			encryStr = encryPhone;
		}
		return encryStr;
	}
	
	public static String decode(String decodeStr){
		String encryStr = decodeStr;
		
		if(TextUtils.isEmpty(decodeStr)){
		    return encryStr;
		}else {
			CBCDES.setKeyCode(key);
			String str = CBCDES.decode(decodeStr);
			encryStr = str;
		}
		return encryStr;
	}
}
