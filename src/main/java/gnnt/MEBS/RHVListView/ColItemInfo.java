/*
 * Describes one table column: the data key, width, header text, alignment, colour, a Format and an
 * optional IInvokeSetTextViewPro. The constructors set every field once, and afterwards they are
 * only read through getters. getFormatResult turns a cell value into the text shown, using "--"
 * for a missing value.
 */
package gnnt.MEBS.RHVListView;

import gnnt.MEBS.RHVListView.util.StrConvertTool;

import java.math.BigDecimal;

/**
 * 表格的一列：数据键、宽度（dp）、表头文字、对齐、文字颜色（-1 用默认色）、格式化方式
 */
public class ColItemInfo {
    private String name;
    private int width;
    private String displayName;
    private int gravity;
    private int color;
    private Format format;
    private IInvokeSetTextViewPro invokeSetTextViewPro;

    public ColItemInfo(String name, int width, String displayName, int gravity, int color, Format format) {
        // Passes null for the hook, so getInvokeSetTextViewPro returns null for columns built this
        // way.
        this(name, width, displayName, gravity, color, format, null);
    }

    public ColItemInfo(String name, int width, String displayName, int gravity, int color, Format format,
            IInvokeSetTextViewPro invokeSetTextViewPro) {
        this.name = name;
        this.width = width;
        this.displayName = displayName;
        this.gravity = gravity;
        this.color = color;
        this.format = format;
        this.invokeSetTextViewPro = invokeSetTextViewPro;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGravity() {
        return gravity;
    }

    public int getColor() {
        return color;
    }

    public IInvokeSetTextViewPro getInvokeSetTextViewPro() {
        return invokeSetTextViewPro;
    }

    /**
     * 按本列格式显示的文字；空值显示 "--"
     */
    public String getFormatResult(Object data) {
        // This check runs before the format is looked at, so DOUBLE and YUAN columns also show
        // "--" for null or empty text.
        if (data == null || "".equals(data.toString()))
            return "--";
        if (format == Format.DOUBLE) {
            try {
                // Drops trailing zeros without an exponent: "12.500" gives "12.5" and "100.00"
                // gives "100". Text that BigDecimal cannot parse is shown unchanged.
                return new BigDecimal(data.toString()).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return data.toString();
            }
        }
        if (format == Format.YUAN)
            return String.format(format.getInfo(), StrConvertTool.strToDouble(data.toString()));
        // NONE prints the value's string form as is.
        return String.valueOf(data);
    }
}
