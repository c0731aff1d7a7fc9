/*
 * Adapts a personal commodity list, mixing market header rows with commodity quote rows, to the
 * table list base class. getView sends rows flagged as market lines to a MarketView header and all
 * other rows to the base table row. That row pulls its name, code and each column cell from this
 * adapter. Cells are formatted by column tag with precision from a commodity property table. Names
 * fall back to a caller-supplied cache keyed "marketID-commodityID" when the table lacks the
 * commodity, and the palette comes from the stored color style preference.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.TableListView.TableBaseAdapter;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MyCommodityAdapter extends TableBaseAdapter {
    protected int[] mColumnTagArray;
    /**
     * Single source of rows, indexed directly by list position; header rows are entries with
     * isMarketLine set.
     */
    protected List<MyCommodityResponseVO.MyCommodityQuote> mMyCommodityList;
    protected Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityMap;
    protected RHColor mRhColor;
    private final String mNameDefault = "加载中......";
    public static final int TYPE_MARKET = 0;
    public static final int TYPE_COMMODITY = 1;
    /**
     * Supplied by the caller and written here, so names learned from one property table remain
     * available after the table is replaced.
     */
    private Map<String, String> mNameCache;

    public MyCommodityAdapter(Context context, Map<String, String> nameCache) {
        super(context);
        // Reads the saved color style so the table starts in the chosen palette.
        SharedPreferenceUtils spu = new SharedPreferenceUtils(context);
        int color = spu.getColorStyle();
        mRhColor = new RHColor(color);
        mNameCache = nameCache;
    }

    @Override
    public int getCount() {
        return mMyCommodityList == null ? 0 : mMyCommodityList.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnTagArray == null ? 0 : mColumnTagArray.length;
    }

    /**
     * Used for header rows; returns null when the list is unset or the position is out of range.
     */
    public String getMarketName(int position) {
        if (mMyCommodityList == null) {
            return null;
        }
        if (position < mMyCommodityList.size() && position >= 0) {
            return mMyCommodityList.get(position).marketName;
        }
        return null;
    }

    /**
     * Prefers the property table's name and records it in the cache; when the table has no entry,
     * the cache is read instead. An empty or missing name yields the default text, as do an unset
     * list and out-of-range positions.
     */
    @Override
    public String getNameText(int position) {
        if (mMyCommodityList == null) {
            return mNameDefault;
        }
        if (position < mMyCommodityList.size() && position >= 0) {
            String commodityId = mMyCommodityList.get(position).commodityID;
            String marketId = mMyCommodityList.get(position).marketID;
            CommodityInfo info = new CommodityInfo(marketId, commodityId);
            String commodityName;
            if (mCommodityMap.get(info) != null) {
                commodityName = mCommodityMap.get(info).commodityName;
                // The key joins both IDs with a dash, so market 01 and commodity 100 are stored
                // under "01-100".
                mNameCache.put(marketId + "-" + commodityId, commodityName);
            } else {
                commodityName = mNameCache.get(marketId + "-" + commodityId);
            }
            if (TextUtils.isEmpty(commodityName)) {
                return mNameDefault;
            }

            return commodityName;
        }
        return mNameDefault;
    }

    @Override
    public String getIdText(int position) {
        if (mMyCommodityList == null) {
            return null;
        }
        if (position < mMyCommodityList.size() && position >= 0) {
            return mMyCommodityList.get(position).commodityID;
        }
        return null;
    }

    /**
     * Resets the cell to "--" first. Unlike the name, a cell needs an entry in the property table.
     * Without one the cell keeps "--" and whatever text color the view already had. With one, the
     * value is chosen by tag, formatted with the commodity's precision and colored through
     * setColor.
     */
    @Override
    public void setColumnText(TextView tvColumn, int position, int column) {
        tvColumn.setText("--");
        if (mMyCommodityList == null) {
            return;
        }
        if (position >= mMyCommodityList.size() || position < 0) {
            return;
        }
        // Column indexes are taken as valid for mColumnTagArray, so the tags must be set before
        // rows are drawn.
        int columnTag = mColumnTagArray[column];
        MyCommodityResponseVO.MyCommodityQuote data = mMyCommodityList.get(position);
        CommodityInfo info = new CommodityInfo(data.marketID, data.commodityID);
        CommodityPropertyResponseVO.CommodityProperty commodityProperty = mCommodityMap.get(info);
        int precision = 0;
        // Precision stays 0 if the entry has no name; volume columns force 0 and ratio columns
        // force 2 below.
        if (commodityProperty != null) {
            if (commodityProperty.commodityName != null) {
                precision = commodityProperty.getPrecision();
            }
            String suffixe = "";
            float balancePrice = data.yesterBalancePrice;
            double quoteValue = 0;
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
                    if (balancePrice != 0 && data.curPrice != 0) {
                        // Change is computed only when both prices are non-zero. For example, 98
                        // against 100 gives -2 with no "+", while 103 gives "+3".
                        quoteValue = (data.curPrice - balancePrice);
                    }
                    if (quoteValue > 0) {
                        buffer.append("+");
                    }
                    break;
                case 111: // change rate
                    if (balancePrice > 0 && data.curPrice > 0) {
                        // For example, current 95 against yesterday's 100 gives (-5 / 100) * 100 =
                        // -5, shown as "-5.00%".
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
                        // Total volume as a percentage of reserve: 50 over 400 gives 12.5, shown
                        // as "12.50%" at precision 2.
                        quoteValue = data.totalAmount / (double) data.reserveCount * 100;
                        suffixe = "%";
                        precision = 2;
                    }
                    break;
            }

            // "--" covers a rate of -100, and a zero rate when there is no current price. Any
            // other rate is printed with two decimals and a "%" sign.
            if (columnTag == 111) {
                if (quoteValue == -100 || (quoteValue == 0 && data.curPrice == 0)) {
                    buffer.append("--");
                } else {
                    buffer.append(CommonUtils.FloatToString(quoteValue, precision));
                    buffer.append("%");
                }
            } else {
                // Zero normally means no data: "--" with the suffix cleared. Exceptions are a flat
                // change with a positive price ("0") and consign ratio ("0.00%"). Turnover with
                // positive volume ratio and reserve also shows "0.00%", since its suffix was
                // already set.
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
                    // Total money, total volume and reserve use formatBigNumber instead of fixed
                    // decimals.
                    if (columnTag == 118 || columnTag == 109 || columnTag == 112) {
                        buffer.append(StrConvertTool.formatBigNumber(quoteValue));
                    } else {
                        buffer.append(CommonUtils.FloatToString(quoteValue, precision));
                    }
                }
            }

            buffer.append(suffixe);
            tvColumn.setText(buffer.toString());
            setColor(tvColumn, quoteValue, balancePrice, columnTag);
        }
    }

    /**
     * Change columns are colored by sign, and several columns use fixed colors. The remaining
     * price columns compare with yesterday's balance price. A zero value, such as 0 against 100,
     * takes the equal color rather than decrease.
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

    @Override
    public int getNameColor() {
        return mRhColor.clProductName;
    }

    @Override
    public int getIdColor() {
        return mRhColor.clCode;
    }

    /**
     * Splits rendering by view type, so header rows and quote rows are built by different code.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_MARKET) {
            return getGroupView(position, convertView, parent);
        } else {
            return getChildView(position, convertView, parent);
        }
    }

    /**
     * Reuses convertView only as a MarketView, and the cast relies on the list returning views of
     * the same type. getViewTypeCount and getItemViewType provide that. An empty market name shows
     * "--".
     */
    public View getGroupView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = new MarketView(mContext);
        } else {
            view = convertView;
        }
        MarketView marketView = (MarketView) view;
        String text = getMarketName(position);
        if (TextUtils.isEmpty(text)) {
            text = "--";
        }
        marketView.setText(text);
        // Colors are applied on every bind, so a recycled header picks up the current palette.
        marketView.setBackgroundColor(mRhColor.clMarketBackground);
        marketView.setTextColor(mRhColor.clMarketName);
        return marketView;
    }

    public View getChildView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Two types, header and commodity, so the list keeps separate recycle pools and hands header
     * views only to header rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An unset list, an out-of-range position or a null entry is treated as a commodity row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mMyCommodityList == null) {
            return TYPE_COMMODITY;
        }
        if (position < mMyCommodityList.size() && position >= 0) {
            MyCommodityResponseVO.MyCommodityQuote data = mMyCommodityList.get(position);
            if (data != null && data.isMarketLine) {
                return TYPE_MARKET;
            } else {
                return TYPE_COMMODITY;
            }
        }
        return TYPE_COMMODITY;
    }

    /**
     * Does not redraw; call notifyDataSetChanged or setCommodityTable afterwards.
     */
    public void setMyCommodityList(List<MyCommodityResponseVO.MyCommodityQuote> myCommodityList) {
        mMyCommodityList = myCommodityList;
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
     * Replaces the palette loaded from preferences; the change shows on the next redraw.
     */
    public void setRhColor(RHColor color) {
        mRhColor = color;
    }
}
