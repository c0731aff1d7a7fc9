/*
 * Identifies one commodity for the quotation module: trade-market id, optional quotation-market
 * id, commodity id and trade mode, as plain fields with accessors and no checks.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * 框架传给行情模块的商品
 */
public class CommodityVO {
    /**
     * Trade-market id as an int; TradeVO carries the same id as text.
     */
    private int marketId;
    /**
     * Held as text, unlike marketId, and may be empty.
     */
    private String hqMarketId;
    private String commodityId;
    private int tradeMode;

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    /**
     * 行情市场ID，为空时行情模块按交易市场ID查找
     */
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

    /**
     * 框架的交易模式（与 FrameMarketInfo.tradeType 取值相同）
     */
    public int getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }
}
