/*
 * Holds the reply that supplies addresses the client uses: a version-information address, store,
 * commodity and order image addresses, and a market service-terms address. Each is returned as the
 * raw string, alongside a message and a return code converted to a long by StrConvertTool.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 通讯地址信息查询返回
 */
public class CommunicateUrlInfoRepVO extends RepVO {
    private CommunicateUrlInfoResult RESULT;

    public CommunicateUrlInfoResult getResult() {
        return RESULT;
    }

    /**
     * The five addresses are neither checked nor joined with anything here, and each stays null
     * until assigned.
     */
    public class CommunicateUrlInfoResult {
        private String RETCODE;
        private String MESSAGE;
        /** 版本信息地址 */
        private String VU;
        /** 店铺图片地址 */
        private String SIU;
        /** 商品图片地址 */
        private String CIU;
        /** 委托图片地址 */
        private String OIU;
        /** 市场服务条款地址 */
        private String MSP;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getVersionUrl() {
            return VU;
        }

        public String getStoreImageUrl() {
            return SIU;
        }

        public String getCommodityImageUrl() {
            return CIU;
        }

        public String getOrderImageUrl() {
            return OIU;
        }

        public String getMarketServiceProvision() {
            return MSP;
        }
    }
}
