/*
 * Holds the breed-and-commodity reply: a result with a return code and message, plus a flat list
 * of records, each one a commodity with its breed. getBreedInfoList groups the records by breed ID
 * into BreedInfo objects, each keeping its commodities in a CommodityList. The grouping is built
 * once, on the first call, and then kept.
 */
package gnnt.MEBS.espot.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 品种商品查询返回。每个 REC 是一个商品及其所属品种；getBreedInfoList 按品种归组。
 */
public class BreedCommodityQueryRepVO extends RepVO {
    private BreedCommodityQueryResult RESULT;
    private BreedCommodityQueryResultList RESULTLIST;

    public BreedCommodityQueryResult getResult() {
        return RESULT;
    }

    public BreedCommodityQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class BreedCommodityQueryResult {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class BreedCommodityQueryResultList {
        private ArrayList<BreedCommodity> REC;
        private ArrayList<BreedInfo> breedInfoList;

        /**
         * The breeds in the order of their first commodity, each with its commodities.
         */
        public ArrayList<BreedInfo> getBreedInfoList() {
            // The grouping is cached: later calls return the same list, so changes to REC made
            // after the first call do not show.
            if (breedInfoList == null) {
                breedInfoList = new ArrayList<>();
                if (REC != null) {
                    for (BreedCommodity rec : REC) {
                        BreedInfo breed = null;
                        // Each record scans the breeds found so far, so the cost grows with
                        // records times breeds. Example: records with BI A, B, A give breed A with
                        // two commodities, then breed B with one.
                        for (BreedInfo b : breedInfoList) {
                            // Each breed ID is added only once, so at most one breed can match,
                            // even though the loop does not stop on it.
                            if (b.BI.equals(rec.BI)) {
                                breed = b;
                            }
                        }
                        // The first record of a breed supplies its name, deposit type and deposit;
                        // the breed fields of later records are not read.
                        if (breed == null) {
                            breed = new BreedInfo(rec);
                            breedInfoList.add(breed);
                        }
                        // Only the commodity fields are copied, so the commodity object keeps no
                        // link to its record.
                        breed.commodityList.commodityInfoList.add(new CommodityInfo(rec));
                    }
                }
            }
            return breedInfoList;
        }
    }

    /** One REC: a commodity and its breed. */
    public class BreedCommodity {
        /** 品种ID */
        private String BI = "";
        /** 品种名称 */
        private String BN;
        /** 保证金方式 */
        private String DT;
        /** 保证金 */
        private String D;
        /** 商品ID */
        private String CI;
        /** 商品名称 */
        private String CN;
        /** 商品所属交易模式（1、2） */
        private String TM;
        /** 计量单位 */
        private String U;
    }

    /**
     * The breed fields are copied once into final fields, so a BreedInfo does not follow later
     * changes to its record.
     */
    public class BreedInfo {
        private final String BI;
        private final String BN;
        private final String DT;
        private final String D;
        private final CommodityList commodityList = new CommodityList();

        /**
         * The constructor is package-private, so only classes in this package can build breeds.
         */
        BreedInfo(BreedCommodity rec) {
            BI = rec.BI;
            BN = rec.BN;
            DT = rec.DT;
            D = rec.D;
        }

        public String getBreedID() {
            return BI;
        }

        public String getBreedName() {
            return BN;
        }

        public String getDepositType() {
            return DT;
        }

        public String getDeposit() {
            return D;
        }

        public CommodityList getCommodityList() {
            return commodityList;
        }
    }

    public class CommodityList {
        private final List<CommodityInfo> commodityInfoList = new ArrayList<>();

        public List<CommodityInfo> getCommodityInfoList() {
            return commodityInfoList;
        }
    }

    public class CommodityInfo {
        private final String CI;
        private final String CN;
        private final String TM;
        private final String U;

        CommodityInfo(BreedCommodity rec) {
            CI = rec.CI;
            CN = rec.CN;
            TM = rec.TM;
            U = rec.U;
        }

        public String getCommodityID() {
            return CI;
        }

        public String getCommodityName() {
            return CN;
        }

        public String getBelongTradeMode() {
            return TM;
        }

        public String getUnit() {
            return U;
        }
    }
}
