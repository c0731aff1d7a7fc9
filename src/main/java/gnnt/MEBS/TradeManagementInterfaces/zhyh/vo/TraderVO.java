/*
 * Mutable bean that describes the trader handed to the sale module's init. It holds market
 * identity, session ID and trader ID, plus a separate display ID and display name.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 交易员
 */
public class TraderVO {
    private String marketId;
    private String marketName;
    /**
     * Reads 0 until it is set.
     */
    private long sessionID;
    private String traderId;
    /**
     * Independent of traderId: setting either one leaves the other unchanged, and nothing here
     * derives one from the other.
     */
    private String traderIDForDisplay;
    private String traderNameForDisplay;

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

    public String getTraderIDForDisplay() {
        return traderIDForDisplay;
    }

    public void setTraderIDForDisplay(String traderIDForDisplay) {
        this.traderIDForDisplay = traderIDForDisplay;
    }

    public String getTraderNameForDisplay() {
        return traderNameForDisplay;
    }

    public void setTraderNameForDisplay(String traderNameForDisplay) {
        this.traderNameForDisplay = traderNameForDisplay;
    }
}
