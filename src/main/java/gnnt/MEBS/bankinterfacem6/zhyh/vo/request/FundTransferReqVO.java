/*
 * Request to move money from one funds pool to another. The amount and funds password are kept as
 * strings exactly as set.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 资金划转
 */
public class FundTransferReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;
    /**
     * 转出资金池ID
     */
    private String OS;
    /**
     * 转入资金池ID
     */
    private String IS;
    /**
     * 金额
     */
    private String M;
    /**
     * 资金密码
     */
    private String FP;

    @Override
    protected void setProtocolName() {
        protocolName = "fund_transfer";
    }

    @Override
    public RepVO getRepVO() {
        // The reply carries only a return code and a message.
        return new OnlyMessagRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }

    public void setOutSysId(String OS) {
        this.OS = OS;
    }

    public void setInSysId(String IS) {
        this.IS = IS;
    }

    /**
     * The amount is a String, so any formatting or range check must happen before setMoney is
     * called.
     */
    public void setMoney(String M) {
        this.M = M;
    }

    public void setFundPwd(String FP) {
        this.FP = FP;
    }
}
