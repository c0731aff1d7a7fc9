/*
 * Parameterless request that only names breed_commodity_query and yields a fresh
 * BreedCommodityQueryRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;

/**
 * 品种商品查询
 */
public class BreedCommodityQueryReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        protocolName = "breed_commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new BreedCommodityQueryRepVO();
    }
}
