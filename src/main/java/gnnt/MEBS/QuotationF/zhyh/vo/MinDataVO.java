package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One minute of the minute line: last price, average price, running total volume and reserve.
 */
public class MinDataVO {
    public float curPrice;
    public float averPrice;
    public long totalAmount;
    public int reserveCount;
}
