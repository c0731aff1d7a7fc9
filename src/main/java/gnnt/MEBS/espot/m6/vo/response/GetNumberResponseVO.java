/*
 * Holds the reply that supplies a login question: a return code and message, the question's type
 * as an int, its numeric value as a long and its ID as a string. Type and value are reconverted
 * with StrConvertTool on each call, so the raw NT and NN text is never exposed.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 获取登录题目返回
 */
public class GetNumberResponseVO extends RepVO {
    private GetNumberResult RESULT;

    public GetNumberResult getResult() {
        return RESULT;
    }

    public class GetNumberResult {
        private String RETCODE;
        private String MESSAGE;
        /** 题目类型 */
        private String NT;
        /** 题目数值 */
        private String NN;
        /** 题目ID */
        private String ID;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public int getNumberType() {
            return StrConvertTool.strToInt(NT);
        }

        public long getNumberN() {
            return StrConvertTool.strToLong(NN);
        }

        public String getId() {
            return ID;
        }
    }
}
