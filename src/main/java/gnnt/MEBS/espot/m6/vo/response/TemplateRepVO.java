/*
 * Holds the parsed reply to a template list request: RESULT carries the return code, message and
 * total count, and RESULTLIST wraps the TemplateInfo records. Numeric fields are kept as strings
 * and converted by StrConvertTool only when their getters are called. TemplateInfo also has two
 * fields, isGroup and groupName, with their own setters, so a list can mix group entries with
 * template entries.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板列表返回结果
 */
public class TemplateRepVO extends RepVO {
    /**
     * Both stay null until filled, and the getters return them as they are, so callers should
     * check for null.
     */
    private TemplateResult RESULT;
    private TemplateResultList RESULTLIST;

    public TemplateResult getResult() {
        return RESULT;
    }

    public TemplateResultList getResultList() {
        return RESULTLIST;
    }

    public class TemplateResultList {
        private ArrayList<TemplateInfo> REC;

        /**
         * Returns the internal ArrayList itself, typed as List, so changes made by the caller show
         * up in this object; it is null when REC was never filled.
         */
        public List<TemplateInfo> getTemplateList() {
            return REC;
        }
    }

    public class TemplateInfo {//模板

        private String I;//id

        private String N;//模板标题

        private String B;//分类別ID

        private String C;//商品名称

        private String T;//类型

        private String Q;//数量

        private String P;//货价

        private String PER;//期限

        private String BS;//买卖方向（1买，2卖）

        private String TP;//模板类型

        private String V;//是否有效

        /**
         * Starts false, and groupName starts as an empty string, so a record counts as a group
         * only after setGroup(true).
         */
        private boolean isGroup = false;//是否是分组model

        private String groupName = "";//分组名

        public String getID() {
            return I;
        }

        public String getTitle() {
            return N;
        }

        public String getClassifyID() {
            return B;
        }

        public String getCommodityName() {
            return C;
        }

        public String getQuantity() {
            return Q;
        }

        public String getPrice() {
            return P;
        }

        public String getPeriod() {
            return PER;
        }

        public String getBuyOrSell() {
            return BS;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        /**
         * Maps "1" to 买 and "2" to 卖; any other value, null included, gives an empty string, since
         * the literal is the receiver of equals.
         */
        public String getBuyOrSellString() {
            if ("1".equals(BS)) {
                return "买";
            } else if ("2".equals(BS)) {
                return "卖";
            } else {
                return "";
            }
        }

        public String getIsValid() {
            return V;
        }

        public String getType() {
            return T;
        }

        /**
         * TP is converted on each call, so a changed string gives a new result without any
         * caching.
         */
        public int getTemplateType() {
            return StrConvertTool.strToInt(TP);
        }
    }

    public class TemplateResult {
        private String RETCODE;
        private String MESSAGE;
        private String TRD;

        /**
         * RETCODE is parsed as a long on every call rather than once.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Unlike the other conversions here, passes -1 as the second argument to strToInt.
         */
        public int getTotalNumber() {
            return StrConvertTool.strToInt(TRD, -1);
        }
    }
}
