/*
 * Holds the bank-query reply: a result with a return code and message, plus a list of bank
 * records. getBankList splits the records by direction, giving either the deposit-in or the
 * withdrawal-out banks as asked.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入金银行查询返回：每条记录是一个银行在一个方向（入金或出金）上的设置
 */
public class BankQueryRepVO extends RepVO {
    private BankQueryResult RESULT;
    private BankQueryResultList RESULTLIST;

    public BankQueryResult getResult() {
        return RESULT;
    }

    public BankQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BankQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class BankQueryResultList {
        private ArrayList<Bank> REC;

        /**
         * The banks of one direction ("0" in, "1" out); empty when the reply has none.
         */
        public List<Bank> getBankList(String type) {
            // A new list is built on each call, so callers may change it without touching REC.
            List<Bank> list = new ArrayList<>();
            if (REC != null) {
                for (Bank bank : REC) {
                    // The type goes first in equals, so a null type throws NullPointerException,
                    // while a record with a null TY simply fails to match. Example: records with
                    // TY "0", "1", "0" and type "0" give the first and third records.
                    if (type.equals(bank.TY)) {
                        list.add(bank);
                    }
                }
            }
            return list;
        }
    }

    public class Bank {
        /** 银行代码 */
        private String BC;
        /** 银行名称 */
        private String BN;
        /** 方向(0入金，1出金) */
        private String TY;
        /** 是否需要资金密码(Y/N) */
        private String FP;
        /** 是否需要银行密码(Y/N) */
        private String BP;

        public String getCode() {
            return BC;
        }

        public String getName() {
            return BN;
        }

        /**
         * Only an exact "Y" counts; "y", "N" or null all give false.
         */
        public boolean isAskFundsPassword() {
            return "Y".equals(FP);
        }

        public boolean isAskBankPassword() {
            return "Y".equals(BP);
        }
    }
}
