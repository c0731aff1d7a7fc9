/*
 * Everything the quotation module needs at start: server address and ports, trade types, a
 * single-market flag, the framework's markets, optional look changes for screens, the user id and
 * a file server URL. Only the two nested classes are Serializable, so each can go into a Bundle
 * alone while this holder itself cannot.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 启动行情模块所需的信息
 */
public class QuotationStartInfoVO {
    private String ip;
    private int socketPort;
    private int httpPort;
    /**
     * The getter returns this same array, so changes made through it change this object.
     */
    private int[] tradeTypes;
    private boolean singleMarket;
    /**
     * List of FrameMarketInfo, returned as stored rather than copied.
     */
    private List<FrameMarketInfo> marketList;
    private ChangeInfo changeInfo;
    private String userID;
    /**
     * FrameMarketInfo.marketLogo is stored relative to this URL.
     */
    private String fileServerUrl;

    /**
     * 框架的一个市场
     */
    public static class FrameMarketInfo implements Serializable {
        /**
         * Public fields with no checks. CommodityDetailActivity gets an entry from
         * QuotationManager for a quotation market id and sends its marketID on as the trade market
         * id.
         */
        public String marketName;
        /** 交易市场ID */
        public int marketID;
        /** 行情市场ID */
        public String hqMarketID;
        /** 行情使用的交易模式（init 时由 frameworkTradeType 换算） */
        public int tradeType;
        /** 框架给出的交易模式 */
        public int frameworkTradeType;
        /** 市场图标（相对 fileServerUrl） */
        public String marketLogo;
    }

    /**
     * 框架对行情界面外观的改动；0 或空表示用行情模块的默认值
     */
    public static class ChangeInfo implements Serializable {
        /** 标题栏背景资源 */
        public int titleBg;
        /** 标题文字 */
        public String titleStr;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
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

    public int[] getTradeTypes() {
        return tradeTypes;
    }

    public void setTradeTypes(int[] tradeTypes) {
        this.tradeTypes = tradeTypes;
    }

    public boolean isSingleMarket() {
        return singleMarket;
    }

    public void setSingleMarket(boolean singleMarket) {
        this.singleMarket = singleMarket;
    }

    public List<FrameMarketInfo> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<FrameMarketInfo> marketList) {
        this.marketList = marketList;
    }

    public ChangeInfo getChangeInfo() {
        return changeInfo;
    }

    public void setChangeInfo(ChangeInfo changeInfo) {
        this.changeInfo = changeInfo;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }
}
