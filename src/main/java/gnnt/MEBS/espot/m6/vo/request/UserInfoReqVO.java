/*
 * Builds the "user_info" request from the user ID and session; UserInfoRepVO receives the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

/**
 * 用户信息查询
 */
public class UserInfoReqVO extends ReqVO {
    /** 用户ID */
    private String U;
    /** 会话号 */
    private String SI;

    public void setUserID(String value) {
        U = value;
    }

    public void setSessionID(String value) {
        SI = value;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "user_info";
    }

    /**
     * A new, empty reply object is made on each call.
     */
    @Override
    public RepVO getRepVO() {
        return new UserInfoRepVO();
    }
}
