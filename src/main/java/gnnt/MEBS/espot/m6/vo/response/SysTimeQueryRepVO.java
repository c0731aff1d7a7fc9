/*
 * Holds the reply for the system's trading day: a return code, converted to a long by
 * StrConvertTool on each call, a message, and the trading day as the stored string, with no date
 * parsing here.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 系统时间（交易日）查询返回
 */
public class SysTimeQueryRepVO extends RepVO {
    private SystemTimeQueryResult RESULT;

    public SystemTimeQueryResult getResult() {
        return RESULT;
    }

    public class SystemTimeQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 交易日 */
        private String TD;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTradeDay() {
            return TD;
        }
    }
}
