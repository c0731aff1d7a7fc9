/*
 * Reply to the total funds query. It holds a result with a return code, message and total, and a
 * list of per-pool name and balance pairs. TotalAssetFragment reads the total for its header and
 * turns each REC entry into a list row.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询用户总资金
 */
public class UserTotalAssetQueryRepVO extends RepVO {
    private UserTotalAssetQueryResult RESULT;
    private UserTotalAssetQueryResultList RESULTLIST;

    public UserTotalAssetQueryResult getResult() {
        return RESULT;
    }

    public UserTotalAssetQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class UserTotalAssetQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;
        /**
         * 总资金
         */
        private String TA;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * TA is converted by StrConvertTool.strToDouble on each call, so the string stays as
         * received and the number is rebuilt each time.
         */
        public double getTotalAsset() {
            return StrConvertTool.strToDouble(TA);
        }
    }

    public class UserTotalAssetQueryResultList {
        /**
         * Null when absent; TotalAssetFragment checks for null before looping.
         */
        private ArrayList<FundsPoolAsset> REC;

        public ArrayList<FundsPoolAsset> getREC() {
            return REC;
        }
    }

    public class FundsPoolAsset {
        /**
         * 资金池名称
         */
        private String FN;
        /**
         * 资金余额
         */
        private String B;

        public String getFundPoolNm() {
            return FN;
        }

        /**
         * Converted like the total, by strToDouble, and then formatted by the fragment with
         * fmtDouble2.
         */
        public double getBalance() {
            return StrConvertTool.strToDouble(B);
        }
    }
}
