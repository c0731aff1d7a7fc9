/*
 * Carries the fields of an order submission as plain strings. Each setter writes one field with no
 * check, conversion or default, so any field never set stays null. The class extends ListReqVO,
 * sets its protocol name to "order_submit" in setProtocolName, and pairs itself with
 * OrderSubmitRepVO through getRepVO. The nested CommodityProperty and Image classes are built the
 * same way, as holders filled only through setters.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;

/**
 * 委托提交
 */
public class OrderSubmitReqVO extends ListReqVO {

    /**
     * 用户ID
     */
    private String U;
    /**
     * 登录会话
     */
    private String SI;
    /**
     * 计价单位ID
     */
    private String CU;
    /**
     * 买卖方向(1买，2卖)
     */
    private String BS;
    /**
     * 是否挂卖货源
     */
    private String PF;
    /**
     * 标题
     */
    private String ORT;
    /**
     * 品种分类ID
     */
    private String CI;
    /**
     * 品种ID
     */
    private String BI;
    /**
     * 货源ID
     */
    private String B;
    /**
     * 商品属性
     */
    private String PROS;

    /**
     * One attribute held as three strings; each setter fills one field, and the class declares no
     * getters.
     */
    public static class CommodityProperty {

        /**
         * 属性类型
         */
        private String T;
        /**
         * 属性名称
         */
        private String P;
        /**
         * 属性值
         */
        private String N;

        public void setType(String type) {
            T = type;
        }

        public void setName(String name) {
            P = name;
        }

        public void setValue(String value) {
            N = value;
        }
    }

    /**
     * 商品图片base64编码
     */
    private String PICS;

    /**
     * Wraps a single string given by the caller; nothing is encoded here, so the string must
     * already be base64 text.
     */
    public static class Image {
        private String B;

        public void setBase64String(String base64String) {
            B = base64String;
        }
    }

    /**
     * 标准货价格
     */
    private String PRI;
    /**
     * 数量
     */
    private String QTY;
    /**
     * 每个最小买量
     */
    private String MTQ;
    /**
     * 交易单位
     */
    private String TU;
    /**
     * 交易方式
     */
    private String TF;
    /**
     * 订单有效期
     */
    private String VH;
    /**
     * 保证金支付期限
     */
    private String MT;
    /**
     * 交收方式
     */
    private String TY;
    /**
     * 货款支付方式
     */
    private String PT;
    /**
     * 交货地点类型
     */
    private String DET;
    /**
     * 交货地点
     */
    private String DWI;
    /**
     * 交货地点描述
     */
    private String DEA;
    /**
     * 交货时间类型
     */
    private String DDT;
    /**
     * 期限天数
     */
    private String DPH;
    /**
     * 指定日期
     */
    private String DD;
    /**
     * 货款交收保证金-买方
     */
    private String DMB;
    /**
     * 货款交收保证金-卖方
     */
    private String DMS;
    /**
     * 交收保证金支付期限
     */
    private String TPH;
    /**
     * 交易附言
     */
    private String RMK;

    /**
     * The name is written into the inherited protocolName field rather than returned, so it takes
     * effect only once this hook has run.
     */
    @Override
    protected void setProtocolName() {
        protocolName = "order_submit";
    }

    /**
     * Creates a new, empty OrderSubmitRepVO on every call; the declared type is the base RepVO, so
     * callers must cast to reach order-specific results.
     */
    @Override
    public RepVO getRepVO() {
        return new OrderSubmitRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    public void setQuantityUnit(String quantityUnit) {
        CU = quantityUnit;
    }

    /**
     * Stores the direction code verbatim; nothing rejects values other than the "1" and "2" named
     * on the field.
     */
    public void setBuyOrSell(String buyOrSell) {
        BS = buyOrSell;
    }

    /**
     * The flag is passed through as a string, so whatever format the caller uses is stored
     * unchanged.
     */
    public void setIsSellInventory(String isSellInventory) {
        PF = isSellInventory;
    }

    public void setOrderTitle(String orderTitle) {
        ORT = orderTitle;
    }

    public void setClassID(String classID) {
        CI = classID;
    }

    public void setBreedID(String breedID) {
        BI = breedID;
    }

    public void setInventoryID(String inventoryID) {
        B = inventoryID;
    }

    /**
     * Takes all commodity attributes as one pre-built string rather than CommodityProperty
     * objects; turning those objects into this string happens outside this class.
     */
    public void setProperties(String properties) {
        PROS = properties;
    }

    /**
     * Likewise expects one string for all images, not Image objects.
     */
    public void setImages(String images) {
        PICS = images;
    }

    /**
     * Price and the quantities below are kept as text, so number formatting, rounding and range
     * checks fall to the caller.
     */
    public void setPrice(String price) {
        PRI = price;
    }

    public void setQuantity(String quantity) {
        QTY = quantity;
    }

    public void setMinQuantity(String minQuantity) {
        MTQ = minQuantity;
    }

    public void setTradeUnit(String tradeUnit) {
        TU = tradeUnit;
    }

    public void setTradeWay(String tradeWay) {
        TF = tradeWay;
    }

    public void setVaildHours(String vaildHours) {
        VH = vaildHours;
    }

    public void setPaySecurityDeposit(String paySecurityDeposit) {
        MT = paySecurityDeposit;
    }

    public void setSettlementType(String settlementType) {
        TY = settlementType;
    }

    public void setPayType(String payType) {
        PT = payType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        DET = settlementAddressType;
    }

    public void setSettlementWareID(String settlementWareID) {
        DWI = settlementWareID;
    }

    public void setSettlementAddress(String settlementAddress) {
        DEA = settlementAddress;
    }

    public void setSettlementDayType(String settlementDayType) {
        DDT = settlementDayType;
    }

    public void setSettlementTerm(String settlementTerm) {
        DPH = settlementTerm;
    }

    /**
     * The date is stored exactly as given; no parsing or format check is done here.
     */
    public void setSettlementDate(String settlementDate) {
        DD = settlementDate;
    }

    public void setBuyerSecurityDeposit(String buyerSecurityDeposit) {
        DMB = buyerSecurityDeposit;
    }

    public void setSellerSecurityDesposit(String sellerSecurityDesposit) {
        DMS = sellerSecurityDesposit;
    }

    public void setDepositPayTerm(String depositPayTerm) {
        TPH = depositPayTerm;
    }

    /**
     * Stored as given, with no length limit or trimming applied here.
     */
    public void setCodicil(String codicil) {
        RMK = codicil;
    }
}
