/*
 * Holds the reply to a funds transfer in or out, which carries only a message and a return code
 * converted to a long by StrConvertTool.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 出入金返回
 */
public class InOutFundsRepVO extends RepVO {
    private InOutMoneyResult RESULT;

    public InOutMoneyResult getResult() {
        return RESULT;
    }

    public class InOutMoneyResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
