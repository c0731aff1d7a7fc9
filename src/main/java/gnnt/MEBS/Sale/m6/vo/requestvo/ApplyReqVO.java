/*
 * Request for an application call whose protocol name is passed in, so one class serves several
 * application kinds. Numeric setters store their values as decimal strings, and the reply is read
 * as an OperateRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OperateRepVO;

/**
 * 业务申请（委托、直销、配售申购、提货、转让），协议名由调用者给出
 */
public class ApplyReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;
    /** 申请类型 */
    private String TY;
    /** 商品代码 */
    private String CO;
    /** 价格 */
    private String P;
    /** 数量 */
    private String Q;
    /** 对方交易员（转让） */
    private String IU;

    public ApplyReqVO(String name) {
        // The name is set here, and setProtocolName below is left empty, so nothing else in this
        // class replaces it.
        protocolName = name;
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        // For example, session 12345 is stored as the text "12345".
        SI = String.valueOf(sessionID);
    }

    public void setType(int type) {
        TY = String.valueOf(type);
    }

    public void setCommodityID(String commodityID) {
        CO = commodityID;
    }

    public void setPrice(String price) {
        P = price;
    }

    public void setQuantity(String quantity) {
        Q = quantity;
    }

    public void setInUserID(String inUserID) {
        IU = inUserID;
    }

    @Override
    protected void setProtocolName() {
    }

    @Override
    public RepVO getRepVO() {
        return new OperateRepVO();
    }
}
