/*
 * Holds the reply to a query for one of the user's own orders, in two parts: RESULT carries the
 * return code, the message and the order's fields, and RESULTLIST carries the order's property
 * records. All nested classes are inner (non-static) classes, so each instance belongs to an
 * enclosing reply object. That is how getORP in the list part reads the ORP string of the same
 * reply's RESULT to build image entries. Every getter returns its field as stored, except
 * getRetCode, which converts the code with StrConvertTool, and getORP, which builds a new list on
 * each call. No code here assigns RESULT, RESULTLIST or the nested fields, so they keep Java's
 * default null until set from outside this class.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 本人委托详情返回
 */
public class CommodityPersonalOderDetailRepVO extends RepVO {
    private CommodityPersonalOderDetailResult RESULT;
    private CommodityPersonalOderDetailResultList RESULTLIST;

    public CommodityPersonalOderDetailResult getResult() {
        return RESULT;
    }

    public CommodityPersonalOderDetailResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Flat record of one order. Every value stays a string, so any number or flag such as QTY,
     * PRI, PF or MT has to be parsed by the caller.
     */
    public class CommodityPersonalOderDetailResult {
        private String RETCODE;
        private String MESSAGE;
        /** 品种名称 */
        private String BN;
        /** 商品名称 */
        private String CN;
        /** 标题 */
        private String ORT;
        /** 买卖方向 */
        private String BS;
        /** 委托ID */
        private String OI;
        /** 委托时间 */
        private String TI;
        /** 附加条款 */
        private String RMK;
        /** 单位 */
        private String UT;
        /** 数量 */
        private String QTY;
        /** 价格 */
        private String PRI;
        /** 已成交数量 */
        private String TQ;
        /** 有效小时 */
        private String VH;
        /** 是否卖仓单 */
        private String PF;
        /** 仓单号 */
        private String SII;
        /** 成交方式 */
        private String TF;
        /** 是否直接支付履约保证金 */
        private String MT;
        /** 保证金支付期限 */
        private String TPH;
        /** 买方诚信保障金 */
        private String BB;
        /** 卖方诚信保障金 */
        private String SB;
        /** 起订量 */
        private String MTQ;
        /** 交易单位 */
        private String TU;
        /** 交收类型 */
        private String TY;
        /** 付款类型 */
        private String PT;
        /** 交收地类型 */
        private String DET;
        /** 交收仓库 */
        private String DWI;
        /** 交收地 */
        private String DEA;
        /** 买方履约保证金 */
        private String DMB;
        /** 卖方履约保证金 */
        private String DMS;
        /** 期限类型 */
        private String DDT;
        /** 顺延小时 */
        private String DPH;
        /** 交收日期 */
        private String DD;
        /** 图片ID，逗号分隔 */
        private String ORP;
        /** 委托状态 */
        private String STA;
        /** 撤单人 */
        private String WI;
        /** 撤单时间 */
        private String WT;

        /**
         * Converts RETCODE on each call rather than caching it, so the result always reflects the
         * field's current text.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getBreedName() {
            return BN;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getOrderTitle() {
            return ORT;
        }

        public String getBuyOrSell() {
            return BS;
        }

        public String getOrderID() {
            return OI;
        }

        public String getEffectiveTime() {
            return TI;
        }

        public String getCodicil() {
            return RMK;
        }

        public String getUnit() {
            return UT;
        }

        public String getQuantity() {
            return QTY;
        }

        public String getPrice() {
            return PRI;
        }

        public String getTradedQuantity() {
            return TQ;
        }

        public String getVaildHours() {
            return VH;
        }

        public String getIsSellInventory() {
            return PF;
        }

        public String getSellInventoryID() {
            return SII;
        }

        public String getTradeWay() {
            return TF;
        }

        public String getIsPaySecurityDesposity() {
            return MT;
        }

        public String getSecurityDepositPayHours() {
            return TPH;
        }

        public String getBuyerBond() {
            return BB;
        }

        public String getSellerBond() {
            return SB;
        }

        public String getMinTradeQuantity() {
            return MTQ;
        }

        public String getTradeUnit() {
            return TU;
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

        public String getBuyerSecurityDeposit() {
            return DMB;
        }

        public String getSellerSecurityDesposit() {
            return DMS;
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

        public String getOderState() {
            return STA;
        }

        public String getWithdrawalsID() {
            return WI;
        }

        public String getWithdrawalsTime() {
            return WT;
        }
    }

    /**
     * Inner class tied to the enclosing reply, which is what lets getORP reach that reply's
     * RESULT.
     */
    public class CommodityPersonalOderDetailResultList {
        /** 商品属性 */
        private ArrayList<CommodityProperty> REC;

        /**
         * Hands back the REC list itself, not a copy, and with no null check, so it is null when
         * REC was never set.
         */
        public List<CommodityProperty> getCommodityPropertyList() {
            return REC;
        }

        /** The images, one for each id of the result's ORP tag. */
        public List<OrderImage> getORP() {
            // A new list is built per call, so changes the caller makes never reach ORP, and two
            // calls give two separate lists.
            List<OrderImage> list = new ArrayList<>();
            // A null RESULT and a null ORP both lead to the empty list returned below.
            String ids = RESULT == null ? null : RESULT.ORP;
            if (ids != null) {
                // Splits on every comma. For example, " 12, ,34," gives " 12", " " and "34",
                // because String.split drops the trailing empty piece.
                for (String id : ids.split(",")) {
                    // Trimming both drops blank pieces and strips spaces, so the example above
                    // yields images with ids "12" and "34" in the order they appear. Duplicate ids
                    // are kept.
                    if (id.trim().length() > 0) list.add(new OrderImage(id.trim()));
                }
            }
            return list;
        }
    }

    /**
     * Property record of the order, with its three strings returned unchanged.
     */
    public class CommodityProperty {
        private String PT;//属性类型
        private String PN;//属性名称
        private String PV;//属性值

        public String getPropertyType() {
            return PT;
        }

        public String getPropertyName() {
            return PN;
        }

        public String getPropertyValue() {
            return PV;
        }
    }

    /**
     * Wraps one id taken from ORP. The constructor is package-private, so code outside this
     * package cannot create instances.
     */
    public class OrderImage {
        private final String imageID;

        OrderImage(String imageID) {
            this.imageID = imageID;
        }

        public String getImageID() {
            return imageID;
        }
    }
}
