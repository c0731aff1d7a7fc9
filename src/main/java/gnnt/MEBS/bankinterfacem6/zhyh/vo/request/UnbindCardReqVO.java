/*
 * Builds a card-unbinding request. Its three string fields are set through setters, it names its
 * protocol unbinding_card, and, like the binding request, it gives a new OnlyMessagRepVO for the
 * reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 银行解绑
 */
public class UnbindCardReqVO extends ReqVO {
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
        protocolName = "unbinding_card";
    }

    @Override
    public RepVO getRepVO() {
        // A new reply object is made on each call, so no reply state is shared between calls.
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
}
