/*
 * Holds the order details needed for price negotiation: return code and message, order ID,
 * commodity, price, unit, quantity and minimum quantity. It also holds both sides' margins,
 * direction, delivery place type, warehouse, term type, extension hours, date, the sell-receipt
 * flag, remaining quantity and trade unit. Direction is converted to int and the sell-receipt flag
 * to boolean. Every other value is returned as the stored string, so numeric checks such as
 * quantity against minimum quantity are left to the caller.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 议价用的委托信息返回
 */
public class SubOrderInfoRepVO extends RepVO {
    private SubOrderInfoResult RESULT;

    public SubOrderInfoResult getResult() {
        return RESULT;
    }

    public class SubOrderInfoResult {
        private String RETCODE;
        private String MESSAGE;
        /** 委托ID */
        private String OI;
        /** 商品名称 */
        private String CN;
        /** 价格 */
        private String PRI;
        /** 单位 */
        private String UT;
        /** 数量 */
        private String QTY;
        /** 起订量 */
        private String MTQ;
        /** 买方保证金 */
        private String BB;
        /** 卖方保证金 */
        private String SB;
        /** 买卖方向 */
        private String BS;
        /** 交收地类型 */
        private String DET;
        /** 交收仓库 */
        private String DWI;
        /** 交收期限类型 */
        private String DDT;
        /** 顺延小时 */
        private String DPH;
        /** 交收日期 */
        private String DD;
        /** 是否卖仓单 */
        private String PF;
        /** 剩余数量 */
        private String TQ;
        /** 交易单位 */
        private String TU;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getOrderId() {
            return OI;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getPrice() {
            return PRI;
        }

        public String getUnit() {
            return UT;
        }

        /**
         * QTY is the full order quantity, while TQ, returned by getTraceQuantity, holds the
         * remaining amount, so callers wanting what is still open use that getter.
         */
        public String getNumber() {
            return QTY;
        }

        public String getMinNumber() {
            return MTQ;
        }

        public String getBuyerBond() {
            return BB;
        }

        public String getSellerBond() {
            return SB;
        }

        public int getBuyOrSell() {
            return StrConvertTool.strToInt(BS);
        }

        public String getSettlementAddressType() {
            return DET;
        }

        public String getSettlementWareID() {
            return DWI;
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

        public boolean isSellBill() {
            // True only for the exact text "1", so null or any other value, "0" included, gives
            // false.
            return "1".equals(PF);
        }

        public String getTraceQuantity() {
            return TQ;
        }

        public String getTradeUnit() {
            return TU;
        }
    }
}
