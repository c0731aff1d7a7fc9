/*
 * Request for one page of commodity orders. It combines filters (breed, commodity, price range,
 * trade mode, delivery type, direction, market, search key and property conditions) with a sort
 * string and a paging cursor. The property conditions and the cursor are taken as
 * already-serialized JSON strings, so this class builds no JSON itself.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;

/**
 * 商品委托查询（首页列表）
 */
public class CommodityEntrustQueryReqVO extends ReqVO {
    /** 品种ID */
    private String BI;
    /** 商品ID */
    private String CI;
    /** 最高价 */
    private String HP;
    /** 最低价 */
    private String LP;
    /** 交易方式 */
    private short TM;
    /** 交收方式，null为不限 */
    private Short TP;
    /** 排序，如"price asc" */
    private String SO;
    /** 搜索关键字 */
    private String SK;
    /** 查询条数，负数为加载下一页 */
    private int QC;
    /** 买卖方向：1买，2卖，3全部 */
    private short BS;
    /** 集市ID */
    private String STI;
    /** 商品属性条件（json） */
    private String PROS;
    /** 上一页最后一条（json） */
    private String LEI;

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_entrust_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityEntrustQueryRepVO();
    }

    public void setBreedID(String breedID) {
        BI = breedID;
    }

    public void setCommodityID(String commodityID) {
        CI = commodityID;
    }

    public void setHighestPrice(String highestPrice) {
        HP = highestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        LP = lowestPrice;
    }

    public void setTradeMode(short tradeMode) {
        TM = tradeMode;
    }

    /**
     * TP is a boxed Short, so it stays null until this setter is called. The short argument is
     * autoboxed on assignment, and nothing here resets TP to null.
     */
    public void setDeliveryType(short deliveryType) {
        TP = deliveryType;
    }

    public void setSortord(String sortord) {
        SO = sortord;
    }

    public void setSearchKey(String searchKey) {
        SK = searchKey;
    }

    /**
     * Per the field notes, a negative count asks for the next page, which pairs with the previous
     * page's last entry passed through setEntrustInfo.
     */
    public void setQueryCount(int queryCount) {
        QC = queryCount;
    }

    public void setBuySell(short buySell) {
        BS = buySell;
    }

    public void setStoreID(String storeID) {
        STI = storeID;
    }

    /**
     * Despite its name, this fills PROS, the JSON string of property conditions.
     */
    public void setCommodityEntrustQueryList(String commodityEntrustQueryList) {
        PROS = commodityEntrustQueryList;
    }

    public void setEntrustInfo(String entrustInfo) {
        LEI = entrustInfo;
    }

    /** 上一页最后一条委托，作为下一页的游标 */
    public class LastEntrustInfo {
        /**
         * All five cursor fields are public Strings. Because LastEntrustInfo is a non-static inner
         * class, a new instance needs an enclosing request, as in request.new LastEntrustInfo().
         */
        public String N;//委托ID
        public String TI;//委托时间
        public String PRI;//价格
        public String QY;//剩余数量
        public String TP;//交收方式
    }

    /** 一个属性条件 */
    public class CommodityProperty {
        private String P;//属性名称
        private String V;//属性值

        /**
         * The constructor is the only way to set P and V, because the class has no setters or
         * getters. As an inner class, it also needs an enclosing request instance.
         */
        public CommodityProperty(String name, String value) {
            P = name;
            V = value;
        }
    }
}
