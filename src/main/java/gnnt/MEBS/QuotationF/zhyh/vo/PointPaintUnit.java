package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One point of a drawn line.
 */
public class PointPaintUnit {
    public float x;
    public float y;
}
