/*
 * Holds a margin query reply: the return code, message and a total amount, plus a list of records
 * with trade number, commodity name, direction, amount and time. The total and each amount stay
 * strings, while direction is converted to int with StrConvertTool. The total is not computed from
 * the records here.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金查询返回
 */
public class SecurityPaymentsQueryRepVO extends RepVO {
    private SecurityPaymentsQueryResult RESULT;
    private SecurityPaymentsQueryResultList RESULTLIST;

    public SecurityPaymentsQueryResult getResult() {
        return RESULT;
    }

    public SecurityPaymentsQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class SecurityPaymentsQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 保证金合计 */
        private String TA;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTotalAmount() {
            return TA;
        }
    }

    public class SecurityPaymentsQueryResultList {
        private ArrayList<SecurityPaymentInfo> REC;

        public List<SecurityPaymentInfo> getSecurityPaymentInfoList() {
            // Returns REC itself, with no null fallback, so a missing list reaches the caller as
            // null.
            return REC;
        }
    }

    public class SecurityPaymentInfo {
        private String TN;//成交号
        private String CN;//商品名称
        private String BS;//买卖方向
        private String AMT;//保证金
        private String TI;//成交时间

        public String getTradeNo() {
            return TN;
        }

        public String getCommodityName() {
            return CN;
        }

        /**
         * Converted on each call, in the same way EntrustQueryRepVO exposes direction.
         */
        public int getBuySell() {
            return StrConvertTool.strToInt(BS);
        }

        public String getAmount() {
            return AMT;
        }

        public String getTime() {
            return TI;
        }
    }
}
