/*
 * Reply to the system time query, holding the return code, message and trade day. The trade day is
 * passed back as text with no parsing or format check.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 系统时间查询返回结果
 */
public class SysTimeQueryRepVO extends RepVO {
    private SysTimeQueryResult RESULT;

    public SysTimeQueryResult getResult() {
        return RESULT;
    }

    public class SysTimeQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 交易日 */
        private String TD;

        public long getRetcode() {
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
