/*
 * Reply for the current signing information query, built like the signing-record reply: a RESULT
 * header and a RESULTLIST wrapper around an ArrayList of per-bank entries. The header adds the
 * holder's type, ID type, ID number, account name and the IR value, and each entry adds phone
 * numbers, the MB, IB and PB values and branch data. On each call, getters decode the ID number,
 * card number and phones through EncryptUtil, and they turn the type code and PB into a label or a
 * boolean.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询当前签约信息
 */
public class RegestInfoQueryRepVO extends RepVO {
    /**
     * 查询结果
     */
    private RegestInfoQueryResult RESULT;
    /**
     * 明细纪录
     */
    private RegestInfoQueryResultList RESULTLIST;

    public RegestInfoQueryResult getResult() {
        return RESULT;
    }

    public RegestInfoQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class RegestInfoQueryResult {
        /**
         * 错误代码
         */
        private String RETCODE;
        /**
         * 错误信息
         */
        private String MESSAGE;
        /**
         * 用户的机构类型 1：企业 2：个人
         */
        private String UT;
        /**
         * 用户的证件类型
         */
        private String CT;
        /**
         * 用户的证件号码
         */
        private String IDC;
        /**
         * 交易账号名称
         */
        private String CN;
        /**
         * 是否在签约期限内存在可用银行
         */
        private String IR;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * 用户的机构类型 1：企业 2：个人
         */
        public String getUT() {
            // Returns the raw code; getUserTypeId returns the same field, and getUserTypeNm gives
            // its label.
            return UT;
        }

        /**
         * 用户的证件类型
         */
        public String getCT() {
            return CT;
        }

        /**
         * 用户的证件号码
         */
        public String getIDC() {
            // Unlike getCT and getCN, this getter decodes its field, so the caller receives the
            // decoded value rather than the stored form.
            return EncryptUtil.decode(IDC);
        }

        /**
         * 交易账号名称
         */
        public String getCN() {
            return CN;
        }

        /**
         * 是否在签约期限内
         */
        public String getRegestState() {
            return IR;
        }

        public String getUserTypeNm() {
            // Only "1" and "2" get a label; other values, null included, come back unchanged.
            if ("1".equals(UT)) {
                return "企业";
            } else if ("2".equals(UT)) {
                return "个人";
            }
            return UT;
        }

        /**
         * 获取机构类型代码
         *
         * @return 参考 UT说明
         */
        public String getUserTypeId() {
            return UT;
        }
    }

    /**
     * 银行明细
     */
    public class RegestInfoQueryResultList {
        private ArrayList<RegestInfo> REC;

        /**
         * Returns the stored list itself, not a copy.
         */
        public ArrayList<RegestInfo> getREC() {
            return REC;
        }
    }

    public class RegestInfo {
        /**
         * 银行ID
         */
        private String BI;
        /**
         * 银行卡号
         */
        private String BN;
        /**
         * 固定电话
         */
        private String P;
        /**
         * 移动电话
         */
        private String CP;
        /**
         * 是否手机客户银行
         */
        private String MB;
        /**
         * 开户分行名称
         */
        private String SBN;
        /**
         * 开户分行
         */
        private String SBI;
        /**
         * 是否绑定
         */
        private String IB;
        /**
         * 是否为主要
         */
        private String PB;

        public String getBankId() {
            return BI;
        }

        public String getBankCard() {
            return EncryptUtil.decode(BN);
        }

        public String getTelePhone() {
            return EncryptUtil.decode(P);
        }

        public String getMobilePhone() {
            return EncryptUtil.decode(CP);
        }

        public String getMB() {
            return MB;
        }

        public String getSBI() {
            return SBI;
        }

        public String getSBN() {
            return SBN;
        }

        public String getIsBind() {
            // IB is returned as the raw string, while PB is turned into a boolean by isMainBank.
            return IB;
        }

        public boolean isMainBank() {
            // Only an exact uppercase "Y" gives true; "y", "N" or null give false, because equals
            // is called on the literal and so never fails on null.
            if ("Y".equals(PB)) {
                return true;
            }
            return false;
        }
    }
}
