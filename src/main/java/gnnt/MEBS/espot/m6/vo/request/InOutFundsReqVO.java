/*
 * Request for moving funds in or out. The direction, amount, both passwords and the bank code are
 * all Strings stored exactly as passed, and the amount is never parsed or range-checked here.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;

/**
 * 出入金
 */
public class InOutFundsReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 方向(0入金，1出金) */
    private String TY;
    /** 金额 */
    private String M;
    /** 资金密码 */
    private String FP;
    /** 银行密码 */
    private String BP;
    /** 银行代码 */
    private String BC;

    @Override
    protected void setProtocolName() {
        protocolName = "inout_funds";
    }

    @Override
    public RepVO getRepVO() {
        return new InOutFundsRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    /**
     * Per the field note, "0" means funds in and "1" means funds out; any other string is stored
     * unchanged.
     */
    public void setAction(String action) {
        TY = action;
    }

    public void setMoney(String money) {
        M = money;
    }

    public void setFundsPassword(String fundsPassword) {
        FP = fundsPassword;
    }

    public void setBankPassword(String bankPassword) {
        BP = bankPassword;
    }

    public void setBankCode(String bankCode) {
        BC = bankCode;
    }
}
