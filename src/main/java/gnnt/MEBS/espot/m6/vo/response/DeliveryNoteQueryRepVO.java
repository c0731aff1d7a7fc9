/*
 * Holds the reply listing warehouse receipts the user may link: a return code and message, plus
 * one record per receipt with its number, commodity, quantity, unit and warehouse name.
 * getDeliveryNoteList yields an empty list rather than null when no records are present.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 可关联仓单列表返回结果
 */
public class DeliveryNoteQueryRepVO extends RepVO {
    private DeliveryNoteQueryResult RESULT;
    private DeliveryNoteQueryResultList RESULTLIST;

    public DeliveryNoteQueryResult getResult() {
        return RESULT;
    }

    public DeliveryNoteQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class DeliveryNoteQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class DeliveryNoteQueryResultList {
        private ArrayList<DeliveryNote> REC;

        public ArrayList<DeliveryNote> getDeliveryNoteList() {
            // The empty list is new on each call, so adding to it does not change this reply. A
            // present REC is returned itself.
            return REC == null ? new ArrayList<DeliveryNote>() : REC;
        }
    }

    public class DeliveryNote {
        private String DN;//仓单号
        private String CN;//商品名称
        private String NUM;//数量
        private String UN;//单位
        private String WN;//仓库名称

        public String getDeliveryNoteNum() {
            return DN;
        }

        public String getCommodityName() {
            return CN;
        }

        /**
         * Quantity stays text, so "10.5" and "10" are both passed through as they are, and any
         * arithmetic needs the caller's own parse.
         */
        public String getNum() {
            return NUM;
        }

        public String getUnit() {
            return UN;
        }

        public String getWareHouseName() {
            return WN;
        }
    }
}
