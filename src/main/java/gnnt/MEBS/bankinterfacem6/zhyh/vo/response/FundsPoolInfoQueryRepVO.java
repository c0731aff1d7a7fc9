/*
 * Reply to the funds pool query: a return code and message, then a list of pools, each with an id
 * and a name, all kept as strings.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 资金池(系统)信息查询
 */
public class FundsPoolInfoQueryRepVO extends RepVO {
    private FundsPoolInfoQueryResult RESULT;
    private FundsPoolInfoQueryResultList RESULTLIST;

    public FundsPoolInfoQueryResult getResult() {
        return RESULT;
    }

    public FundsPoolInfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class FundsPoolInfoQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;

        /**
         * Parsed from RETCODE by StrConvertTool.strToLong each time it is called.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class FundsPoolInfoQueryResultList {
        /**
         * The getter returns this list itself, which may be null.
         */
        private ArrayList<FundsPoolInfo> REC;

        public ArrayList<FundsPoolInfo> getREC() {
            return REC;
        }
    }

    public class FundsPoolInfo {
        /**
         * 资金池ID
         */
        private String FI;
        /**
         * 资金池名称
         */
        private String FN;

        /**
         * Pool ids are Strings here, the same type FundTransferReqVO takes for its out and in pool
         * ids.
         */
        public String getFundPoolId() {
            return FI;
        }

        public String getFundPoolNm() {
            return FN;
        }
    }
}
