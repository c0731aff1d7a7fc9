/*
 * Request for one delivery note's details, identified by user, session and note number.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;

/**
 * 仓单详情查询
 */
public class DeliveryNoteDetailReqVO extends ReqVO {
    private String U;//用户ID
    private long SI;//登录会话
    private String DN;//仓单号

    @Override
    protected void setProtocolName() {
        protocolName = "delivery_note_detail";
    }

    @Override
    public RepVO getRepVO() {
        return new DeliveryNoteDetailRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    /**
     * Unlike DeliveryNoteQueryReqVO, the session here is a long, so a String session must be
     * converted first. For example, Long.parseLong("123") gives 123, and it throws
     * NumberFormatException on non-numeric text.
     */
    public void setSessionID(long sessionID) {
        SI = sessionID;
    }

    public void setDeliveryNoteNum(String deliveryNoteNum) {
        DN = deliveryNoteNum;
    }
}
