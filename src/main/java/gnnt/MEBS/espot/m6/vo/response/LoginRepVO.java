/*
 * Holds a login reply: return code, message, user ID, module ID, random key and a change-password
 * flag. The code is parsed to a long on each call, and the key and IDs are passed through as text.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 用户登录返回（成功时 RETCODE 为会话号）
 */
public class LoginRepVO extends RepVO {
    private LogonResult RESULT;

    public LogonResult getResult() {
        return RESULT;
    }

    public class LogonResult {
        private String RETCODE;
        private String MESSAGE;
        /** 用户ID */
        private String UI;
        /** 模块ID */
        private String MI;
        /** 随机秘钥 */
        private String RK;
        /** 是否需要修改密码（1是） */
        private String CP;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getUserID() {
            return UI;
        }

        public String getModuleID() {
            return MI;
        }

        public String getRandomKey() {
            return RK;
        }

        public boolean isChangePassword() {
            // Exact match on "1", so null, "0", " 1" or any other text all read as false.
            return "1".equals(CP);
        }
    }
}
