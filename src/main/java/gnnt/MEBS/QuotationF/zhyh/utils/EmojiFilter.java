/*
 * Input filter that rejects an edit when the inserted text holds a surrogate char, an other-symbol
 * char or char value 8419, leaving the field unchanged. A separate static check tests a code point
 * against fixed ranges and single values.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EmojiFilter implements InputFilter {

	public EmojiFilter() {
		super();
	}

	/**
	 * Scans only source from start to end; one matching char makes it return "", which drops the
	 * whole inserted span, while returning source keeps it as typed.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String speChat = source.toString();
		if (TextUtils.isEmpty(speChat))
			return speChat;
        // 所有输入法不让输入表情
        
        for (int i = start; i < end; i++) {  
            // Characters outside the Basic Multilingual Plane arrive as two surrogate chars, so
            // the SURROGATE test catches all of them, not only emoji.
            int type = Character.getType(source.charAt(i));  
            char key=source.charAt(i);
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL||key==8419 ) {  
                return "";  
            }  
        } 
        
        return source;
	}

	/**
	 * 判断是否为Emoji表情
	 */
	public static final boolean isEmojiUnicode(int codePoint) {
		// Returns true if codePoint lies in any inclusive range below or equals one of the listed
		// values; the ranges overlap, e.g. 0x1F602 matches this first test.
		if ((codePoint >= 0x1F601) && (codePoint <= 0x1F64F)) {
			return true;
		} else if ((codePoint >= 0x2702) && (codePoint <= 0x27B0)) {
			return true;
		} else if ((codePoint >= 0x1F680) && (codePoint <= 0x1F6C0)) {
			return true;
		} else if ((codePoint >= 0x1F170) && (codePoint <= 0x1F251)) {
			return true;
		} else if ((codePoint >= 0x2194) && (codePoint <= 0x21AA)) {
			return true;
		} else if ((codePoint >= 0x23AA) && (codePoint <= 0x23F3)) {
			return true;
		} else if ((codePoint >= 0x25AA) && (codePoint <= 0x26FD)) {
			return true;
		} else if ((codePoint >= 0x2B05) && (codePoint <= 0x2B55)) {
			return true;
		} else if ((codePoint >= 0x1F600) && (codePoint <= 0x1F636)) {
			return true;
		} else if ((codePoint >= 0x1F681) && (codePoint <= 0x1F6C5)) {
			return true;
		} else if ((codePoint >= 0x1F30D) && (codePoint <= 0x1F567)) {
			return true;
		} else if ((codePoint == 0x24C2) || (codePoint == 0x00A9) || (codePoint == 0x203C) || (codePoint == 0x2049) || (codePoint == 0x20E3) || (codePoint == 0x2122) || (codePoint == 0x2139) || (codePoint == 0x2934) || (codePoint == 0x2935)) {
			return true;
		} else
			return false;
	}

}
