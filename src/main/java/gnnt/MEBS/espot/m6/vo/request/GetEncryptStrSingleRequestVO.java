/*
 * Carries the market, the user, an already-encrypted password, and the answer to a login question
 * identified by ID; the reply object is a GetEncryptStrSingleResponseVO. No encryption happens
 * here: setPassword stores its argument unchanged.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetEncryptStrSingleResponseVO;

/**
 * 获取加密串（单个）
 */
public class GetEncryptStrSingleRequestVO extends ReqVO {
    /** 市场ID */
    private String MI;
    /** 用户ID */
    private String U;
    /** 加密的密码 */
    private String PWD;
    /** 题目答案 */
    private String AN;
    /** 题目ID */
    private String ID;

    public void setMarketID(String value) {
        MI = value;
    }

    public void setUserID(String value) {
        U = value;
    }

    public void setPassword(String value) {
        PWD = value;
    }

    public void setAnswer(String value) {
        AN = value;
    }

    /**
     * Fills the question ID that goes with the answer set through setAnswer.
     */
    public void setId(String value) {
        ID = value;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "get_encrypt_str_single";
    }

    @Override
    public RepVO getRepVO() {
        return new GetEncryptStrSingleResponseVO();
    }
}
