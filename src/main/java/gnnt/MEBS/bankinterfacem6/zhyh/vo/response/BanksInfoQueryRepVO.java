/*
 * Reply to the bank info query. It holds a result with a return code and message, and a list of
 * banks, each with an id, a name and a signing state. Fields stay as strings, and getRetcode
 * parses RETCODE with StrConvertTool.strToLong on each call.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 银行信息查询
 */
public class BanksInfoQueryRepVO extends RepVO {
    private BanksInfoQueryResult RESULT;
    private BanksInfoQueryResultList RESULTLIST;

    public BanksInfoQueryResult getResult() {
        return RESULT;
    }

    public BanksInfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BanksInfoQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;

        /**
         * Parsed on every call, never cached.
         */
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class BanksInfoQueryResultList {
        /**
         * Can be null when the reply has no list; the getter does not substitute an empty one.
         */
        private ArrayList<BanksInfo> REC;

        public ArrayList<BanksInfo> getREC() {
            return REC;
        }
    }

    public class BanksInfo {
        /**
         * 银行ID
         */
        private String BI;
        /**
         * 银行名称
         */
        private String BNM;
        /**
         * 签约状态 1-已经签约
         */
        private String RS;

        public String getBankId() {
            return BI;
        }

        public String getBankNm() {
            return BNM;
        }

        /**
         * Returned as the raw string, so compare it as text.
         */
        public String getRegestState() {
            return RS;
        }
    }
}
