/*
 * Binds search results into rows, one commodity property per row, each showing name, code, market
 * name and an add button. Market names come from the market table of the connection service
 * singleton, which is read once at construction. The add icon shows whether the commodity is in
 * the set given through setMyCommoditySet. Taps on the add button are passed to the registered
 * listener by row position.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;

import java.util.Hashtable;
import java.util.Set;

/**
 * 搜索界面适配器
 */
public class CommoditySearchAdapter extends BaseListAdapter<CommodityPropertyResponseVO.CommodityProperty> {
	private LayoutInflater mInflater;
	private Hashtable<String, MarketDataVO> mMarketTable;
	/**
	 * Membership is tested with the set's contains against the same property objects shown in the
	 * list. While the set is null, every row shows the plain add icon.
	 */
	private Set<CommodityPropertyResponseVO.CommodityProperty> mMyCommoditySet;// 自选品种集合，用来区分搜索品种是否已添加自选

	// Item添加按钮点击监听器
	public interface OnSearchItemAddClickListener {
		public void onItemAddClick(int position);
	}

	private OnSearchItemAddClickListener onItemAddClickListener;

	/**
	 * 设置Item添加按钮点击监听器
	 * 
	 * @param onItemAddClickListener
	 */
	public void setOnItemAddClickListener(OnSearchItemAddClickListener onItemAddClickListener) {
		// With no listener set, a click on the add button does nothing.
		this.onItemAddClickListener = onItemAddClickListener;
	}

	/**
	 * @param context
	 */
	public CommoditySearchAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// Held as a reference; a market ID missing from it shows as blank text.
		mMarketTable = QuotationConnectionService.getInstance().getMarketDataTable();
	}

	/**
	 * 获取view
	 * @return
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are reused: a row is inflated once and its views are cached in a ViewHolder tag, so
		// later binds only read the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hq_item_commodity_search, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_commodity_search_name);
			viewHolder.tvCommodityID = (TextView) convertView.findViewById(R.id.tv_commodity_search_code);
			viewHolder.tvMarketName = (TextView) convertView.findViewById(R.id.tv_commodity_search_market);
			viewHolder.imgBtnAdd = (ImageButton) convertView.findViewById(R.id.imgBtn_commodity_search_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommodityPropertyResponseVO.CommodityProperty commodityData = mDataList.get(position);
		viewHolder.tvName.setText(commodityData.commodityName);
		viewHolder.tvCommodityID.setText(commodityData.commodityID);// 设置代码

		// 获取市场名
		MarketDataVO data = mMarketTable.get(commodityData.marketID);
		// An unknown market ID gives empty text, so a reused row does not keep another market's
		// name.
		if (data != null) {
			viewHolder.tvMarketName.setText(data.marketName);
		} else {
			viewHolder.tvMarketName.setText("");
		}

		// 品种已在自选中
		if (mMyCommoditySet != null && mMyCommoditySet.contains(commodityData)) {
			// Both branches set the icon, so a recycled row never shows the previous commodity's
			// state.
			viewHolder.imgBtnAdd.setImageResource(R.drawable.hq_ic_search_added);
		}
		// 品种不在自选中
		else {
			viewHolder.imgBtnAdd.setImageResource(R.drawable.hq_ic_search_add);
		}

		// Item添加按钮点击事件响应
		viewHolder.imgBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemAddClickListener != null) {
					// The listener is attached again on every bind so that the captured position
					// matches the current row.
					onItemAddClickListener.onItemAddClick(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * 设置自选品种集合
	 * 
	 * @param commoditySet
	 */
	public void setMyCommoditySet(Set<CommodityPropertyResponseVO.CommodityProperty> commoditySet) {
		// Only stores the set; the icons change on the next bind, since no redraw is requested
		// here.
		mMyCommoditySet = commoditySet;
	}

	/**
	 * @function 绑定item视图类
	 */
	static class ViewHolder {
		TextView tvName;
		TextView tvCommodityID;
		TextView tvMarketName;
		ImageButton imgBtnAdd;
	}
}
