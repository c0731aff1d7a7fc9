/*
 * Request for listing bargains filtered by time range, direction and state. All three filters are
 * shorts that default to 0 when their setters are not called.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;

/**
 * 议价查询（议价管理）
 */
public class BargainQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 0当前 1历史 */
    private short QT;
    /** 1发起的 2收到的 3全部 */
    private short BT;
    /** 议价状态，-1全部 */
    private short STA;

    @Override
    protected void setProtocolName() {
        protocolName = "bargain_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BargainQueryRepVO();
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

    public void setBargainType(short bargainType) {
        BT = bargainType;
    }

    /**
     * If this is never called, STA stays 0 rather than the -1 that selects all states, so a caller
     * wanting every state must pass -1 explicitly.
     */
    public void setState(short state) {
        STA = state;
    }
}
