/*
 * Request for the commodity list under protocol "commodity_query", carrying the trader code and
 * session number. Its reply is read as a CommodityQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;

/**
 * 发售商品查询
 */
public class CommodityQueryReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        // The long session number is kept as its decimal text, so 7 becomes "7".
        SI = String.valueOf(sessionID);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "commodity_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityQueryRepVO();
    }
}
