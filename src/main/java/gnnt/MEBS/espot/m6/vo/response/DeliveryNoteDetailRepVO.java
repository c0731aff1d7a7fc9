/*
 * Holds the reply for one warehouse receipt in two parts. RESULT holds the return code, message,
 * title, category and variety IDs, quantity and warehouse ID, and RESULTLIST holds the receipt's
 * property records. getPropertyList guards against a missing record list so callers can iterate
 * without a null check. The ID and quantity getters return raw strings that callers must parse
 * themselves.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 仓单详情返回结果
 */
public class DeliveryNoteDetailRepVO extends RepVO {
    private DeliveryNoteDetailResult RESULT;
    private DeliveryNoteDetailResultList RESULTLIST;

    public DeliveryNoteDetailResult getResult() {
        return RESULT;
    }

    public DeliveryNoteDetailResultList getResultList() {
        return RESULTLIST;
    }

    public class DeliveryNoteDetailResult {
        private String RETCODE;
        private String MESSAGE;
        private String TN;//标题
        private String CI;//品种分类ID
        private String BI;//品种ID
        private String NUM;//数量
        private String WI;//仓库ID

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTitleName() {
            return TN;
        }

        public String getCommodityTypeId() {
            return CI;
        }

        public String getNameId() {
            return BI;
        }

        public String getNum() {
            return NUM;
        }

        public String getWareHouseId() {
            return WI;
        }
    }

    public class DeliveryNoteDetailResultList {
        private ArrayList<Property> REC;

        /**
         * Returns a new empty list when REC is null, otherwise REC itself, so changes made through
         * the returned list stay in this reply.
         */
        public ArrayList<Property> getPropertyList() {
            return REC == null ? new ArrayList<Property>() : REC;
        }
    }

    /**
     * The single-letter fields are read back unchanged, and nothing here checks that a type ID
     * matches its type name.
     */
    public class Property {
        private String T;//属性类型名称
        private String TI;//属性类型ID
        private String P;//属性名称
        private String N;//属性值

        public String getPropertyType() {
            return T;
        }

        public String getPropertyTypeId() {
            return TI;
        }

        public String getPropertyName() {
            return P;
        }

        public String getPropertyValue() {
            return N;
        }
    }
}
