/*
 * Holds a dealer-information reply: a return code, parsed to a long by StrConvertTool on each
 * call, a message, and the dealer's ID, name, contact, fax, email and address, all returned as the
 * stored strings.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 交易商信息返回
 */
public class DealerInfoRepVO extends RepVO {
    private DealerInfoResult RESULT;

    public DealerInfoResult getResult() {
        return RESULT;
    }

    /**
     * No field is validated or formatted here, so an email or fax value is passed through exactly
     * as held, including null.
     */
    public class DealerInfoResult {
        private String RETCODE;
        private String MESSAGE;
        /** 交易商ID */
        private String DI;
        /** 名称 */
        private String DN;
        /** 联系人 */
        private String CN;
        /** 传真 */
        private String FAX;
        /** 邮箱 */
        private String EM;
        /** 地址 */
        private String AD;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getDealerID() {
            return DI;
        }

        public String getDealerName() {
            return DN;
        }

        public String getContactName() {
            return CN;
        }

        public String getFax() {
            return FAX;
        }

        public String getEmail() {
            return EM;
        }

        public String getAddress() {
            return AD;
        }
    }
}
