/*
 * Builds the "pick_off_order" request, which takes a quantity from an existing order for this user
 * and session. Its reply goes into PickOffOrderRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;

/**
 * 摘牌下单
 */
public class PickOffOrderReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 委托ID */
    private String OI;
    /** 数量 */
    private String QTY;
    /** 是否直接缴纳履约保证金 */
    private boolean MT;
    /** 摘牌判断：2需判断，1已确认不判断 */
    private int J;

    @Override
    protected void setProtocolName() {
        protocolName = "pick_off_order";
    }

    @Override
    public RepVO getRepVO() {
        return new PickOffOrderRepVO();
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
     * The quantity travels as a string, so the caller formats it; nothing here parses or checks
     * it.
     */
    public void setQuantity(String quantity) {
        QTY = quantity;
    }

    public void setPaySecurityDeposit(boolean paySecurityDeposit) {
        MT = paySecurityDeposit;
    }

    /**
     * Per the field note, 2 asks for the pick-off check and 1 skips it as already confirmed; other
     * values are stored unchanged.
     */
    public void setIsJudge(int isJudge) {
        J = isJudge;
    }
}
