/*
 * Builds the "order_cancel" request, which names one order by its ID along with the user and login
 * session. It pairs the request with OrderCancelRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;

/**
 * 撤销委托
 */
public class OrderCancelReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 委托ID */
    private String OI;

    @Override
    protected void setProtocolName() {
        protocolName = "order_cancel";
    }

    @Override
    public RepVO getRepVO() {
        return new OrderCancelRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    /**
     * The order ID goes into OI as given; nothing here checks it.
     */
    public void setOrderID(String orderID) {
        OI = orderID;
    }
}
