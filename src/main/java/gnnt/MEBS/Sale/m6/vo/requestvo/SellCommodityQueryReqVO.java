/*
 * Listed-commodity query under "sell_commodity_query" that sends only a counter, with no trader or
 * session fields. The reply, a SellCommodityQueryRepVO, carries a counter for the next call.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;

/**
 * 挂牌（卖出）商品查询：只返回计数器之后变化的商品
 */
public class SellCommodityQueryReqVO extends ReqVO {
    /** 计数器 */
    private String CNT;

    public void setCounter(long counter) {
        CNT = String.valueOf(counter);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "sell_commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SellCommodityQueryRepVO();
    }
}
