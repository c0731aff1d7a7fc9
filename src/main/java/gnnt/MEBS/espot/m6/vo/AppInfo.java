/*
 * Mutable bean for the version-information JSON, with one getter and setter pair per field and no
 * logic or validation. Fields hold whatever is set: strings stay null, forceUpdate stays false and
 * both ports stay 0 until a setter is called. Nothing here checks that versionNum is numeric or
 * that the ports are in range.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 版本信息（版本JSON）
 */
public class AppInfo {
    private String versionName;
    private String versionNum;
    private String updatePath;
    /**
     * Read through isForceUpdate, the boolean getter form, rather than getForceUpdate.
     */
    private boolean forceUpdate;
    private String phone;
    private String web;
    private String tradeUrl;
    private String openAccount;
    private String quotationMarketId;
    private String marketName;
    private String tradeType;
    /**
     * Stored as given; no format check is made, so a host name or an empty string is kept
     * unchanged.
     */
    private String quotationIP;
    /**
     * Plain int with no range check. An unset or negative value is returned exactly as stored.
     */
    private int socketPort;
    /**
     * Same rules as socketPort: defaults to 0 and is not validated.
     */
    private int httpPort;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(String openAccount) {
        this.openAccount = openAccount;
    }

    public String getQuotationMarketId() {
        return quotationMarketId;
    }

    public void setQuotationMarketId(String quotationMarketId) {
        this.quotationMarketId = quotationMarketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getQuotationIP() {
        return quotationIP;
    }

    public void setQuotationIP(String quotationIP) {
        this.quotationIP = quotationIP;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }
}
