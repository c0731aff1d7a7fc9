/*
 * Holds the reply carrying one encrypted string, with a message and a return code parsed to a long
 * by StrConvertTool. getJMC returns the string exactly as stored.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 获取加密串（单个）返回
 */
public class GetEncryptStrSingleResponseVO extends RepVO {
    private GetEncryptStrSingleResult RESULT;

    public GetEncryptStrSingleResult getResult() {
        return RESULT;
    }

    public class GetEncryptStrSingleResult {
        private String RETCODE;
        private String MESSAGE;
        /** 加密串 */
        private String JMC;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getJMC() {
            return JMC;
        }
    }
}
