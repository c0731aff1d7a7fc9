/*
 * Holds the reply to changing the login password: a return code, read as a long, and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 修改登录密码返回
 */
public class ChangePasswordRepVO extends RepVO {
    private ChangePasswordResult RESULT;

    public ChangePasswordResult getResult() {
        return RESULT;
    }

    public class ChangePasswordResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * StrConvertTool parses RETCODE each time this is called.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
