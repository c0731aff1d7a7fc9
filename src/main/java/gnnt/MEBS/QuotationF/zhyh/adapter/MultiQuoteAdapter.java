/*
 * Adapts a sortable quote list to the table list base class, so each row shows a commodity's name,
 * its code and one formatted cell for each configured column tag. Rows come from two sources: a
 * window list that starts at the first visible position, and a full-length cache indexed by
 * absolute position. Names and decimal precision come from a commodity property table keyed by
 * market and commodity ID. Callers set the column tags, property table, lists, visible window and
 * count. Only setCount and setCommodityTable trigger a redraw, so list changes appear after one of
 * them.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.SortNewResponseVO;
import gnnt.MEBS.TableListView.TableBaseAdapter;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Hashtable;
import java.util.List;

public class MultiQuoteAdapter extends TableBaseAdapter {
    /**
     * Column tags in display order; column index n renders the field chosen by mColumnTagArray[n].
     */
    protected int[] mColumnTagArray;
    /**
     * Row count reported to the list, set independently of the size of either data source.
     */
    protected int mCount;
    protected Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityMap;
    protected List<SortNewResponseVO.Sort> mSortList;
    protected RHColor mRhColor;
    /**
     * Indexed by absolute row position and used for rows that fall outside the window held in
     * mSortList.
     */
    protected SortNewResponseVO.Sort[] mSortCache;
    /**
     * Returned as the name whenever no row, or no non-empty commodity name, is found.
     */
    protected final String mNameDefault = "加载中......";

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return mColumnTagArray == null ? 0 : mColumnTagArray.length;
    }

    /**
     * Every cell starts as "--" in the normal color, so a recycled view shows no stale value when
     * data is missing. The method then reads the row, picks a value by column tag and formats it
     * with the commodity's precision. Precision is forced to 0 for volumes and to 2 for ratios,
     * and setColor colors the result.
     */
    @Override
    public void setColumnText(TextView tvColumn, int position, int column) {
        tvColumn.setText("--");
        tvColumn.setTextColor(mRhColor.clNormal);
        if (mSortList == null || mSortList.isEmpty()) {
            return;
        }
        SortNewResponseVO.Sort data;
        // mSortList holds only the window starting at mFirstPosition. With first 20, row 25 reads
        // list index 5, while row 10 gives -10 and falls back to mSortCache[10].
        int listPosition = position - mFirstPosition;
        if (listPosition < mSortList.size() && listPosition >= 0) {
            data = mSortList.get(listPosition);
        } else if (mSortCache != null && position < mSortCache.length) {
            data = mSortCache[position];
        } else {
            return;
        }
        if (data == null) {
            return;
        }
        int columnTag = mColumnTagArray[column];
        CommodityInfo info = new CommodityInfo(data.marketID, data.commodityID);
        CommodityPropertyResponseVO.CommodityProperty commodityProperty = mCommodityMap.get(info);
        // Precision stays 0 when the property table has no entry or no name for this commodity, so
        // prices then print without decimals.
        int precision = 0;
        if (commodityProperty != null && commodityProperty.commodityName != null) {
            precision = commodityProperty.getPrecision();
        }
        String suffixe = "";
        float balancePrice = data.yesterBalancePrice;
        double quoteValue = 0;
        // Collects an optional sign, the formatted number and the suffix before they are set on
        // the view.
        StringBuffer buffer = new StringBuffer();
        switch (columnTag) {
            case 103: // current price
                quoteValue = data.curPrice;
                break;
            case 104: // current volume
                quoteValue = data.curAmount;
                precision = 0;
                break;
            case 105: // sell price
                quoteValue = data.sellPrice;
                break;
            case 106: // sell volume
                quoteValue = data.sellAmount;
                precision = 0;
                break;
            case 107: // buy price
                quoteValue = data.buyPrice;
                break;
            case 108: // buy volume
                quoteValue = data.buyAmount;
                precision = 0;
                break;
            case 109: // total volume
                quoteValue = data.totalAmount;
                precision = 0;
                break;
            case 110: // change
                // Change stays 0 unless both prices are non-zero, and a positive change gets a
                // leading "+". For example, 105 against 100 shows "+5" at precision 0.
                if (balancePrice != 0 && data.curPrice != 0) {
                    quoteValue = (data.curPrice - balancePrice);
                }
                if (quoteValue > 0) {
                    buffer.append("+");
                }
                break;
            case 111: // change rate
                // For example, current 105 against yesterday's 100 gives (5 / 100) * 100 = 5,
                // shown as "5.00%".
                if (balancePrice > 0 && data.curPrice > 0) {
                    quoteValue = (data.curPrice - balancePrice) / balancePrice * 100f;
                }
                suffixe = "";
                precision = 2;
                break;
            case 112: // reserve
                quoteValue = data.reserveCount;
                break;
            case 113: // balance price
                quoteValue = data.balancePrice;
                break;
            case 114: // open price
                quoteValue = data.openPrice;
                break;
            case 115: // high price
                quoteValue = data.highPrice;
                break;
            case 116: // low price
                quoteValue = data.lowPrice;
                break;
            case 117: // yesterday's balance price
                quoteValue = data.yesterBalancePrice;
                break;
            case 118: // total money
                quoteValue = data.totalMoney;
                break;
            case 119: // volume ratio
                quoteValue = data.amountRate;
                precision = 2;
                break;
            case 120: // consign ratio
                quoteValue = data.consignRate;
                suffixe = "%";
                precision = 2;
                break;
            case 121: // turnover against reserve
                if (data.reserveCount > 0) {
                    // Total volume as a percentage of reserve: 300 over 1200 gives 25, shown as
                    // "25.00%". With no reserve the value stays 0 and no suffix is set.
                    quoteValue = data.totalAmount / (double) data.reserveCount * 100.0;
                    suffixe = "%";
                    precision = 2;
                }
                break;
        }

        // Change rate shows "--" when it is -100, or when it is 0 with no current price. A zero
        // rate with a non-zero price prints "0.00%".
        if (columnTag == 111) {
            if (quoteValue != -100 && (quoteValue != 0 || data.curPrice != 0)) {
                buffer.append(CommonUtils.FloatToString(quoteValue, precision));
                buffer.append("%");
            } else {
                buffer.append("--");
            }
        } else {
            // Zero normally means no data and shows "--" with the suffix dropped. A flat change
            // with a positive price shows "0", and consign ratio shows "0.00%". Turnover shows
            // "0.00%" when volume ratio and reserve are both positive.
            if (quoteValue == 0) {
                if ((columnTag == 110) && data.curPrice > 0) {
                    buffer.append("0");
                } else if (columnTag == 120) {
                    buffer.append("0.00");
                } else if ((columnTag == 121) && data.amountRate > 0 && data.reserveCount > 0) {
                    buffer.append("0.00");
                } else {
                    suffixe = "";
                    buffer.append("--");
                }
            } else {
                // Total money, total volume and reserve go through formatBigNumber instead of
                // fixed-precision formatting.
                if (columnTag == 118 || columnTag == 109 || columnTag == 112) {
                    buffer.append(StrConvertTool.formatBigNumber(quoteValue));
                } else {
                    buffer.append(CommonUtils.FloatToString(quoteValue, precision));
                }
            }
        }

        buffer.append(suffixe);
        tvColumn.setText(buffer.toString());
        // Colors use the computed value, so a cell shown as "--" is still colored by its numeric
        // 0.
        setColor(tvColumn, quoteValue, balancePrice, columnTag);
    }

    /**
     * Change columns are colored by sign, and a fixed set of columns use fixed colors. Every other
     * column compares its value with yesterday's balance price. A zero value below a positive
     * balance price, such as 0 against 100, gets the equal color rather than decrease.
     */
    protected void setColor(TextView tvColumn, double quoteValue, float balancePrice, int columnTag) {
        switch (columnTag) {
            // change and change rate
            case 110:
            case 111:
                if (quoteValue > 0) {
                    tvColumn.setTextColor(mRhColor.clIncrease);
                } else if (quoteValue == 0) {
                    tvColumn.setTextColor(mRhColor.clEqual);
                } else {
                    tvColumn.setTextColor(mRhColor.clDecrease);
                }
                break;
            // total money, turnover, consign ratio
            case 118:
            case 121:
            case 120:
                tvColumn.setTextColor(mRhColor.clNumber);
                break;
            // yesterday's balance price
            case 117:
                tvColumn.setTextColor(mRhColor.clEqual);
                break;
            // volume columns
            case 119:
            case 104:
            case 106:
            case 108:
            case 109:
                tvColumn.setTextColor(mRhColor.clVolume_list);
                break;
            // reserve
            case 112:
                tvColumn.setTextColor(mRhColor.clReserve_list);
                break;
            default:
                if (quoteValue > balancePrice) {
                    tvColumn.setTextColor(mRhColor.clIncrease);
                } else if (quoteValue == balancePrice) {
                    tvColumn.setTextColor(mRhColor.clEqual);
                } else if (quoteValue == 0) {
                    tvColumn.setTextColor(mRhColor.clEqual);
                } else {
                    tvColumn.setTextColor(mRhColor.clDecrease);
                }
                break;
        }
    }

    /**
     * Bounds of the visible window; only mFirstPosition is read, to map positions into mSortList.
     */
    private int mFirstPosition = 0, mLastPosition = 0;

    public MultiQuoteAdapter(Context context) {
        super(context);
        // Palette used until setRhColor replaces it.
        mRhColor = new RHColor(0);
    }

    @Override
    public int getNameColor() {
        return mRhColor.clProductName;
    }

    @Override
    public int getIdColor() {
        return mRhColor.clCode;
    }

    /**
     * Resolves the row the same way as setColumnText, then looks up the name in the property table
     * by market and commodity ID.
     */
    @Override
    public String getNameText(int position) {
        if (mSortList == null || mSortList.isEmpty()) {
            return mNameDefault;
        }
        int listPosition = position - mFirstPosition;
        SortNewResponseVO.Sort data = null;
        if (listPosition < mSortList.size() && listPosition >= 0) {
            data = mSortList.get(listPosition);
        } else if (mSortCache != null && position < mSortCache.length) {
            data = mSortCache[position];
        }
        if (data == null) {
            return mNameDefault;
        }
        String commodityId = data.commodityID;
        String marketId = data.marketID;
        CommodityInfo info = new CommodityInfo(marketId, commodityId);
        String commodityName = null;
        if (mCommodityMap.get(info) != null) {
            commodityName = mCommodityMap.get(info).commodityName;
        }
        if (TextUtils.isEmpty(commodityName)) {
            return mNameDefault;
        }

        return commodityName;
    }

    /**
     * Returns null rather than a placeholder when no row is found; otherwise returns the raw
     * commodity ID.
     */
    @Override
    public String getIdText(int position) {
        if (mSortList == null || mSortList.isEmpty()) {
            return null;
        }
        int listPosition = position - mFirstPosition;
        SortNewResponseVO.Sort data = null;
        if (listPosition < mSortList.size() && listPosition >= 0) {
            data = mSortList.get(listPosition);
        } else if (mSortCache != null && position < mSortCache.length) {
            data = mSortCache[position];
        }
        if (data == null) {
            return null;
        }
        String commodityId = data.commodityID;
        return commodityId;
    }

    public void setColumnTagArrays(int[] mColumnTagArray) {
        this.mColumnTagArray = mColumnTagArray;
    }

    /**
     * Redraws because the names and precisions of every row depend on this table.
     */
    public void setCommodityTable(Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> commodityTable) {
        mCommodityMap = commodityTable;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new list shows on the next notifyDataSetChanged, for example from
     * setCount.
     */
    public void setSortList(List<SortNewResponseVO.Sort> sortList) {
        mSortList = sortList;
    }

    public void setSortCache(SortNewResponseVO.Sort[] sortCache) {
        this.mSortCache = sortCache;
    }

    /**
     * Call this before redrawing whenever the window held in mSortList moves, or rows map to the
     * wrong list entries.
     */
    public void setVisiblePosition(int first, int last) {
        mFirstPosition = first;
        mLastPosition = last;
    }

    public void setRhColor(RHColor color) {
        mRhColor = color;
    }
}
