/*
 * Builds the "system_info" request, which carries no fields of its own, and pairs it with
 * SystemInfoRepVO for the reply.
 */
package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;

/**
 * 系统信息查询
 */
public class SystemInfoReqVO extends ReqVO {

    @Override
    protected void setProtocolName() {
        protocolName = "system_info";
    }

    @Override
    public RepVO getRepVO() {
        return new SystemInfoRepVO();
    }
}
