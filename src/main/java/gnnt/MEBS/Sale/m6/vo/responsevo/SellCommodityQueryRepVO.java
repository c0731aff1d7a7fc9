/*
 * Reply to the listed-commodity query, holding the return code, message, the counter to send on
 * the next query and a reload mark, plus the list of changed commodities with price and quantity
 * as text. A caller stores getCounter for the next SellCommodityQueryReqVO and checks getReload to
 * see whether the commodity data must be loaded again.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂牌商品查询返回结果
 */
public class SellCommodityQueryRepVO extends RepVO {
    private SellCommodityQueryResult RESULT;
    private SellCommodityQueryResultList RESULTLIST;

    public SellCommodityQueryResult getResult() {
        return RESULT;
    }

    public SellCommodityQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class SellCommodityQueryResult {
        private String RETCODE;
        private String MESSAGE;
        /** 计数器 */
        private String CNT;
        /** 需要重新加载商品时出现 */
        private String RL;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public long getCounter() {
            return StrConvertTool.strToLong(CNT);
        }

        public String getReload() {
            // Returned as raw text. Per the field note, it is present only when commodities need
            // reloading, so a non-null value is the signal.
            return RL;
        }
    }

    public class SellCommodityQueryResultList {
        private ArrayList<SellCommodityInfo> REC;

        public List<SellCommodityInfo> getSellCommodityInfoList() {
            return REC;
        }
    }

    public class SellCommodityInfo {
        /** 商品代码 */
        private String CO;
        /** 挂牌价 */
        private String P;
        /** 挂牌数量 */
        private String Q;

        public String getCommodityID() {
            return CO;
        }

        public String getPrice() {
            return P;
        }

        public String getQuantity() {
            return Q;
        }
    }
}
