/*
 * Request for the details of one of the user's own orders. It carries the user ID, session, order
 * ID and a query type, and getRepVO returns a new CommodityPersonalOderDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;

/**
 * 本人委托详情
 */
public class CommodityPersonalOderDetailReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 委托ID */
    private String OI;
    /** 0当前委托，1历史委托 */
    private String QT;

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_personal_order_detail";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityPersonalOderDetailRepVO();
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

    /**
     * QT is a String here, so "0" or "1" must be passed as text, unlike the short query types in
     * EntrustQueryReqVO.
     */
    public void setQueryType(String queryType) {
        QT = queryType;
    }
}
