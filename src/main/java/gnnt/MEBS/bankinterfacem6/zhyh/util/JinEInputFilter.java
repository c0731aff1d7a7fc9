/*
 * An InputFilter for amount fields that admits only digits and a decimal point, with at most two
 * decimal places and no value above Integer.MAX_VALUE. A lone 0 can only be followed by a point.
 * Returning an empty string rejects the typed text, and returning dest.subSequence(dstart, dend)
 * keeps the text that would have been replaced.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框输入正正规表达式金额过滤器
 */
public class JinEInputFilter implements InputFilter {
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final String ZERO = "0";
    private static final String POINTER = ".";
    private static final int POINTER_LENGTH = 2;

    /**
     * Matches any run of digits and points, including the empty string.
     */
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    /**
     * @param source 新输入的字符串
     * @param start  新输入的字符串起始下标，一般为0
     * @param end    新输入的字符串终点下标（不含），一般为source长度
     * @param dest   输入之前文本框内容
     * @param dstart 被替换内容在原内容中的起始坐标
     * @param dend   被替换内容在原内容中的终点坐标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        //验证首输入
        if (destText.length() == 0) {
            return mPattern.matcher(source).matches() ? sourceText : "";
        }

        //首输入小于1 不合法
        if (destText.length() == 1 && destText.equals(ZERO)) {
            // Only a point may follow a lone 0, so 05 cannot be typed but 0.5 can.
            if (sourceText.equals(POINTER)) {
                return sourceText;
            }
            return "";
        }

        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                //已经输入小数点的情况下，只能输入数字
                if (POINTER.equals(sourceText)) {
                    return "";
                }

                //验证小数位精度是否正确
                int index = destText.indexOf(POINTER);
                // Counts from the cursor position: with 12.34 and the cursor at the end, dend 5
                // minus index 2 is 3, so a third decimal is refused.
                if (dend - index >= (POINTER_LENGTH + 1)) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((POINTER.equals(source) || ZERO.equals(source))
                        && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }

        Double sumText;
        try {
            // The source is appended to the end whatever the cursor position, and an unparsable
            // mix such as a pasted 1.2.3 is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return "";
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        // The returned text replaces dest[dstart, dend], so an accepted input is the source alone.
        return sourceText;
    }


    /**
     * 验证价格是否正确
     *
     * @param strPrice 价格
     * @return 是否通过验证
     */
    public static boolean isMatches(String strPrice) {
        // The integer part is 0 or up to ten digits not starting with 0, with an optional one- or
        // two-digit fraction: 0.5 and 12.34 pass, while 01 and 12. fail.
        Pattern pattern = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher matcher = pattern.matcher(strPrice);
        return matcher.matches();
    }

}
