/*
 * Request for a login question, keyed only by device ID; the reply object is a new
 * GetNumberResponseVO.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetNumberResponseVO;

/**
 * 获取登录题目
 */
public class GetNumberRequestVO extends ReqVO {
    /** 设备ID */
    private String ID;

    public void setID(String value) {
        ID = value;
    }

    @Override
    protected void setProtocolName() {
        protocolName = "get_number";
    }

    @Override
    public RepVO getRepVO() {
        return new GetNumberResponseVO();
    }
}
