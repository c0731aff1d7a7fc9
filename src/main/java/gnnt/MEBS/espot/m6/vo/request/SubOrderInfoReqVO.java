/*
 * Builds the "sub_order_info" request, which asks for one order's details for bargaining, given
 * user, session and order ID. SubOrderInfoRepVO receives the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SubOrderInfoRepVO;

/**
 * 议价用的委托信息
 */
public class SubOrderInfoReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 委托ID */
    private String OI;

    @Override
    protected void setProtocolName() {
        protocolName = "sub_order_info";
    }

    @Override
    public RepVO getRepVO() {
        return new SubOrderInfoRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    /**
     * Unlike OrderCancelReqVO and PickOffOrderReqVO, this setter is spelled setOrderId; it still
     * fills the OI field.
     */
    public void setOrderId(String orderId) {
        OI = orderId;
    }
}
