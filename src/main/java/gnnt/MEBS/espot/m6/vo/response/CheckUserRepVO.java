/*
 * Holds the reply to a check of the user's login state: a return code, read as a long, and a
 * message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 检查用户登录状态返回
 */
public class CheckUserRepVO extends RepVO {
    private CheckUserResult RESULT;

    public CheckUserResult getResult() {
        return RESULT;
    }

    public class CheckUserResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * Parsing is left to StrConvertTool on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
