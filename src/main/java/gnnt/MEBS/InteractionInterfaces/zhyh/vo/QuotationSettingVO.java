/*
 * Plain holder for quotation settings that pass between the framework and the quotation module,
 * with accessors and no range checks.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 行情设置
 */
public class QuotationSettingVO {
    /**
     * An int style code, stored without validation.
     */
    private int style;
    private int askDataForTimeSpace;
    /**
     * Held as one string; its inner format is not parsed here.
     */
    private String myCommodity;
    private String marketSort;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getAskDataForTimeSpace() {
        return askDataForTimeSpace;
    }

    public void setAskDataForTimeSpace(int askDataForTimeSpace) {
        this.askDataForTimeSpace = askDataForTimeSpace;
    }

    public String getMyCommodity() {
        return myCommodity;
    }

    public void setMyCommodity(String myCommodity) {
        this.myCommodity = myCommodity;
    }

    public String getMarketSort() {
        return marketSort;
    }

    public void setMarketSort(String marketSort) {
        this.marketSort = marketSort;
    }
}
