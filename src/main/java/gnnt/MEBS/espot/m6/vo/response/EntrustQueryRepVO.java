/*
 * Holds the reply to a query of the user's orders: a return code and message, then a list of order
 * records. Each record has an ID, time, title, price, quantities, unit, direction, state and
 * dealer ID. Direction and state are converted to int with StrConvertTool on each call, while
 * price and quantities stay strings. The record list itself is returned without a null guard.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的委托查询返回
 */
public class EntrustQueryRepVO extends RepVO {
    private EntrustQueryResult RESULT;
    private EntrustQueryResultList RESULTLIST;

    public EntrustQueryResult getResult() {
        return RESULT;
    }

    public EntrustQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class EntrustQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class EntrustQueryResultList {
        private ArrayList<EntrustInfo> REC;

        /**
         * Returns REC itself, so the result is null when no list was set, and changes the caller
         * makes alter this reply.
         */
        public List<EntrustInfo> getEntrustInfoList() {
            return REC;
        }
    }

    public class EntrustInfo {
        private String N;//委托ID
        private String TI;//委托时间
        private String ORT;//标题
        private String PRI;//价格
        private String QY;//数量
        private String TQ;//已成交数量
        private String UT;//单位
        private String BS;//买卖方向
        private String STA;//委托状态
        private String D;//交易商ID

        public String getEntrustNo() {
            return N;
        }

        public String getTime() {
            return TI;
        }

        public String getTitle() {
            return ORT;
        }

        public String getPrice() {
            return PRI;
        }

        public String getQuantity() {
            return QY;
        }

        public String getTradeQuantity() {
            return TQ;
        }

        public String getUnit() {
            return UT;
        }

        /**
         * Parsed on each call, so a screen comparing directions works on ints rather than on the
         * raw BS text.
         */
        public int getBuySell() {
            return StrConvertTool.strToInt(BS);
        }

        public int getState() {
            return StrConvertTool.strToInt(STA);
        }

        public String getDealerID() {
            return D;
        }
    }
}
