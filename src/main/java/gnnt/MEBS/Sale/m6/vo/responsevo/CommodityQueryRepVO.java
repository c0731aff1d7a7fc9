/*
 * Reply to the commodity query, made of a result part with the return code and message and a list
 * part with one entry per commodity. The code and status arrive as text and are turned into
 * numbers through StrConvertTool only when their getters run.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 发售商品查询返回结果
 */
public class CommodityQueryRepVO extends RepVO {
    private CommodityQueryResult RESULT;
    private CommodityQueryResultList RESULTLIST;

    public CommodityQueryResult getResult() {
        return RESULT;
    }

    public CommodityQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CommodityQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class CommodityQueryResultList {
        private ArrayList<M_CommodityInfo> REC;

        public List<M_CommodityInfo> getCommodityInfoList() {
            // Returns the held list itself, so any change the caller makes shows in this reply.
            return REC;
        }
    }

    public class M_CommodityInfo {
        /** 商品代码 */
        private String CO;
        /** 商品名称 */
        private String CN;
        /** 状态 0正常 1已退市 2即将退市 */
        private String S;

        public String getCommodityID() {
            return CO;
        }

        public String getCommodityName() {
            return CN;
        }

        public int getStatus() {
            // Per the field note, 0 means normal, 1 means delisted and 2 means soon to be
            // delisted.
            return StrConvertTool.strToInt(S);
        }
    }
}
