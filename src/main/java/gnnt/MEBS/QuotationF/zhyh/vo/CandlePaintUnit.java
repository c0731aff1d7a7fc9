package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One candle: the body rectangle, the shadow ends and its colour.
 */
public class CandlePaintUnit {
    public float rectLeft;
    public float rectRight;
    public float rectTop;
    public float rectBottom;
    public float lineTop;
    public float lineBottom;
    public int color;
}
