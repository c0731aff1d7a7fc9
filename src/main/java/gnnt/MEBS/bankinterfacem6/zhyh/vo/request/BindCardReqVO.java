/*
 * Builds a card-binding request. Seven private string fields are filled one by one through
 * setters, setProtocolName names the protocol binding_card, and getRepVO supplies the reply
 * object. The class declares no getters, so nothing in it reads the fields back.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 银行绑定
 */
public class BindCardReqVO extends ReqVO {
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
     * 是否其他绑定
     */
    private String ICA;
    /**
     * 开户分行
     */
    private String SBI;
    /**
     * 开户分行名称
     */
    private String SBN;

    @Override
    protected void setProtocolName() {
        // Assigns the inherited protocolName field with a fixed literal, so every instance carries
        // the same protocol name.
        protocolName = "binding_card";
    }

    @Override
    public RepVO getRepVO() {
        return new OnlyMessagRepVO();
    }

    public void setUserID(String U) {
        this.U = U;
    }

    public void setSessionID(String SI) {
        this.SI = SI;
    }

    public void setBankID(String BI) {
        this.BI = BI;
    }

    public void setCard(String BN) {
        this.BN = BN;
    }

    public void setIsOther(String ICA) {
        this.ICA = ICA;
    }

    public void setBranchNO(String SBI) {
        this.SBI = SBI;
    }

    public void setBranchName(String SBN) {
        this.SBN = SBN;
    }

}
