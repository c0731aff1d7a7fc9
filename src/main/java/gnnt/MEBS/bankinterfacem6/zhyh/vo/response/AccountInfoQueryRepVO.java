/*
 * Reply for the current trading account query. The whole payload sits in the RESULT field, an
 * inner AccountInfoQueryResult whose getters turn the raw strings into usable values: the return
 * code is parsed to a long, the institution type code is mapped to a label, and the ID number is
 * decoded through EncryptUtil.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 取得当前交易账号信息
 */
public class AccountInfoQueryRepVO extends RepVO {
    private AccountInfoQueryResult RESULT;

    public AccountInfoQueryResult getResult() {
        return RESULT;
    }

    public class AccountInfoQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /**
         * 用户的机构类型 "1"企业 "2"个人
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
         * 获取协议定义错误代码
         */
        public long getRetcode() {
            // The code arrives as a string and is parsed again by StrConvertTool.strToLong on each
            // call.
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * 获取机构类型代码
         */
        public String getUserTypeId() {
            return UT;
        }

        public String getUserTypeNm() {
            // Only "1" and "2" get a label; any other value, null included, is returned unchanged,
            // so callers may see the raw code.
            if ("1".equals(UT)) {
                return "企业";
            } else if ("2".equals(UT)) {
                return "个人";
            }
            return UT;
        }

        public String getCredentialTypeId() {
            return CT;
        }

        public String getCredentialCard() {
            String str = EncryptUtil.decode(IDC);
            return str;
        }

        public String getAccount() {
            return CN;
        }
    }
}
