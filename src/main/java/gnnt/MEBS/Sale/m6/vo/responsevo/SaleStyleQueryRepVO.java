/*
 * Reply to the trading-parameter query, with the usual return code and message plus one flag, read
 * through isSupportBuyPendingOrder.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 发售方式查询返回结果
 */
public class SaleStyleQueryRepVO extends RepVO {
    private SaleStyleQueryResult RESULT;

    public SaleStyleQueryResult getResult() {
        return RESULT;
    }

    public class SaleStyleQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 是否支持买挂牌 1支持 */
        private String BPO;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public boolean isSupportBuyPendingOrder() {
            // Only the exact text "1" gives true; null, "0" and " 1" all give false, and null does
            // not throw.
            return "1".equals(BPO);
        }
    }
}
