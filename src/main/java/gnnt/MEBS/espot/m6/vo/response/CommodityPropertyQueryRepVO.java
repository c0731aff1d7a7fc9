/*
 * Holds the reply to a commodity property query. RESULT carries the return code and message, and
 * RESULTLIST carries one record per property, with its flags and a string of selectable values.
 * PropertyList turns that string into PropertyInfo entries, building a fresh list on every
 * getPropertyList call.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 商品属性查询返回结果：每条记录一个属性及其可选值列表
 */
public class CommodityPropertyQueryRepVO extends RepVO {
    private CommodityPropertyQueryResult RESULT;
    private CommodityPropertyQueryResultList RESULTLIST;

    public CommodityPropertyQueryResult getResult() {
        return RESULT;
    }

    public CommodityPropertyQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CommodityPropertyQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class CommodityPropertyQueryResultList {
        private ArrayList<CommodityProperty> REC;

        public ArrayList<CommodityProperty> getCommodityPropertyList() {
            // Never returns null: a missing REC gives a new empty list. A present REC is returned
            // itself, so edits to it change this reply.
            return REC == null ? new ArrayList<CommodityProperty>() : REC;
        }
    }

    /**
     * Every flag is kept as raw text, so a caller checking MI, VD or UC must compare the letters
     * itself.
     */
    public class CommodityProperty {
        private String PT;//属性类型名称
        private String PTI;//属性类型ID
        private String PN;//属性名称
        private String MI;//是否必填（Y/N）
        private String VD;//是否使用数值字典（Y/N）
        private String UC;//M：多选
        private String IT;//输入类型，1为数值
        private String PL;//可选值，用“|”分隔

        public String getPropertyType() {
            return PT;
        }

        public String getPropertyTypeId() {
            return PTI;
        }

        public String getBreedPropertyName() {
            return PN;
        }

        public String getIsMustInput() {
            return MI;
        }

        public String getIsValueDictionary() {
            return VD;
        }

        public String getIsUsedToCheck() {
            return UC;
        }

        public String getSupportedInputType() {
            return IT;
        }

        public PropertyList getPropertyList() {
            // Parses PL anew on each call, so two calls give two distinct lists with equal
            // contents.
            return new PropertyList(PL);
        }
    }

    /**
     * 一个属性的可选值列表
     */
    public class PropertyList {
        private final ArrayList<PropertyInfo> mList = new ArrayList<>();

        /**
         * Null or empty text gives an empty list.
         */
        PropertyList(String values) {
            if (values != null && values.length() > 0) {
                // The bar is escaped because split takes a regular expression, in which a bare |
                // matches the empty string and would split between every character. "A|B|" yields
                // "A" and "B", since trailing empty pieces are dropped, but "A||B" keeps an empty
                // middle entry, and no piece is trimmed.
                for (String value : values.split("\\|")) {
                    mList.add(new PropertyInfo(value));
                }
            }
        }

        public ArrayList<PropertyInfo> getPropertyInfoList() {
            return mList;
        }
    }

    public class PropertyInfo {
        private final String mName;//属性值

        PropertyInfo(String name) {
            mName = name;
        }

        public String getCommodityPropertyName() {
            return mName;
        }
    }
}
