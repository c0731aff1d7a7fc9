/*
 * Asks for the trade day under protocol "sys_time_query", sending the trader code and session
 * number. The reply is a SysTimeQueryRepVO, whose getTradeDay gives the day as text.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;

/**
 * 系统时间（交易日）查询
 */
public class SysTimeQueryReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        SI = String.valueOf(sessionID);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "sys_time_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SysTimeQueryRepVO();
    }
}
