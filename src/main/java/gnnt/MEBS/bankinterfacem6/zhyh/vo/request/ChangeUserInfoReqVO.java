/*
 * Request to change the account name, credential type and credential number. UserInfoFragment
 * fills every field through the five setters before posting it.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

/**
 * 修改用户信息
 */
public class ChangeUserInfoReqVO extends ReqVO {
    /**
     * 用户所属交易商代码
     */
    private String U;
    /**
     * 用户登录标识
     */
    private String SI;
    /**
     * 交易账号名称
     */
    private String CN;
    /**
     * 证件类型
     */
    private String CT;
    /**
     * 证件号码
     */
    private String IDC;

    @Override
    protected void setProtocolName() {
        protocolName = "change_user_info";
    }

    @Override
    public RepVO getRepVO() {
        // Only a return code and a message come back.
        return new OnlyMessagRepVO();
    }

    public void setUserId(String U) {
        this.U = U;
    }

    public void setSessionId(String SI) {
        this.SI = SI;
    }

    public void setAccount(String CN) {
        this.CN = CN;
    }

    public void setCredentialTypeId(String CT) {
        // Takes the credential type id, not its display name. UserInfoFragment reads it from the
        // cached CardTypeQueryInfo at the spinner position.
        this.CT = CT;
    }

    public void setCredentialCard(String IDC) {
        this.IDC = IDC;
    }
}
