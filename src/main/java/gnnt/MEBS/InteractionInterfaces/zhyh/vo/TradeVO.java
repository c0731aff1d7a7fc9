/*
 * Order request sent from a quote screen to the framework: the calling Activity, trade and
 * quotation market ids, the commodity, the side and an optional default price.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import android.app.Activity;

/**
 * 行情界面发起的下单信息
 */
public class TradeVO {
    /** 发起下单的界面 */
    public Activity activity;
    /**
     * Trade-market id as text. CommodityDetailActivity fills it from FrameMarketInfo.marketID, or
     * with the quotation id when no market matches.
     */
    private String marketId;
    private String hqMarketId;
    private String commodityId;
    /** 1 买 2 卖 */
    private int buyOrSell;
    /**
     * Stays null when no price is known, e.g. when there is neither a tapped price nor a positive
     * quote.
     */
    private String defaultPrice;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getHqMarketId() {
        return hqMarketId;
    }

    public void setHqMarketId(String hqMarketId) {
        this.hqMarketId = hqMarketId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public String getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }
}
