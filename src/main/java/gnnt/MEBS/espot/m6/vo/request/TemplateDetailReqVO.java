/*
 * Builds the "template_detail" request for one template, sent with the user and session, and pairs
 * it with TemplateDetailRepVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

/**
 * 模板详情查询
 */
public class TemplateDetailReqVO extends ReqVO {
    private String U;//用户ID
    private String SI;//登录会话
    private String N;//模板ID

    @Override
    protected void setProtocolName() {
        protocolName = "template_detail";
    }

    @Override
    public RepVO getRepVO() {
        return new TemplateDetailRepVO();
    }

    public void setU(String u) {
        U = u;
    }

    public void setSI(String SI) {
        this.SI = SI;
    }

    /**
     * The template ID is held in N, and the setters keep the field names (setU, setSI, setN).
     */
    public void setN(String n) {
        N = n;
    }
}
