/*
 * Request for the user's funds, carrying only the user ID and session. getRepVO returns a new
 * FirmMoneyQueryRepVO on each call.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;

/**
 * 交易商资金查询
 */
public class FirmMoneyQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "firm_money_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FirmMoneyQueryRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }
}
