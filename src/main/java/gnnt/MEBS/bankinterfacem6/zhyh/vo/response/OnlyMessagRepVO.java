/*
 * Reply that carries only a return code and a message, shared by requests such as fund transfer,
 * user info change and signing.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 只返回结果信息的响应
 */
public class OnlyMessagRepVO extends RepVO {
    private OnlyMessagResult RESULT;

    public OnlyMessagResult getResult() {
        return RESULT;
    }

    public class OnlyMessagResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;

        /**
         * UserInfoFragment treats zero or above as success and otherwise shows the message.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
