/*
 * Record query whose protocol name comes from the caller, so one class serves several record
 * kinds. Every kind reads its reply as a RecordQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.RecordQueryRepVO;

/**
 * 记录查询（委托、成交、持仓、申请、提货、转让），协议名由调用者给出
 */
public class RecordQueryReqVO extends ReqVO {
    /** 交易员代码 */
    private String U;
    /** 会话号 */
    private String SI;
    /** 申请类型（申请查询用） */
    private String TY;

    public RecordQueryReqVO(String name) {
        protocolName = name;
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(long sessionID) {
        SI = String.valueOf(sessionID);
    }

    public void setType(int type) {
        // Only needed for the application query; if it is never called, TY stays null.
        TY = String.valueOf(type);
    }

    @Override
    protected void setProtocolName() {
    }

    @Override
    public RepVO getRepVO() {
        return new RecordQueryRepVO();
    }
}
