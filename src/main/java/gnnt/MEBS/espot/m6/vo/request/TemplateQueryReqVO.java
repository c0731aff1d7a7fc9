/*
 * Builds the "template_query" request, which lists templates for the user and session, optionally
 * filtered by type. The reply goes into TemplateRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

/**
 * 模板列表查询
 */
public class TemplateQueryReqVO extends ReqVO {
    private String U;//用户ID
    private String SI;//登录会话
    private String TP;//模板类型：1系统模板，2我的模板，空为全部

    @Override
    protected void setProtocolName() {
        protocolName = "template_query";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateRepVO();
    }

    public void setUserID(String userID) {
        U = userID;
    }

    public void setSessionID(String sessionID) {
        SI = sessionID;
    }

    /**
     * Per the field note, "1" gives system templates, "2" the user's own, and an empty value all
     * of them.
     */
    public void setTemplateType(String templateType) {
        TP = templateType;
    }
}
