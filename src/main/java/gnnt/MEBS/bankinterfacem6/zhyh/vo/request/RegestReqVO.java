/*
 * Request to sign with a bank. It carries the bank id, bank card number and funds password
 * alongside the user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 银行签约
 */
public class RegestReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;
    /**
     * 银行ID
     */
    private String BI;
    /**
     * 银行卡号
     */
    private String BN;
    /**
     * 资金密码
     */
    private String FP;

    @Override
    protected void setProtocolName() {
        protocolName = "regest";
    }

    @Override
    public RepVO getRepVO() {
        // Only a return code and a message come back, as an OnlyMessagRepVO.
        return new OnlyMessagRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }

    public void setBankId(String BI) {
        this.BI = BI;
    }

    /**
     * The card number and password are stored as given, with no trimming or checks.
     */
    public void setBankCard(String BN) {
        this.BN = BN;
    }

    public void setFundPwd(String FP) {
        this.FP = FP;
    }
}
