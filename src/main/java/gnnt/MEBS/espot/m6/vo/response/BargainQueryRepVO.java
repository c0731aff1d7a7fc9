/*
 * Holds the bargain-query reply: a result with a return code and message, plus a list of bargains.
 * Each bargain gives its number, order, commodity, price, quantity, unit, time, state, direction
 * and refusal reason. Price and quantity stay strings, while state and direction are turned into
 * ints.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 议价查询返回
 */
public class BargainQueryRepVO extends RepVO {
    private BargainQueryResult RESULT;
    private BargainQueryResultList RESULTLIST;

    public BargainQueryResult getResult() {
        return RESULT;
    }

    public BargainQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BargainQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class BargainQueryResultList {
        private ArrayList<BargainInfo> REC;

        /**
         * Returns REC itself, not a copy, and gives null when no list was filled in, so callers
         * test for null.
         */
        public List<BargainInfo> getBargainInfoList() {
            return REC;
        }
    }

    public class BargainInfo {
        private String BN;//议价号
        private String OI;//委托ID
        private String CN;//商品名称
        private String PRI;//议价价格
        private String QTY;//议价数量
        private String UT;//单位
        private String TI;//议价时间
        private String STA;//议价状态
        private String BT;//1发起的 2收到的
        private String RMK;//拒绝理由

        public String getBargainNo() {
            return BN;
        }

        public String getOrderID() {
            return OI;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getPrice() {
            return PRI;
        }

        public String getQuantity() {
            return QTY;
        }

        public String getUnit() {
            return UT;
        }

        public String getTime() {
            return TI;
        }

        public int getState() {
            return StrConvertTool.strToInt(STA);
        }

        /**
         * Per the field note, 1 is a bargain this user started and 2 is one this user received.
         */
        public int getBargainType() {
            return StrConvertTool.strToInt(BT);
        }

        /**
         * RMK holds the reason the bargain was refused, per its note.
         */
        public String getRemark() {
            return RMK;
        }
    }
}
