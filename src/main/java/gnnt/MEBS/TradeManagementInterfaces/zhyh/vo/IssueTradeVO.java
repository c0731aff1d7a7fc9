/*
 * Mutable bean that carries one order request into the sale trading module: market, quote market,
 * commodity, side, session, trader and price. Each value has a plain getter and setter that do no
 * validation and no conversion.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 交给发售交易模块的下单信息
 */
public class IssueTradeVO {
    private String marketId;
    private String marketName;
    private String hqMarketId;
    private String commodityId;
    /** 1 买 2 卖 */
    private int buyOrSell;
    /**
     * Defaults to 0 when never set.
     */
    private long sessionID;
    private String traderId;
    /**
     * The price is kept as text, so nothing here parses, rounds or range-checks it.
     */
    private String price;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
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

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
