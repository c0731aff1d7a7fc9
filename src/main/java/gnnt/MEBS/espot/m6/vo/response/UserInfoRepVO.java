/*
 * Holds the reply to the user information query: trader and dealer details and permission flags in
 * RESULT, and per-breed margin settings as REC records in RESULTLIST. Two flags become booleans
 * here; the other permission codes are handed back as raw strings for the caller to read.
 * getRetCode gives 0 for a missing or non-numeric RETCODE.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 用户信息查询返回
 */
public class UserInfoRepVO extends RepVO {
    private UserInfoResult RESULT;
    private UserInfoResultList RESULTLIST;

    public UserInfoResult getResult() {
        return RESULT;
    }

    public UserInfoResultList getResultList() {
        return RESULTLIST;
    }

    public class UserInfoResult {
        private String RETCODE;
        private String MESSAGE;
        /** 交易员名称 */
        private String TN;
        /** 交易商ID */
        private String TI;
        /** 地址 */
        private String ADDR;
        /** 手机 */
        private String MP;
        /** 交易商（挂牌方）ID */
        private String DI;
        /** 能否发布委托（1能） */
        private String CPE;
        /** 是否有银行接口（1有） */
        private String HBI;
        /** 买委托权限（0无） */
        private String BER;
        /** 卖委托权限（0无） */
        private String SER;
        /** 买摘牌权限（0无） */
        private String BOR;
        /** 卖摘牌权限（0无） */
        private String SOR;
        /** 能否选必须议价（0否） */
        private String CCMB;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTraderName() {
            return TN;
        }

        public String getTraderID() {
            return TI;
        }

        public String getAddress() {
            return ADDR;
        }

        public String getMobilePhone() {
            return MP;
        }

        public String getDealerID() {
            return DI;
        }

        /**
         * True only for exactly "1"; null, "0" or "1" with spaces around it all give false.
         */
        public boolean isCanPublishEntrust() {
            return "1".equals(CPE);
        }

        public boolean isHaveBankInterface() {
            return "1".equals(HBI);
        }

        /**
         * Returned as the raw tag text, possibly null, with none of the boolean conversion
         * isCanPublishEntrust does.
         */
        public String getBuyEntrustRight() {
            return BER;
        }

        public String getSellEntrustRight() {
            return SER;
        }

        public String getBuyOrderRight() {
            return BOR;
        }

        public String getSellOrderRight() {
            return SOR;
        }

        public String getCanCheckMustBargain() {
            return CCMB;
        }
    }

    public class UserInfoResultList {
        /** 保证金设置 */
        private ArrayList<MarginSetting> REC;

        /**
         * Returns REC as parsed, with no empty-list substitute, so callers check for null; the
         * outer getResultList is itself null when the reply has no RESULTLIST.
         */
        public ArrayList<MarginSetting> getResultList() {
            return REC;
        }
    }

    /**
     * One REC record: the margin mode and value that apply to one breed, both left as text.
     */
    public class MarginSetting {
        /** 品种ID */
        private String BI;
        /** 保证金方式（1固定值） */
        private String MT;
        /** 保证金值 */
        private String MV;

        public String getBreedID() {
            return BI;
        }

        public String getMarginType() {
            return MT;
        }

        public String getMarginValue() {
            return MV;
        }
    }
}
