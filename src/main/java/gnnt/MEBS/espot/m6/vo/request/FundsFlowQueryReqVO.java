/*
 * Request for funds flow records, filtered by current or history and by business code.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundsFlowQueryRepVO;

/**
 * 资金流水查询
 */
public class FundsFlowQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 0当前 1历史 */
    private short QT;
    /** 业务代码，-1全部 */
    private int BC;

    @Override
    protected void setProtocolName() {
        protocolName = "funds_flow_query";
    }

    @Override
    public RepVO getRepVO() {
        return new FundsFlowQueryRepVO();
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

    /**
     * Stored in BC as an int. If this is never called it stays 0, so fetching every code needs an
     * explicit -1, as the field note gives.
     */
    public void setBusinessNo(int businessNo) {
        BC = businessNo;
    }
}
