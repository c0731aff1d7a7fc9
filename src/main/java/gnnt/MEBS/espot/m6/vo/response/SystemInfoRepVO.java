/*
 * Holds the parsed reply to the system information query: trading day, deadlines and default
 * margin in RESULT, and warehouses as REC records in RESULTLIST. As RepVOTest shows for replies of
 * this shape, each field is filled from the tag of the same name, so a field renamed away from its
 * tag stays null. A reply without RESULTLIST leaves getResultList null, and WarList reads the
 * outer RESULTLIST directly and turns that case into an empty list.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统信息查询返回
 */
public class SystemInfoRepVO extends RepVO {
    private SystemInfoResult RESULT;
    private SystemInfoResultList RESULTLIST;

    public SystemInfoResult getResult() {
        return RESULT;
    }

    public SystemInfoResultList getResultList() {
        return RESULTLIST;
    }

    public class SystemInfoResult {
        private String RETCODE;
        private String MESSAGE;
        /** 交易日 */
        private String TD;
        /** 备款备货期限（小时） */
        private String TPT;
        /** 延期交收期限 */
        private String DPT;
        /** 指定信息有效期 */
        private String OVT;
        /** 默认保证金方式 */
        private String DMM;
        /** 默认保证金值 */
        private String DMR;

        /**
         * Parsed with StrConvertTool.strToLong, so a missing or non-numeric RETCODE reads as 0.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getTradeDay() {
            return TD;
        }

        public String getTPT() {
            return TPT;
        }

        public String getDPT() {
            return DPT;
        }

        public String getOVT() {
            return OVT;
        }

        public String getDMM() {
            return DMM;
        }

        public String getDMR() {
            return DMR;
        }
    }

    public class SystemInfoResultList {
        /** 仓库（每个 REC 一个） */
        private ArrayList<War> REC;

        public WarList getWarList() {
            return new WarList();
        }
    }

    public class WarList {

        /** The reply's warehouses; never null. */
        public List<War> getWarList() {
            // When records exist, the parsed list itself is returned rather than a copy, so
            // changing it changes the reply.
            return RESULTLIST == null || RESULTLIST.REC == null ? new ArrayList<War>() : RESULTLIST.REC;
        }
    }

    public class War {
        /** 仓库ID */
        private String WI;
        /** 仓库名称 */
        private String WN;

        public String getWarID() {
            return WI;
        }

        public String getWarName() {
            return WN;
        }
    }
}
