package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One US bar: open tick (1), close tick (2) and the high-low line (3).
 */
public class USAPaintUnit {
    public float startX1;
    public float startY1;
    public float endX1;
    public float endY1;
    public float startX2;
    public float startY2;
    public float endX2;
    public float endY2;
    public float startX3;
    public float startY3;
    public float endX3;
    public float endY3;
}
