/*
 * Holds a dealer funds reply: the return code and message plus balance, frozen funds and
 * withdrawable funds. Each amount is stored as text and converted to double with StrConvertTool on
 * every call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商资金查询返回
 */
public class FirmMoneyQueryRepVO extends RepVO {
    private FirmMoneyResult RESULT;

    public FirmMoneyResult getResult() {
        return RESULT;
    }

    public class FirmMoneyResult {
        private String RETCODE;
        private String MESSAGE;
        /** 资金余额 */
        private String B;
        /** 冻结资金 */
        private String F;
        /** 可出资金 */
        private String OM;

        /**
         * The bank screen calls this form; BaseFragment's reply check calls getRetCode.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public long getRetCode() {
            // Delegates rather than parsing again, so both spellings always give the same value.
            return getRetcode();
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Amounts come back as double, so a value like 0.1 carries binary rounding, and sums meant
         * for display may need rounding by the caller.
         */
        public double getBalance() {
            return StrConvertTool.strToDouble(B);
        }

        public double getFrozenFunds() {
            return StrConvertTool.strToDouble(F);
        }

        public double getOutMoney() {
            return StrConvertTool.strToDouble(OM);
        }
    }
}
