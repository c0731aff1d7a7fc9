/*
 * Holds the reply to agreeing to or refusing a bargain: a return code, a message and the bargain
 * number.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 同意或拒绝议价返回
 */
public class AgreeOrDisagreeBargainRepVO extends RepVO {
    private AgreeOrDisagreeBargainResult RESULT;

    public AgreeOrDisagreeBargainResult getResult() {
        return RESULT;
    }

    public class AgreeOrDisagreeBargainResult {
        private String RETCODE;
        private String MESSAGE;
        /** 议价号 */
        private String BN;

        /**
         * The code is kept as a string and turned into a long by StrConvertTool on each call.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getBargainId() {
            return BN;
        }
    }
}
