/*
 * Builds the "security_payments_query" request, which needs only the user ID and login session. It
 * hands back a SecurityPaymentsQueryRepVO to hold the reply listing the margin held for each
 * trade.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SecurityPaymentsQueryRepVO;

/**
 * 保证金查询：各笔成交占用的履约保证金
 */
public class SecurityPaymentsQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "security_payments_query";
    }

    /**
     * Returns a new, empty reply object on each call.
     */
    @Override
    public RepVO getRepVO() {
        return new SecurityPaymentsQueryRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }
}
