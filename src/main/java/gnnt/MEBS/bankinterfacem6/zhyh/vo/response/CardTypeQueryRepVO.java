/*
 * Reply to the credential type query: a return code and message, plus a list of id and name pairs.
 * UserInfoFragment stores REC in MemoryData, builds its spinner from the names, and then maps the
 * selected position back to an id.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 证件类型查询
 */
public class CardTypeQueryRepVO extends RepVO {
    private CardTypeQueryResult RESULT;
    private CardTypeQueryResultList RESULTLIST;

    public CardTypeQueryResult getResult() {
        return RESULT;
    }

    public CardTypeQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CardTypeQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class CardTypeQueryResultList {
        /**
         * Null when absent. UserInfoFragment treats a null or empty cached list as having no
         * types.
         */
        private ArrayList<CardTypeQueryInfo> REC;

        public ArrayList<CardTypeQueryInfo> getREC() {
            return REC;
        }
    }

    public class CardTypeQueryInfo {
        /**
         * 证件类型ID
         */
        private String CTI;
        /**
         * 证件类型名称
         */
        private String CTN;

        /**
         * This id is compared with String.equals against the account's credential type id, and it
         * is sent back in ChangeUserInfoReqVO.
         */
        public String getCredentTypeId() {
            return CTI;
        }

        public String getCredentTypeNm() {
            return CTN;
        }
    }
}
