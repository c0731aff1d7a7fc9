/*
 * Submits a counter-offer on an order. Every field is a String copied verbatim by its setter, so
 * prices, quantities and bond amounts are neither parsed nor validated here. The field notes tie
 * DPH to DDT 0 and DD to DDT 1. Even so, the class sets each of these independently and leaves any
 * unset one null.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainRepVO;

/**
 * 议价
 */
public class BargainReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 委托ID */
    private String OI;
    /** 价格 */
    private String PRI;
    /** 数量 */
    private String QTY;
    /** 交收地类型 */
    private String TY;
    /** 交收仓库 */
    private String DWI;
    /** 期限类型：0按小时，1按日期 */
    private String DDT;
    /** 顺延小时 */
    private String DPH;
    /** 交收日期 */
    private String DD;
    /** 买方保证金 */
    private String BB;
    /** 卖方保证金 */
    private String SB;
    /** 附加条款 */
    private String RMK;

    @Override
    protected void setProtocolName() {
        protocolName = "bargain";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    public void setOrderID(String orderID) {
        OI = orderID;
    }

    public void setPrice(String price) {
        PRI = price;
    }

    public void setQuantity(String quantity) {
        QTY = quantity;
    }

    public void setType(String type) {
        TY = type;
    }

    public void setWarID(String warID) {
        DWI = warID;
    }

    public void setDayType(String dayType) {
        DDT = dayType;
    }

    /**
     * The hours string is not checked against the day type set through setDayType, and neither is
     * the date.
     */
    public void setHours(String hours) {
        DPH = hours;
    }

    public void setDate(String date) {
        DD = date;
    }

    public void setBuyerBond(String buyerBond) {
        BB = buyerBond;
    }

    public void setSellerBond(String sellerBond) {
        SB = sellerBond;
    }

    /**
     * setOther writes the RMK field, the additional-terms text.
     */
    public void setOther(String other) {
        RMK = other;
    }
}
