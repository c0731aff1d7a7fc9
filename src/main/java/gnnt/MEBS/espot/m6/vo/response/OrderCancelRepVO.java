/*
 * Holds the reply to cancelling an order, which has only a message and a return code converted to
 * a long by StrConvertTool on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 撤销委托返回
 */
public class OrderCancelRepVO extends RepVO {
    private OrderCancelResult RESULT;

    public OrderCancelResult getResult() {
        return RESULT;
    }

    public class OrderCancelResult {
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
