/*
 * Holds the reply to submitting an order, which has only a message and a return code converted to
 * a long by StrConvertTool on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托提交返回结果
 */
public class OrderSubmitRepVO extends RepVO {
    private OrderSubmitResult RESULT;

    public OrderSubmitResult getResult() {
        return RESULT;
    }

    public class OrderSubmitResult {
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
