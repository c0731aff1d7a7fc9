/*
 * Fills the cells of a quote table whose rows come from the inherited sort list, one commodity per
 * row, keyed by market ID and commodity ID. Each cell's column tag, taken from the inherited tag
 * array, picks a field of the row. The commodity property map supplies the display precision and
 * name, and the number is then formatted and coloured through the inherited setColor. Setting a
 * new list redraws the table at once.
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
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

public class BreedQuoteAdapter extends MultiQuoteAdapter {

	/**
	 * Colour style 0 is fixed here, unlike MarketRankAdapter, which reads the style from saved
	 * preferences.
	 */
	public BreedQuoteAdapter(Context context) {
		super(context);
		mRhColor = new RHColor(0);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty table rather than failing.
		return mSortList == null ? 0 : mSortList.size();
	}

	@Override
	public void setColumnText(TextView tvColumn, int index, int column) {

		// Reset first so a recycled view never keeps an earlier row's text or colour when the
		// method returns early below.
		tvColumn.setText("--");
		tvColumn.setTextColor(mRhColor.clNormal);
		if (mSortList == null || mSortList.isEmpty()) {
			return;
		}

		SortNewResponseVO.Sort sortData = mSortList.get(index);
		if (sortData == null) {
			return;
		}

		int columnTag = mColumnTagArray[column];
		CommodityPropertyResponseVO.CommodityProperty commodity = mCommodityMap.get(new CommodityInfo(sortData.marketID, sortData.commodityID));
		int precision = 0;
		// Precision stays 0 while the commodity's properties are not loaded yet; amount columns
		// force 0 anyway.
		if (null != commodity && null != commodity.commodityName) {
			precision = commodity.getPrecision();
		}
		String text = "";
		String suffix = ""; // 单位
		float lastPrice = sortData.yesterBalancePrice;
		double value = 0;
		StringBuffer tempValue = new StringBuffer();
		switch (columnTag) {
		case 103: // 现价
			value = sortData.curPrice;
			break;
		case 104: // 现量
			value = sortData.curAmount;
			precision = 0;
			break;
		case 105: // 卖价
			value = sortData.sellPrice;
			break;
		case 106: // 卖量
			value = sortData.sellAmount;
			precision = 0;
			break;
		case 107: // 买价
			value = sortData.buyPrice;
			break;
		case 108: // 买量
			value = sortData.buyAmount;
			precision = 0;
			break;
		case 109: // 成交量
			value = sortData.totalAmount;
			precision = 0;
			break;
		case 110:// 涨跌
			// The change is measured against yesterday's settlement price; if either price is 0
			// the change is treated as 0.
			if (lastPrice != 0 && sortData.curPrice != 0) {
				value = sortData.curPrice - lastPrice;
			} else// 都为空
			{
				value = 0;
			}
			if (value > 0) {
				tempValue.append("+");
			}
			break;
		case 111:// 涨跌幅%
			if (lastPrice > 0 && sortData.curPrice > 0) {
				// Example: a settlement of 200 and a current price of 210 give (10 / 200) * 100 =
				// 5, shown at two decimals with a percent sign.
				value = ((sortData.curPrice - lastPrice) / lastPrice) * 100;
			} else {
				value = 0;
			}
			precision = 2;
			break;
		case 112:// 订货量
			value = sortData.reserveCount;
			break;
		case 113:// 结算价
			value = sortData.balancePrice;
			break;
		case 114:// 开盘
			value = sortData.openPrice;
			break;
		case 115:// 最高
			value = sortData.highPrice;
			break;
		case 116:// 最低
			value = sortData.lowPrice;
			break;
		case 117:// 昨结
			value = sortData.yesterBalancePrice;
			break;
		case 118:// 总金额
			value = sortData.totalMoney;
			break;
		case 119:// 量比
			value = sortData.amountRate;
			precision = 2;
			break;
		case 120:
			value = sortData.consignRate;
			suffix = "%";
			precision = 2;
			break;
		case 121: // 成交量/订货量
			// Example: 50 traded against 200 held gives 50 / 200 * 100 = 25 percent; with no
			// holdings the value stays 0 and goes to the zero handling below.
			if (sortData.reserveCount > 0) {
				value = sortData.totalAmount / (double) sortData.reserveCount * 100;
				suffix = "%";
				precision = 2;
			}
		default:
			break;
		}

		// The percentage column has its own path and never gets the suffix; a result of -100, or a
		// zero with no current price, shows "--".
		if (columnTag == 111) {
			// 无法计算“涨跌幅”
			if (value == -100.0 || (value == 0 && sortData.curPrice == 0)) {
				tempValue.append("--");
			} else {
				String value2 = CommonUtils.FloatToString(value, precision);
				tempValue.append(value2).append("%");
			}
		} else {
			// For most columns a zero means no data, so it shows "--" and the suffix is cleared to
			// avoid "--%". Only the change, consign-rate and volume-to-holdings columns can show a
			// real zero.
			if (value == 0) {
				// 现价为非零值时“涨跌”显示为0
				if (columnTag == 110 && sortData.curPrice > 0) {
					tempValue.append("0");
				} else if (columnTag == 120) {
					tempValue.append("0.00");
				}
				else if (columnTag == 121 && sortData.amountRate > 0
						&& sortData.reserveCount > 0) {
					tempValue.append("0.00");
				}
				// 其他
				else {
					tempValue.append("--");
					suffix = "";
				}
			} else if (columnTag == 118 || columnTag == 109 || columnTag == 112) {
				// 缩放单位
				tempValue.append(StrConvertTool.formatBigNumber(value));
			} else {
				// 浮点值转字符串
				String value2 = CommonUtils.FloatToString(value, precision);
				tempValue.append(value2);
			}

			// Only columns 120 and 121 set a suffix, so the other columns end without one.
			tempValue.append(suffix);
		}

		text = tempValue.toString();

		tvColumn.setText(text);

		// Colour is decided by the inherited setColor from the raw value, yesterday's settlement
		// price and the column tag, once the text is final.
		setColor(tvColumn, value, lastPrice, columnTag);
	}

	@Override
	public String getNameText(int index) {

		// A missing row or name falls back to the loading placeholder, so rows can appear before
		// commodity properties arrive.
		if (mSortList != null && !mSortList.isEmpty()) {
			SortNewResponseVO.Sort sortData = mSortList.get(index);
			if (sortData == null) {
				return "加载中......";
			} else {
				String commodityID = sortData.commodityID;
				String marketID = sortData.marketID;
				CommodityInfo info = new CommodityInfo(marketID, commodityID);
				String fBreedName = null;
				if (mCommodityMap.get(info) != null) {
					fBreedName = mCommodityMap.get(info).commodityName;
				}
				if (TextUtils.isEmpty(fBreedName)) {
					return "加载中......";
				} else {
					return fBreedName;
				}
			}
		} else {
			return "加载中......";
		}
	}

	@Override
	public String getIdText(int index) {

		// Returns null, not a placeholder, when the list is empty or the row is missing.
		if (mSortList != null && !mSortList.isEmpty()) {
			SortNewResponseVO.Sort sortData = mSortList.get(index);
			if (sortData == null) {
				return null;
			} else {
				return sortData.commodityID;
			}
		} else {
			return null;
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param sortList
	 */
	@Override
	public void setSortList(List<SortNewResponseVO.Sort> sortList) {
		super.setSortList(sortList);
		// Redraws at once, so callers need not notify the view themselves.
		notifyDataSetChanged();
	}
}
