/*
 * Reply for a query of bank signing and change records. It is split into a RESULT header, which
 * holds the return code, message and total record count, and a RESULTLIST wrapper, which holds an
 * ArrayList of per-record objects. Each record keeps its raw strings, and its getters translate
 * them on read: the card number and both phone numbers pass through EncryptUtil.decode, and the
 * operation type code is mapped to a label.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 银行签约改约查询
 */
public class DeleteregestBankflowQueryRepVO extends RepVO {
    /**
     * 查询结果
     */
    private DeleteregestBankflowQueryResult RESULT;
    /**
     * 明细纪录
     */
    private DeleteregestBankflowQueryResultList RESULTLIST;

    public DeleteregestBankflowQueryResult getResult() {
        return RESULT;
    }

    public DeleteregestBankflowQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class DeleteregestBankflowQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;
        /**
         * 查询总纪录数量
         */
        private String TTLREC;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public int getTotalRecord() {
            // TTLREC is parsed on every call, and nothing here checks this count against the size
            // of the REC list.
            return StrConvertTool.strToInt(TTLREC);
        }
    }

    /**
     * 银行明细
     */
    public class DeleteregestBankflowQueryResultList {
        private ArrayList<DeleteregestBankflowQuery> REC;

        /**
         * Returns the stored list itself, not a copy, so a caller that edits it changes this
         * reply.
         */
        public ArrayList<DeleteregestBankflowQuery> getREC() {
            return REC;
        }
    }

    public class DeleteregestBankflowQuery {

        /**
         * 银行ID
         */
        private String BI;
        /**
         * 银行卡号
         */
        private String BN;

        /**
         * 绑定日期
         */
        private String CT;
        /**
         * 操作类型
         */
        private String OTY;
        /**
         * 固定电话
         */
        private String P;
        /**
         * 移动电话
         */
        private String CP;
        /**
         * 开户分行名称
         */
        private String SBN;
        /**
         * 开户分行
         */
        private String SBI;

        public String getBankId() {
            return BI;
        }

        public String getBankCard() {
            // BN is decoded on each call rather than once, so the field keeps its stored form and
            // the decoded number is never cached.
            String str = EncryptUtil.decode(BN);
            return str;

        }

        /**
         * 操作类型：0：签约 1：改约 2：解约 3：强制修改
         */
        public String getOperType() {
            // Codes 0 to 3 map to sign, change, cancel and forced change; any other code, null
            // included, is returned as is. For example, "1" gives 改约 and "9" gives "9".
            if ("0".equals(OTY)) {
                return "签约";
            } else if ("1".equals(OTY)) {
                return "改约";
            } else if ("2".equals(OTY)) {
                return "解约";
            } else if ("3".equals(OTY)) {
                return "强制修改";
            }
            return OTY;
        }

        public String getDate() {
            return CT;
        }

        public String getBranchNm() {
            return SBN;
        }

        public String getSBI() {
            return SBI;
        }

        public String getTelePhone() {
            String str = EncryptUtil.decode(P);
            return str;
        }

        public String getMobilePhone() {
            String str = EncryptUtil.decode(CP);
            return str;
        }
    }

}
