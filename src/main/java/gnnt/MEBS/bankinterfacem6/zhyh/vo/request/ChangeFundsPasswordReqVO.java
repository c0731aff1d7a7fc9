/*
 * Request to change the funds password. It holds the user and session ids plus the old and new
 * passwords exactly as given, with no checks here.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 修改资金密码
 */
public class ChangeFundsPasswordReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;
    /**
     * 原资金密码
     */
    private String OP;
    /**
     * 新资金密码
     */
    private String NP;

    @Override
    protected void setProtocolName() {
        protocolName = "change_funds_password";
    }

    @Override
    public RepVO getRepVO() {
        // The reply is an OnlyMessagRepVO, so only a return code and a message come back.
        return new OnlyMessagRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }

    public void setOldPwd(String OP) {
        this.OP = OP;
    }

    public void setNewPwd(String NP) {
        this.NP = NP;
    }
}
