/*
 * Turns a value into display text according to a Format. Null, or a value whose text is empty,
 * gives "--". Otherwise each Format chooses a conversion before its getInfo() pattern is applied.
 */
package gnnt.MEBS.espot.m6.util;

import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;

public class FormatUtil {
	public static String getFormatResult(Object data, Format format) {
		if (data != null && !"".equals(data.toString())) {
			if (format == Format.NONE) {
				return String.valueOf(data);
			} else if (format == Format.DOUBLE) {
				// Strips trailing zeros without scientific notation: "12.500" becomes "12.5" and
				// "100" stays "100".
				BigDecimal bd = new BigDecimal(data.toString());
				return bd.stripTrailingZeros().toPlainString();
			} else if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
				// Doubles pass through Arith.format with 2 before formatting; other values are
				// parsed from their text by StrConvertTool.
				if (data instanceof Double)
					return String.format(format.getInfo(), Double.valueOf(Arith.format(Double.parseDouble(data.toString()), 2)));
				return String.format(format.getInfo(), StrConvertTool.strToDouble(data.toString()));
			} else if (format == Format.DOUBLE0) {
				if (data instanceof Double)
					return String.format(format.getInfo(), Double.valueOf(Double.parseDouble(data.toString())));
				return String.format(format.getInfo(), StrConvertTool.strToDouble(data.toString()));
			} else if (format == Format.YUAN1) {
				// A zero amount is shown as "--" instead of a formatted number.
				if (Double.parseDouble(data.toString()) == 0.0) return "--";
				if (data instanceof Double)
					return String.format(format.getInfo(), Double.valueOf(Arith.format(Double.parseDouble(data.toString()), 2)));
				return String.format(format.getInfo(), StrConvertTool.strToDouble(data.toString()));
			} else if (format == Format.INTEGER) {
				if (data instanceof Integer) {
					return String.format(format.getInfo(), data);
				} else {
					return String.format(format.getInfo(), StrConvertTool.strToInt(data.toString()));
				}
			} else if (format == Format.PERCENT) {
				// Integers go to the pattern as they are; any other value goes as a parsed double.
				if (data instanceof Integer) {
					return String.format(format.getInfo(), data);
				} else {
					return String.format(format.getInfo(), (double) StrConvertTool.strToDouble(data.toString()));
				}
			} else {
				return data.toString();
			}
		} else {
			return "--";
		}
	}
}
