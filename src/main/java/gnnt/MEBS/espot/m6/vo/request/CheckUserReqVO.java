/*
 * Request for checking a user's login state within a module. It carries the user ID, session ID
 * and module ID, and getRepVO returns a fresh CheckUserRepVO as the reply object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;

/**
 * 检查用户登录状态
 */
public class CheckUserReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 会话号 */
    private String SI;
    /** 模块ID */
    private String MI;

    public void setUserID(String value) {
        U = value;
    }

    public void setSessionID(String value) {
        SI = value;
    }

    public void setModuleID(String value) {
        MI = value;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "check_user";
    }

    @Override
    public RepVO getRepVO() {
        return new CheckUserRepVO();
    }
}
