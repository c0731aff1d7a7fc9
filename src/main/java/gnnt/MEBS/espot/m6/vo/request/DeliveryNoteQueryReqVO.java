/*
 * Request for the delivery notes the user can link. It carries only a user ID and a String session
 * ID, and both stay null if not set.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteQueryRepVO;

/**
 * 可关联仓单列表查询
 */
public class DeliveryNoteQueryReqVO extends ReqVO {
    private String U;//用户ID
    private String SI;//登录会话

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_note_query";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryNoteQueryRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }
}
