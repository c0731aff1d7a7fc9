package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One text to draw: its string, colour, baseline position and an optional size (0 keeps the
 * paint's size).
 */
public class TextPaintUnit {
    public String text = "";
    public int color;
    public float x;
    public float y;
    public float textSize;
}
