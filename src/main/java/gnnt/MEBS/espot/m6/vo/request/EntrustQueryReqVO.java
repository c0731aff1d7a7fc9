/*
 * Request for the user's own orders, filtered by current or history, by direction and by state.
 * Each filter is a short that defaults to 0.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

/**
 * 我的委托查询（委托管理）
 */
public class EntrustQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 0当前 1历史 */
    private short QT;
    /** 买卖方向：1买，2卖，3全部 */
    private short BS;
    /** 委托状态，-1全部 */
    private short STA;

    @Override
    protected void setProtocolName() {
        protocolName = "entrust_query";
    }

    @Override
    public RepVO getRepVO() {
        return new EntrustQueryRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    public void setQueryType(short queryType) {
        QT = queryType;
    }

    public void setBuySell(short buySell) {
        BS = buySell;
    }

    /**
     * If this is never called, STA stays 0 rather than the -1 that selects all states. Likewise, a
     * BS of 0 is none of the listed directions 1 to 3.
     */
    public void setState(short state) {
        STA = state;
    }
}
