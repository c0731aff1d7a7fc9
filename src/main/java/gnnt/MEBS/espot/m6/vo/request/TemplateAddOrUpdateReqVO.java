/*
 * Builds the "template_add_or_update" request, which saves an order template for the user and
 * session. It extends ListReqVO instead of ReqVO. Every field is a string, flags and numbers
 * included, so callers pass values already formatted. Per its field note, the template ID is
 * filled only when modifying; leaving it unset stands for adding a new template. The reply goes
 * into TemplateAddOrUpdateRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;

/**
 * 添加或修改模板，字段与委托提交相同
 */
public class TemplateAddOrUpdateReqVO extends ListReqVO {
    private String U;//用户ID
    private String SI;//登录会话
    private String TI;//模板ID，修改时填写
    private String RD;//是否关联仓单
    private String CU;//计价单位
    private String BS;//买卖方向(1买，2卖)
    private String ORT;//标题
    private String CI;//品种分类ID
    private String BI;//品种ID
    private String PROS;//商品属性
    private String PRI;//价格
    private String QTY;//数量
    private String MTQ;//起订量
    private String TU;//递增量
    private String TF;//交易方式
    private String VH;//有效期
    private String MT;//是否缴纳保证金
    private String TY;//交收方式
    private String PT;//货款支付方式
    private String DET;//交货地点类型
    private String DWI;//交收仓库
    private String DEA;//交货地点描述
    private String DDT;//交货时间类型
    private String DPH;//期限天数
    private String DD;//指定日期
    private String DMB;//买方保证金
    private String DMS;//卖方保证金
    private String TPH;//保证金支付期限
    private String RMK;//附言

    /**
     * 模板中的一条商品属性，T为属性类型ID，P为名称，N为值
     */
    public static class CommodityProperty {
        private String T;
        private String P;
        private String N;

        /**
         * The nested class is static, so it can be built without a template request; its three
         * setters fill T, P and N.
         */
        public void setPropertyType(String propertyType) {
            T = propertyType;
        }

        public void setPropertyName(String propertyName) {
            P = propertyName;
        }

        public void setPropertyValue(String propertyValue) {
            N = propertyValue;
        }
    }

    @Override
    protected void setProtocolName() {
        protocolName = "template_add_or_update";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateAddOrUpdateRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    public void setTemplateId(String templateId) {
        TI = templateId;
    }

    public void setIsRelateDeliveryNote(String isRelateDeliveryNote) {
        RD = isRelateDeliveryNote;
    }

    /**
     * setQuantityUnit fills CU, which its field note calls the pricing unit.
     */
    public void setQuantityUnit(String quantityUnit) {
        CU = quantityUnit;
    }

    /**
     * Per the field note, 1 is buy and 2 is sell; other values are not rejected here.
     */
    public void setBuyOrSell(String buyOrSell) {
        BS = buyOrSell;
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

    /**
     * The properties go in as one string in PROS; the class keeps no parsed form of them.
     */
    public void setProperties(String properties) {
        PROS = properties;
    }

    public void setPrice(String price) {
        PRI = price;
    }

    public void setQuantity(String quantity) {
        QTY = quantity;
    }

    public void setMinQuantity(String minQuantity) {
        MTQ = minQuantity;
    }

    /**
     * setTradeUnit fills TU, which its field note calls the increment.
     */
    public void setTradeUnit(String tradeUnit) {
        TU = tradeUnit;
    }

    public void setTradeWay(String tradeWay) {
        TF = tradeWay;
    }

    /**
     * The valid period goes into VH as a string, with no unit check here.
     */
    public void setVaildHours(String vaildHours) {
        VH = vaildHours;
    }

    /**
     * The deposit flag is a String here, while PickOffOrderReqVO holds its MT as a boolean.
     */
    public void setPaySecurityDeposit(String paySecurityDeposit) {
        MT = paySecurityDeposit;
    }

    public void setSettlementType(String settlementType) {
        TY = settlementType;
    }

    public void setPayType(String payType) {
        PT = payType;
    }

    /**
     * Address type (DET), warehouse (DWI) and address text (DEA) are each set on their own;
     * nothing here keeps them consistent.
     */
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

    /**
     * Term days (DPH) and the specified date (DD) are separate fields; setting one does not clear
     * the other.
     */
    public void setSettlementTerm(String settlementTerm) {
        DPH = settlementTerm;
    }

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
     * setCodicil fills RMK, the note attached to the template.
     */
    public void setCodicil(String codicil) {
        RMK = codicil;
    }
}
