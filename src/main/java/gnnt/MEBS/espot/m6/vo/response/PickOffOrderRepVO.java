/*
 * Holds the reply to placing a pick-off order, which has only a message and a return code
 * converted to a long by StrConvertTool on each call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 摘牌下单返回
 */
public class PickOffOrderRepVO extends RepVO {
    private PickOffOrderResult RESULT;

    public PickOffOrderResult getResult() {
        return RESULT;
    }

    public class PickOffOrderResult {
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
