/*
 * Parses a trimmed string as a double; null, blank or unparseable input gives 0.
 */
package gnnt.MEBS.RHVListView.util;

/**
 * 字符串转换
 */
public class StrConvertTool {

    /** 转为浮点数，不能转换时为 0 */
    public static double strToDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
