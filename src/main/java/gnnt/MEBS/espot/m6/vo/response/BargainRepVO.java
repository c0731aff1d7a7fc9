/*
 * Holds the reply to a bargain request: only a return code, read as a long, and a message.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 议价返回
 */
public class BargainRepVO extends RepVO {
    private BargainResult RESULT;

    public BargainResult getResult() {
        return RESULT;
    }

    public class BargainResult {
        private String RETCODE;
        private String MESSAGE;

        /**
         * StrConvertTool parses RETCODE anew on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
