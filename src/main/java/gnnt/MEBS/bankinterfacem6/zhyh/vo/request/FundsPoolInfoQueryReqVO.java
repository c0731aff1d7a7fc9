/*
 * Request for funds pool ids and names, holding only the user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;

/**
 * 资金池(系统)信息查询
 */
public class FundsPoolInfoQueryReqVO extends ReqVO {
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
        protocolName = "funds_pool_info_query";
    }

    @Override
    public RepVO getRepVO() {
        // The reply type is FundsPoolInfoQueryRepVO, whose REC entries each hold a pool id and a
        // name.
        return new FundsPoolInfoQueryRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }
}
