/*
 * Builds the "logon" request from a user ID, password, random key and IC string. It names
 * LoginRepVO as the object the reply goes into.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;

/**
 * 用户登录
 */
public class LoginReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 密码 */
    private String P;
    /** 随机秘钥 */
    private String RK;
    /** 加密串 */
    private String IC;

    public void setUserID(String value) {
        U = value;
    }

    public void setPassword(String value) {
        P = value;
    }

    public void setRandomKey(String value) {
        RK = value;
    }

    public void setIC(String value) {
        IC = value;
    }

    /**
     * Sets the protocol name that the base request carries; each request class here picks its own
     * name.
     */
    @Override
    protected void setProtocolName() {
        protocolName = "logon";
    }

    @Override
    public RepVO getRepVO() {
        return new LoginRepVO();
    }
}
