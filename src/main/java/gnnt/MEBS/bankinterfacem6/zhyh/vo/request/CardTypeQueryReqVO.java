/*
 * Request for the list of credential types, holding only the user and session ids.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;

/**
 * 证件类型查询
 */
public class CardTypeQueryReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;

    @Override
    protected void setProtocolName() {
        protocolName = "card_type_query";
    }

    @Override
    public RepVO getRepVO() {
        // Returns a new CardTypeQueryRepVO. UserInfoFragment casts its reply to that type and
        // caches the REC list in MemoryData.
        return new CardTypeQueryRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }
}
