package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * Column tags of the quote tables (103 current price ... 121 volume against reserve), their titles
 * and the server sort type each one sorts by.
 */
public class TitleTagVO {
    public static final int[] DEFAULT_MULTI_QUOTE_ITEMS = {103, 110, 111, 109, 107, 105, 112, 114, 115, 116, 117, 118, 119, 120};
    public static final int[] DEFAULT_ISSUE_ITEMS = {103, 110, 111, 109, 118, 114, 115, 116, 117, 119};
    public static final int[] DEFAULT_QUOTE_ITEMS = {103, 110, 111, 107, 105, 109, 112, 117, 120};
    public static final int[] DEFAULT_ORDER_ITEMS = {103, 110, 111, 107, 108, 105, 106, 109, 112, 121};

    private static final int[] TITLES = {R.string.hq_col_103, R.string.hq_col_104, R.string.hq_col_105,
            R.string.hq_col_106, R.string.hq_col_107, R.string.hq_col_108, R.string.hq_col_109, R.string.hq_col_110,
            R.string.hq_col_111, R.string.hq_col_112, R.string.hq_col_113, R.string.hq_col_114, R.string.hq_col_115,
            R.string.hq_col_116, R.string.hq_col_117, R.string.hq_col_118, R.string.hq_col_119, R.string.hq_col_120,
            R.string.hq_col_121};

    /** Title of a column. Order quotes (trade type 4) call the reserve column "order volume". */
    public static int getResByTag(int tag, int tradeType) {
        if (tag == 112 && tradeType == 4) {
            return R.string.hq_col_112_order;
        }
        if (tag < 103 || tag > 121) {
            return R.string.hq_col_unknown;
        }
        return TITLES[tag - 103];
    }

    /** Sort type sent to the server for a column, -1 for a column that does not sort. */
    public static byte getSortTypeByTag(int tag) {
        switch (tag) {
            case 103: return 1;
            case 110: return 2;
            case 111: return 3;
            case 119: return 5;
            case 118: return 6;
            case 120: return 7;
            case 109: return 9;
            default: return -1;
        }
    }
}
