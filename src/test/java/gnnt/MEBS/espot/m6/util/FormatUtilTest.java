/*
 * Checks FormatUtil.getFormatResult for each Format kind. YUAN pads to two decimals and adds 元,
 * DOUBLE drops trailing zeros and INTEGER passes through. Zero with YUAN1 and an empty string with
 * YUAN both give "--".
 */
package gnnt.MEBS.espot.m6.util;

import static org.junit.Assert.assertEquals;

import gnnt.MEBS.espot.m6.vo.Format;

import org.junit.Test;

public class FormatUtilTest {
    @Test
    public void formatsByKind() {
        assertEquals("3650.50元", FormatUtil.getFormatResult("3650.5", Format.YUAN));
        assertEquals("1.5", FormatUtil.getFormatResult("1.500", Format.DOUBLE));
        assertEquals("--", FormatUtil.getFormatResult(0.0, Format.YUAN1));
        assertEquals("--", FormatUtil.getFormatResult("", Format.YUAN));
        assertEquals("7", FormatUtil.getFormatResult("7", Format.INTEGER));
    }
}
