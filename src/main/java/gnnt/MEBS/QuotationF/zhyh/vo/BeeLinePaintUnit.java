package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One straight segment; isDot draws it dotted.
 */
public class BeeLinePaintUnit {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public int color;
    public boolean isDot;
}
