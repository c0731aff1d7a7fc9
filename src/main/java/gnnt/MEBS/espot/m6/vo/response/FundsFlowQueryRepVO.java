/*
 * Holds a funds-flow reply: a return code and message and a list of entries, each with a business
 * code, business name, amount, time and related number. Only the business code is converted, to
 * int via StrConvertTool. The amount stays a string, so its sign must be read by the caller.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水查询返回
 */
public class FundsFlowQueryRepVO extends RepVO {
    private FundsFlowQueryResult RESULT;
    private FundsFlowQueryResultList RESULTLIST;

    public FundsFlowQueryResult getResult() {
        return RESULT;
    }

    public FundsFlowQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsFlowQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsFlowQueryResultList {
        private ArrayList<FundsFlowInfo> REC;

        /**
         * REC is returned directly, with no empty-list fallback, so callers must handle null.
         */
        public List<FundsFlowInfo> getFundsFlowInfoList() {
            return REC;
        }
    }

    public class FundsFlowInfo {
        private String BC;//业务代码
        private String BNM;//业务名称
        private String AMT;//发生金额，支出为负
        private String TI;//发生时间
        private String RI;//关联单号

        public int getBusinessNo() {
            return StrConvertTool.strToInt(BC);
        }

        public String getBusinessName() {
            return BNM;
        }

        /**
         * Kept as text, so "-20.00" reaches the caller with its minus sign and its two decimals
         * unchanged.
         */
        public String getAmount() {
            return AMT;
        }

        public String getTime() {
            return TI;
        }

        public String getRelateID() {
            return RI;
        }
    }
}
