/*
 * Request for the list of banks and their signing state, sent under the protocol name set here
 * with only user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

/**
 * 查询银行信息
 */
public class BanksInfoQueryReqVO extends ReqVO {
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
        protocolName = "banks_info_query";
    }

    @Override
    public RepVO getRepVO() {
        // Returns a new BanksInfoQueryRepVO, the reply type the IRequestBankInfoComplete callbacks
        // take.
        return new BanksInfoQueryRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }
}
