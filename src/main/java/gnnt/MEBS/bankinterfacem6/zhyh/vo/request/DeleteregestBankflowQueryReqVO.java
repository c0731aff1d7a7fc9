/*
 * Request for the bank signing and change flow records, holding only the user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.DeleteregestBankflowQueryRepVO;

/**
 * 银行签约改约流水查询
 */
public class DeleteregestBankflowQueryReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "deleteregest_bankflow_query";
    }

    @Override
    public RepVO getRepVO() {
        // Returns a new DeleteregestBankflowQueryRepVO as the reply type.
        return new DeleteregestBankflowQueryRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }
}
