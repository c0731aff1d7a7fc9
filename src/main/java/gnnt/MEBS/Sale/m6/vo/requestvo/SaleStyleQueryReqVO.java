/*
 * Request for trading parameters under protocol "sale_style_query", sending the trader code and
 * session number. Its reply is read as a SaleStyleQueryRepVO, whose flag tells whether buy pending
 * orders are supported.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SaleStyleQueryRepVO;

/**
 * 发售方式（交易参数）查询
 */
public class SaleStyleQueryReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        SI = String.valueOf(sessionID);
    }

    @Override
    protected void setProtocolName() {
        protocolName = "sale_style_query";
    }

    @Override
    public RepVO getRepVO() {
        return new SaleStyleQueryRepVO();
    }
}
