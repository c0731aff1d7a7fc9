package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * One bar. date is yyyyMMdd for day bars, yyyyMM for month bars and yyyyMMddHHmm for minute bars;
 * tradeDayFlag is the history file number the bar belongs to.
 */
public class KLineData implements Cloneable {
    public long date;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float closePrice;
    public float balancePrice;
    public long totalAmount;
    public double totalMoney;
    public long reserveCount;
    public int tradeDayFlag;

    @Override
    public KLineData clone() {
        try {
            return (KLineData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
