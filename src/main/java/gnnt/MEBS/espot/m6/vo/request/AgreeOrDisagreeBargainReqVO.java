/*
 * Request for answering a received bargain. The setters fill the private fields, setProtocolName
 * names the protocol, and getRepVO supplies a fresh AgreeOrDisagreeBargainRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;

/**
 * 同意或拒绝收到的议价
 */
public class AgreeOrDisagreeBargainReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 登录会话 */
    private String SI;
    /** 议价号 */
    private String BN;
    /** A同意 D拒绝 */
    private String OP;
    /** 拒绝理由 */
    private String DM;

    @Override
    protected void setProtocolName() {
        protocolName = "agree_or_disagree_bargain";
    }

    @Override
    public RepVO getRepVO() {
        return new AgreeOrDisagreeBargainRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    public void setBargainNo(String bargainNo) {
        BN = bargainNo;
    }

    /**
     * The field note expects "A" or "D", but the value is stored as given with no check.
     */
    public void setBargainOperate(String bargainOperate) {
        OP = bargainOperate;
    }

    /**
     * Stored independently of OP, so a message can be set even when agreeing.
     */
    public void setDisagreeMessage(String disagreeMessage) {
        DM = disagreeMessage;
    }
}
