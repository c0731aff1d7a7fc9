/*
 * Request for one commodity order's details, keyed only by order ID with no user or session
 * fields. getRepVO returns a fresh CommodityOrderDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;

/**
 * 商品委托详情
 */
public class CommodityOrderDetailReqVO extends ReqVO {
    /** 委托ID */
    private String OI;

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_order_detail";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityOrderDetailRepVO();
    }

    public void setOrderID(String orderID) {
        OI = orderID;
    }
}
