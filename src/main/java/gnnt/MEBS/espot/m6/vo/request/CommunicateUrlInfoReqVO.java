/*
 * Parameterless request that only names the communicate_url_info protocol and returns a fresh
 * CommunicateUrlInfoRepVO as its reply object.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;

/**
 * 通讯地址信息查询
 */
public class CommunicateUrlInfoReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        protocolName = "communicate_url_info";
    }

    @Override
    public RepVO getRepVO() {
        return new CommunicateUrlInfoRepVO();
    }
}
