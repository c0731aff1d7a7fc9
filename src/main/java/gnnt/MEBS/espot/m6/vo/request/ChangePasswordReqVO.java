/*
 * Request for changing the login password. The setters store the user, session, old password and
 * new password as given, and getRepVO returns a new ChangePasswordRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangePasswordRepVO;

/**
 * 修改登录密码
 */
public class ChangePasswordReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 会话号 */
    private String SI;
    /** 原密码 */
    private String OP;
    /** 新密码 */
    private String NP;

    public void setUserID(String value) {
        U = value;
    }

    public void setSessionID(String value) {
        SI = value;
    }

    public void setOldPassword(String value) {
        OP = value;
    }

    /**
     * No comparison with the old password and no strength check happen here.
     */
    public void setNewPassword(String value) {
        NP = value;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "change_password";
    }

    @Override
    public RepVO getRepVO() {
        return new ChangePasswordRepVO();
    }
}
