/*
 * Tests the number and date helpers of StrConvertTool. formatBigNumber keeps values below 10000 as
 * they are, giving whole numbers bare and fractions with two decimals. Larger values are divided
 * by 10^4 (万) or 10^8 (亿) to two decimals, and the sign is kept. formatBigNumberThanHundredMillion
 * starts scaling only at 10^8. The second test covers rounding to two places, parsing with
 * defaults and trimming, and date and time formats.
 */
package gnnt.MEBS.gnntUtil.tools;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class StrConvertToolTest {

    @Test
    public void bigNumbersScaleToWanAndYi() {
        assertEquals("9999", StrConvertTool.formatBigNumber(9999));
        assertEquals("12.50", StrConvertTool.formatBigNumber(12.5));
        // 12345 / 10^4 = 1.2345, shown to two places as 1.23万.
        assertEquals("1.23万", StrConvertTool.formatBigNumber(12345));
        assertEquals("-1.23亿", StrConvertTool.formatBigNumber(-123456789L));
        assertEquals("12345678", StrConvertTool.formatBigNumberThanHundredMillion(12345678));
        assertEquals("1.00亿", StrConvertTool.formatBigNumberThanHundredMillion(100000000));
    }

    @Test
    public void numbersAndDates() {
        // The double 2.675 is stored just below 2.675, and 2.675 * 100 gives 267.49999999999997.
        // The expected 2.68 therefore holds only if rounding works on the decimal digits.
        assertEquals("2.68", StrConvertTool.fmtDouble2(2.675));
        assertEquals(-1, StrConvertTool.strToInt("abc", -1));
        // Without a default, a null string gives 0.
        assertEquals(0, StrConvertTool.strToInt(null));
        assertEquals(-102L, StrConvertTool.strToLong(" -102 "));
        assertEquals(1.5, StrConvertTool.strToDouble("1.5"), 0);
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so MARCH prints as 03. Milliseconds left over from
        // getInstance do not affect either format.
        c.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        assertEquals("2024-03-05", StrConvertTool.fmtDate(c.getTime()));
        assertEquals("07:08:09", StrConvertTool.fmtOnlyTime(c.getTime()));
    }
}
