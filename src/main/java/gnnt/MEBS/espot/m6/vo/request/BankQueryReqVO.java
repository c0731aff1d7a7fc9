/*
 * Carries only the user ID and session and names the bank_query protocol. getRepVO returns a new
 * BankQueryRepVO on each call, so no response object is shared between requests.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;

/**
 * 出入金银行查询
 */
public class BankQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "bank_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BankQueryRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }
}
