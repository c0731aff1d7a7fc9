/*
 * Holds a saved template's details as the reply's RESULT tags, plus the commodity's properties as
 * REC records in RESULTLIST. Every value stays the string from the reply; only RETCODE is
 * converted, through StrConvertTool.strToLong, so a missing or non-numeric code reads as 0.
 * getResultList is null when the reply has no RESULTLIST, while getCommodityPropertyList covers a
 * list that has no records.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 模板详情返回结果，字段名与委托提交请求相同
 */
public class TemplateDetailRepVO extends RepVO {
    private TemplateDetailResult RESULT;
    private TemplateDetailResultList RESULTLIST;

    public TemplateDetailResult getResult() {
        return RESULT;
    }

    public TemplateDetailResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Field names are the reply's tags and the getter names differ from them, so match by tag when
     * adding a field.
     */
    public class TemplateDetailResult {
        private String RETCODE;
        private String MESSAGE;
        private String BS;//买卖方向
        private String ORT;//标题
        private String CN;//品种分类名称
        private String BN;//品种名称
        private String CI;//品种分类ID
        private String BI;//品种ID
        private String PRI;//价格
        private String QTY;//数量
        private String MTQ;//起订量
        private String TU;//递增量
        private String TF;//交易方式
        private String VH;//有效期
        private String TY;//交收方式
        private String PT;//货款支付方式
        private String DET;//交货地点类型
        private String DWI;//交收仓库
        private String DEA;//交货地点
        private String DDT;//交货时间类型
        private String DPH;//期限天数
        private String DD;//指定日期
        private String RMK;//附言

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getBuyOrSell() {
            return BS;
        }

        public String getOrderTitle() {
            return ORT;
        }

        /**
         * CN, the category name, is exposed as getBreedName and BN, the variety name, as
         * getCommodityName; the IDs pair the same way, CI to getBreedId and BI to getCommodityId.
         */
        public String getBreedName() {
            return CN;
        }

        public String getCommodityName() {
            return BN;
        }

        public String getBreedId() {
            return CI;
        }

        public String getCommodityId() {
            return BI;
        }

        /**
         * Price and quantity stay text; StrConvertTool can parse them, giving 0 for bad input.
         */
        public String getPrice() {
            return PRI;
        }

        public String getQuantity() {
            return QTY;
        }

        public String getMinTradeQuantity() {
            return MTQ;
        }

        public String getTradeUnit() {
            return TU;
        }

        public String getTradeWay() {
            return TF;
        }

        public String getVaildHours() {
            return VH;
        }

        public String getSettlementType() {
            return TY;
        }

        public String getPayType() {
            return PT;
        }

        public String getSettlementAddressType() {
            return DET;
        }

        public String getSettlementWareID() {
            return DWI;
        }

        public String getSettlementAddress() {
            return DEA;
        }

        public String getSettlementDayType() {
            return DDT;
        }

        public String getSettlementTerm() {
            return DPH;
        }

        public String getSettlementDate() {
            return DD;
        }

        public String getCodicil() {
            return RMK;
        }
    }

    public class TemplateDetailResultList {
        private ArrayList<CommodityProperty> REC;

        public ArrayList<CommodityProperty> getCommodityPropertyList() {
            // Once RESULTLIST exists this is never null: an absent REC gives a new empty list that
            // is not kept, so adding to it does not change the reply; otherwise the parsed list
            // itself is returned.
            return REC == null ? new ArrayList<CommodityProperty>() : REC;
        }
    }

    /**
     * One REC record: a property's type name, name and value, from tags T, P and N.
     */
    public class CommodityProperty {
        private String T;//属性类型名称
        private String P;//属性名称
        private String N;//属性值

        public String getPropertyType() {
            return T;
        }

        public String getPropertyName() {
            return P;
        }

        public String getPropertyValue() {
            return N;
        }
    }
}
