/*
 * Rejects a whole insertion in an input field when any char in it is a surrogate, an OTHER_SYMBOL
 * char or U+20E3. It also offers a separate static test of a full code point against fixed ranges,
 * which filter does not call.
 */
package gnnt.MEBS.espot.m6.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String disableCharacters = source.toString();
		// Empty input, as when text is deleted, passes unchanged.
		if (TextUtils.isEmpty(disableCharacters)) {
			return disableCharacters;
		}
		// Characters outside the BMP arrive as surrogate pairs, so the SURROGATE test catches
		// every one of them. One match returns "" and drops the whole inserted text; pasting "ab"
		// followed by a smiley inserts nothing.
		for (int i = start; i < end; i++) {
			int type = Character.getType(source.charAt(i));
			char hs = source.charAt(i);
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || hs == '\u20E3') {
				return "";
			}
		}
		return source;
	}

	/**
	 * @param codePoint code point to check
	 * @return true if the codePoint lies in one of the emoji ranges
	 */
	public static final boolean isEmojiUnicode(int codePoint) {
		// Some ranges overlap, and the first matching test returns true. Values above 0xFFFF only
		// match if a full code point is passed, not a single UTF-16 char.
		if ((codePoint >= 0x1F601) && (codePoint <= 0x1F64F)) {
			return true;
		}
		if ((codePoint >= 0x2702) && (codePoint <= 0x27B0)) {
			return true;
		}
		if ((codePoint >= 0x1F680) && (codePoint <= 0x1F6C0)) {
			return true;
		}
		if ((codePoint >= 0x1F170) && (codePoint <= 0x1F251)) {
			return true;
		}
		if ((codePoint >= 0x2194) && (codePoint <= 0x21AA)) {
			return true;
		}
		if ((codePoint >= 0x23AA) && (codePoint <= 0x23F3)) {
			return true;
		}
		if ((codePoint >= 0x25AA) && (codePoint <= 0x26FD)) {
			return true;
		}
		if ((codePoint >= 0x2B05) && (codePoint <= 0x2B55)) {
			return true;
		}
		if ((codePoint >= 0x1F600) && (codePoint <= 0x1F636)) {
			return true;
		}
		if ((codePoint >= 0x1F681) && (codePoint <= 0x1F6C5)) {
			return true;
		}
		if ((codePoint >= 0x1F30D) && (codePoint <= 0x1F567)) {
			return true;
		}
		if ((codePoint == 0x24C2) || (codePoint == 0xA9) || (codePoint == 0x203C) || (codePoint == 0x2049)
				|| (codePoint == 0x20E3) || (codePoint == 0x2122) || (codePoint == 0x2139) || (codePoint == 0x2934)
				|| (codePoint == 0x2935)) {
			return true;
		}
		return false;
	}
}
