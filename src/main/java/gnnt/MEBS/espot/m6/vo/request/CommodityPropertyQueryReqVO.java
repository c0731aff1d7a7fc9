/*
 * Request for a commodity's property list, keyed by breed ID and commodity ID. No user or session
 * is carried, and either ID stays null if its setter is skipped.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

/**
 * 商品属性查询
 */
public class CommodityPropertyQueryReqVO extends ReqVO {
    private String BI;//品种分类ID
    private String CI;//品种ID

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_property_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityPropertyQueryRepVO();
    }

    public void setBreedID(String breedID) {
        BI = breedID;
    }

    public void setCommodityID(String commodityID) {
        CI = commodityID;
    }
}
