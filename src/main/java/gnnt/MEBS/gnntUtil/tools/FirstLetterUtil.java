/*
 * Maps each character of a string to a lowercase pinyin initial by finding its GB2312
 * area-position code in a table of range starts; characters outside the table are kept unchanged.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（GB2312 一级汉字按区位码查表），其他字符原样保留
 */
public class FirstLetterUtil {

    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    private static final Charset GB2312 = Charset.forName("GB2312");

    public static String getFirstLetter(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
            sb.append(letterOf(str.charAt(i)));
        return sb.toString();
    }

    private static char letterOf(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2)
            return c;
        // Area times 100 plus position, each byte less 160; a code of 1700 lies in [1637, 1833),
        // the second range, so it gives 'b'.
        int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
        for (int i = 0; i < LETTERS.length(); i++)
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1])
                return LETTERS.charAt(i);
        return c;
    }
}
