/*
 * Order request under protocol "order", carrying trader, session, commodity, side, price and
 * quantity. Price and quantity are passed as text exactly as given, and the reply is read as an
 * OperateRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OperateRepVO;

/**
 * 委托下单（买入、卖出、摘牌）
 */
public class OrderReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;
    /** 商品代码 */
    private String CO;
    /** 买卖方向 1买 2卖 */
    private String BS;
    /** 价格 */
    private String P;
    /** 数量 */
    private String Q;

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        SI = String.valueOf(sessionID);
    }

    public void setCommodityID(String commodityID) {
        CO = commodityID;
    }

    public void setBuyOrSell(int buyOrSell) {
        // Per the field note, 1 means buy and 2 means sell. The int is stored as text, so 2
        // becomes "2", and no range check is made.
        BS = String.valueOf(buyOrSell);
    }

    public void setPrice(String price) {
        P = price;
    }

    public void setQuantity(String quantity) {
        Q = quantity;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "order";
    }

    @Override
    public RepVO getRepVO() {
        return new OperateRepVO();
    }
}
