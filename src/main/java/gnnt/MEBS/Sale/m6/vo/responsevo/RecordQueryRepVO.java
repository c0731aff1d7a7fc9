/*
 * Shared reply for every record query, with a result part holding return code, message and tag,
 * plus a list of records. One RecordInfo shape covers orders, trades, holdings, applications and
 * transfers, so a given kind may leave some fields empty, and TQ changes meaning with the kind.
 * Side and state are parsed to int on each call; price, quantity and time stay as text.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录查询（委托、成交、持仓、申请、提货、转让）返回结果
 */
public class RecordQueryRepVO extends RepVO {
    private RecordQueryResult RESULT;
    private RecordQueryResultList RESULTLIST;

    public RecordQueryResult getResult() {
        return RESULT;
    }

    public RecordQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class RecordQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 请求时设置的标记（查询名） */
        private String TAG;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTag() {
            // Returns the tag from the reply, which per the field note names the query. A caller
            // handling several record kinds can use it to tell which one answered.
            return TAG;
        }
    }

    public class RecordQueryResultList {
        private ArrayList<RecordInfo> REC;

        public List<RecordInfo> getRecordList() {
            return REC;
        }
    }

    public class RecordInfo {
        /** 单号（委托、成交、申请） */
        private String ID;
        /** 商品代码 */
        private String CO;
        /** 买卖方向 */
        private String BS;
        /** 价格 */
        private String P;
        /** 数量 */
        private String Q;
        /** 成交数量（委托）或冻结数量（持仓） */
        private String TQ;
        /** 状态 */
        private String ST;
        /** 对方交易员 */
        private String IU;
        /** 时间 */
        private String T;

        public String getID() {
            return ID;
        }

        public String getCommodityID() {
            return CO;
        }

        public int getBuyOrSell() {
            return StrConvertTool.strToInt(BS);
        }

        public String getPrice() {
            return P;
        }

        public String getQuantity() {
            return Q;
        }

        public String getOtherQuantity() {
            // Holds the traded quantity for an order and the frozen quantity for a holding, per
            // the field note.
            return TQ;
        }

        public int getState() {
            return StrConvertTool.strToInt(ST);
        }

        public String getInUserID() {
            return IU;
        }

        public String getTime() {
            return T;
        }
    }
}
