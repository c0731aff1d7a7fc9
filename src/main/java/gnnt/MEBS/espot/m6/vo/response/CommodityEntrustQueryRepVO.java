/*
 * Holds the commodity-order query reply: a result with a return code and message, plus a list of
 * orders. Each order record keeps its values as strings. The getters return text fields as they
 * are and, through StrConvertTool, turn price and quantities into doubles and direction, delivery
 * type, trade way and mode into ints.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品委托查询返回
 */
public class CommodityEntrustQueryRepVO extends RepVO {
    private CommodityEntrustQueryResult RESULT;
    private CommodityEntrustQueryResultList RESULTLIST;

    public CommodityEntrustQueryResult getResult() {
        return RESULT;
    }

    public CommodityEntrustQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CommodityEntrustQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class CommodityEntrustQueryResultList {
        private ArrayList<CommodityEntrustInfo> REC;

        /**
         * Returns REC itself, not a copy, and null when no list was filled in, unlike
         * BankQueryRepVO, which builds an empty list instead.
         */
        public List<CommodityEntrustInfo> getCommodityEntrustInfoList() {
            return REC;
        }
    }

    public class CommodityEntrustInfo {
        private String N;//委托ID
        private String TI;//委托时间
        private String PRI;//价格
        private String QY;//数量
        private String TQ;//已成交数量
        private String TP;//交收方式
        private String D;//交易商ID
        private String CN;//商品名称
        private String ORT;//标题
        private String UT;//单位
        private String BS;//买卖方向
        private String TF;//成交方式
        private String TM;//交易模式
        private String MTQ;//起订量
        private String TU;//交易单位
        private String PF;//是否卖仓单
        private String SN;//集市名称

        public String getEntrustNo() {
            return N;
        }

        /**
         * getEffectiveTime returns TI, which the field note calls the order time.
         */
        public String getEffectiveTime() {
            return TI;
        }

        public double getPrice() {
            return StrConvertTool.strToDouble(PRI);
        }

        public double getQuantity() {
            return StrConvertTool.strToDouble(QY);
        }

        /**
         * TQ, the already traded part, is read separately from QY, so callers work out any
         * remainder themselves.
         */
        public double getTradeQuantity() {
            return StrConvertTool.strToDouble(TQ);
        }

        /**
         * getDeliveryType reads TP, which the field note calls the settlement method.
         */
        public int getDeliveryType() {
            return StrConvertTool.strToInt(TP);
        }

        public String getDealerID() {
            return D;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getTitle() {
            return ORT;
        }

        public String getUnit() {
            return UT;
        }

        public int getBuySell() {
            return StrConvertTool.strToInt(BS);
        }

        public int getTradeWay() {
            return StrConvertTool.strToInt(TF);
        }

        public int getTradeMode() {
            return StrConvertTool.strToInt(TM);
        }

        public double getMinQuantity() {
            return StrConvertTool.strToDouble(MTQ);
        }

        public double getTradeUnit() {
            return StrConvertTool.strToDouble(TU);
        }

        /**
         * True only when PF is exactly "1"; any other value or null gives false.
         */
        public boolean isSellBill() {
            return "1".equals(PF);
        }

        /**
         * getStoreName returns SN, the market name per the field note.
         */
        public String getStoreName() {
            return SN;
        }
    }
}
