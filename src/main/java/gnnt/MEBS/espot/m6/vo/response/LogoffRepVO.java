/*
 * Holds a logoff reply, which has only a message and a return code converted to a long by
 * StrConvertTool on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 退出登录返回
 */
public class LogoffRepVO extends RepVO {
    private LogoffResult RESULT;

    public LogoffResult getResult() {
        return RESULT;
    }

    public class LogoffResult {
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
