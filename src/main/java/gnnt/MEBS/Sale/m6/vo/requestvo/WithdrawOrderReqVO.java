/*
 * Cancels one order under protocol "order_withdraw", naming it by order number along with the
 * trader code and session. The outcome comes back as an OperateRepVO, the same as for order and
 * application requests.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OperateRepVO;

/**
 * 撤单
 */
public class WithdrawOrderReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;
    /** 委托单号 */
    private String OI;

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        SI = String.valueOf(sessionID);
    }

    public void setOrderID(String orderID) {
        OI = orderID;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "order_withdraw";
    }

    @Override
    public RepVO getRepVO() {
        return new OperateRepVO();
    }
}
