/*
 * Request for a dealer's information, addressed by an order ID and a trader ID, both stored as
 * given. getRepVO returns a new DealerInfoRepVO each time it is called.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerInfoRepVO;

/**
 * 交易商（店家）信息
 */
public class DealerInfoReqVO extends ReqVO {
    /** 委托ID */
    private String OI;
    /** 交易商ID */
    private String TI;

    @Override
    protected void setProtocolName() {
        protocolName = "dealer_info";
    }

    @Override
    public RepVO getRepVO() {
        return new DealerInfoRepVO();
    }

    public void setOrderID(String orderID) {
        OI = orderID;
    }

    public void setTraderID(String traderID) {
        TI = traderID;
    }
}
