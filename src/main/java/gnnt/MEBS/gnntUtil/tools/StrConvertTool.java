/*
 * Converts between text, numbers and dates: forgiving parsers that fall back to a default instead
 * of throwing, and formatters for dates, two-decimal values and amounts abbreviated in units of
 * ten thousand and one hundred million.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与数值、日期的转换
 */
public class StrConvertTool {

    private static final double WAN = 10000d;
    private static final double YI = 100000000d;

    /** yyyy-MM-dd */
    public static String fmtDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /** HH:mm:ss */
    public static String fmtOnlyTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);
    }

    /** 两位小数，四舍五入 */
    public static String fmtDouble2(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 转为整数，不能转换时为 0 */
    public static int strToInt(String str) {
        return strToInt(str, 0);
    }

    public static int strToInt(String str, int defaultValue) {
        // Trimmed first, so " 42 " gives 42; null, "4.5" or an out-of-range value hits the catch
        // and gives defaultValue.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** 转为长整数，不能转换时为 0 */
    public static long strToLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 转为浮点数，不能转换时为 0 */
    public static double strToDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 以“万”“亿”为单位缩写：12345 为 1.23万，123456789 为 1.23亿 */
    public static String formatBigNumber(double value) {
        // The sign is ignored in the test, so -20000 gives "-2.00万"; two decimals always show, so
        // 20000 gives "2.00万".
        if (Math.abs(value) >= YI)
            return fmtDouble2(value / YI) + "亿";
        if (Math.abs(value) >= WAN)
            return fmtDouble2(value / WAN) + "万";
        return plain(value);
    }

    /** 只在达到一亿时缩写为“亿” */
    public static String formatBigNumberThanHundredMillion(double value) {
        if (Math.abs(value) >= YI)
            return fmtDouble2(value / YI) + "亿";
        return plain(value);
    }

    private static String plain(double value) {
        // Whole values print without decimals, 500.0 as "500"; others round half-up to two places,
        // 12.345 to "12.35".
        if (value == Math.rint(value))
            return Long.toString((long) value);
        return fmtDouble2(value);
    }
}
