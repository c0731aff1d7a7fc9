/*
 * Builds the "sys_time_query" request for the system time and trading day, sent with the user ID,
 * the session and a first-login marker. The reply goes into SysTimeQueryRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;

/**
 * 系统时间（交易日）查询
 */
public class SysTimeQueryReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 会话号 */
    private String SI;
    /** 是否首次登录 */
    private String FL;

    public void setUserID(String value) {
        U = value;
    }

    public void setSessionID(String value) {
        SI = value;
    }

    /**
     * The first-login marker is a string, stored as given; this class sets no format for it.
     */
    public void setFirstLogin(String value) {
        FL = value;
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
