/*
 * Request to make one bank the user's primary bank, identified by the id given to setBankId
 * together with the user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 设置主银行
 */
public class SetPrimaryBankIdReqVO extends ReqVO {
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

    @Override
    protected void setProtocolName() {
        protocolName = "set_primary_bank";
    }

    @Override
    public RepVO getRepVO() {
        // The reply holds just a return code and a message.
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
}
