/*
 * Shared reply for order, withdraw and application requests, holding only a return code and
 * message. The code is kept as text and parsed to a long on each getRetcode call.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 操作（下单、撤单、申请）返回结果
 */
public class OperateRepVO extends RepVO {
    private OperateResult RESULT;

    public OperateResult getResult() {
        return RESULT;
    }

    public class OperateResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
