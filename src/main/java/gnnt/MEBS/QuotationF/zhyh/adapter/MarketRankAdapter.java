/*
 * Shows market rankings as an expandable list. Each group is one ranking, titled by a string
 * resource ID passed to the constructor. Each child is a commodity row from the SparseArray given
 * to setData, keyed by group position. A child row shows the name, the code, the current price at
 * the commodity's precision, a ranking value formatted by the group's resource ID, and the market
 * name. Colours come from an RHColor built from the saved colour style and can be replaced with
 * setRhColor; price and value are coloured by each row's rise, fall or flat status.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketRankResponseVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

/**
 * 市场排行界面适配器
 */
public class MarketRankAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	public QuotationConnectionService mConnectionService;
	protected RHColor mRhColor;
	/**
	 * Keyed by group position; a group with no entry counts as having no children.
	 */
	private SparseArray<List<MarketRankItem>> mArray; // 组内数据
	/**
	 * Its length fixes the number of groups.
	 */
	private int[] mGroupTitles; // 组名称

	/**
	 * @param context
	 *            上下文
	 * @param groupTitles
	 *            组名称资源ID
	 */
	public MarketRankAdapter(Context context, int[] groupTitles) {
		mInflater = LayoutInflater.from(context);
		mConnectionService = QuotationConnectionService.getInstance();// 通讯层服务类
		SharedPreferenceUtils util = new SharedPreferenceUtils(context);
		// The colour style saved in preferences picks the palette.
		int colorStyle = util.getColorStyle();
		mRhColor = new RHColor(colorStyle);
		mGroupTitles = groupTitles;
	}

	/**
	 * 每组子条目的数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (mArray == null || mArray.get(groupPosition) == null) {
			return 0;
		} else {
			return mArray.get(groupPosition).size();
		}
	}

	/**
	 * 获取指定的组Item数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// Group and child objects are not exposed; rows are drawn straight from the stored items.
		return null;
	}

	/**
	 * 获取指定组中的指定子元素数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * 获取指定组的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// The IDs are a constant 0 and are not stable, which matches hasStableIds returning false.
		return 0;
	}

	/**
	 * 获取指定组中的指定子元素ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 组和子元素是否持有稳定的ID
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 绘制Item内容
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		MarketRankItem item = null;

		if (mArray != null && mArray.get(groupPosition) != null && childPosition < mArray.get(groupPosition).size()) {
			item = mArray.get(groupPosition).get(childPosition);
		}

		// Views are reused but looked up with findViewById on every bind rather than cached.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_market_rank, parent, false);
		}

		MarketRankResponseVO.MarketRank marketSort = item.marketSort;
		// 绑定视图
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_market_rank_name);
		TextView tvCode = (TextView) convertView.findViewById(R.id.tv_market_rank_code);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_market_rank_price);
		TextView tvValue = (TextView) convertView.findViewById(R.id.tv_market_rank_value);
		TextView tvMarketName = (TextView) convertView.findViewById(R.id.tv_market_rank_market);

		// 赋值
		tvName.setText(item.marketSort.commodityName);

		tvCode.setText(marketSort.commodityID);

		// The item's precision sets the price decimals; the ranking value gets its own format in
		// getValueText.
		tvPrice.setText(CommonUtils.FloatToString(marketSort.curPrice, item.precision));

		tvValue.setText(getValueText(item.groupNameRes, marketSort, item.precision));

		String marketName = item.marketName;
		// A null or empty market name shows as "--".
		if (TextUtils.isEmpty(marketName)) {
			marketName = "--";
		}
		tvMarketName.setText(marketName);

		// 设置字体颜色
		tvName.setTextColor(mRhColor.clProductName);
		tvMarketName.setTextColor(mRhColor.clProductName);
		tvCode.setTextColor(mRhColor.clCode);
		// Every colour is set on each bind, so a reused view takes the current palette.
		convertView.setBackgroundColor(mRhColor.clBackGround);

		// 状态：0 涨，1 跌，2 平
		if (marketSort.status == 0) {
			tvPrice.setTextColor(mRhColor.clIncrease);
		} else if (marketSort.status == 1) {
			tvPrice.setTextColor(mRhColor.clDecrease);
		} else if (marketSort.status == 2) {
			tvPrice.setTextColor(mRhColor.clEqual);
		}
		// Groups 0 to 5 colour the value by status, as the price is coloured; later groups always
		// use the flat colour.
		if ((groupPosition == 0) | (groupPosition == 1) | (groupPosition == 2) | (groupPosition == 3) | (groupPosition == 4)
				| (groupPosition == 5)) {
			if (marketSort.status == 0) {
				tvValue.setTextColor(mRhColor.clIncrease);
			} else if (marketSort.status == 1) {
				tvValue.setTextColor(mRhColor.clDecrease);
			} else if (marketSort.status == 2) {
				tvValue.setTextColor(mRhColor.clEqual);
			}
		} else {
			tvValue.setTextColor(mRhColor.clEqual);
		}

		return convertView;
	}

	/**
	 * 设置数据
	 * 
	 * @param array
	 */
	public void setData(SparseArray<List<MarketRankItem>> array) {
		// Only stores the array; call notifyDataSetChanged afterwards for the list to redraw.
		mArray = array;
	}

	/**
	 * Picks the value format from the group's string resource ID; an ID not listed here gives an
	 * empty string.
	 */
	private String getValueText(int typeId, MarketRankResponseVO.MarketRank marketSort, int precision) {
		String text = "";
		// 涨跌比
		if (typeId == R.string.hq_UpRateList || typeId == R.string.hq_DownRateList || typeId == R.string.hq_SwingList
				|| typeId == R.string.hq_MinUpRateList || typeId == R.string.hq_MinDownRateList) {
			// A fall carries its own minus sign; only a rise gets "+".
			if (marketSort.status == 0) {
				text += "+";
			}

			// Rise, fall and swing lists show the value at two decimals followed by a percent
			// sign.
			text += CommonUtils.FloatToString(marketSort.value, 2) + "%";
		} else if (typeId == R.string.hq_VolRateList) {
			// The volume ratio is a plain number at two decimals, with no percent sign.
			text = CommonUtils.FloatToString(marketSort.value, 2);
		} else if (typeId == R.string.hq_ConsignRateDesc || typeId == R.string.hq_ConsignRateAsce) {
			text = CommonUtils.FloatToString(marketSort.value, 2) + "%";
		} else if (typeId == R.string.hq_MoneyList) {
			// Turnover is scaled with StrConvertTool.formatBigNumber, as the amount columns are in
			// BreedQuoteAdapter.
			text = StrConvertTool.formatBigNumber(marketSort.value);
		}

		return text;
	}

	/**
	 * @function 组的数量
	 * @return int数量
	 */
	@Override
	public int getGroupCount() {
		return mGroupTitles.length;
	}

	/**
	 * 获取组视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_market_rank_group, parent, false);
		}
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tv_market_rank_group);
		ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.img_market_rank_indicator);

		if (isExpanded) {
			imgIndicator.setImageResource(R.drawable.ic_marketrank_indicatoro_open);
		} else {
			imgIndicator.setImageResource(R.drawable.ic_marketrank_indicator);
		}

		// The title is a resource ID, so setText resolves it to its string.
		tvGroupName.setText(mGroupTitles[groupPosition]);

		return convertView;
	}

	/**
	 * 所有子项是否能够被选中
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param rhColor
	 *            字体颜色对象
	 */
	public void setRhColor(RHColor rhColor) {
		// Takes effect on the next bind; nothing is redrawn here.
		this.mRhColor = rhColor;
	}

	/**
	 * 内部类，排行数据项
	 */
	public static class MarketRankItem {
		public String marketName; // 市场名称
		/**
		 * Must be one of the ranking string IDs handled in getValueText, or the value column stays
		 * empty.
		 */
		public int groupNameRes; // 所在组名称资源ID
		public int precision; // 商品精度
		public MarketRankResponseVO.MarketRank marketSort; // 排行信息
	}
}
