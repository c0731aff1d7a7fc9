/*
 * Backs an editable list of markets, each row showing the market name, a logo and a check box. Row
 * state lives in MarketInfoItem objects: toggling and select-all change isChecked, and exchange
 * reorders the list for drag and drop. getCheckedList collects the checked items in their current
 * order. Logos are loaded by the image loader from the file server URL, read from the quotation
 * start info at construction.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class MarketSortAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MarketInfoItem> mList = new ArrayList<MarketInfoItem>();
	/**
	 * A buffer reused by getCheckedList; each call clears and refills it, so a reference returned
	 * earlier changes too.
	 */
	private List<MarketInfoItem> mCheckedList = new ArrayList<MarketInfoItem>();
	private String mFileServerUrl;

	private GnntImageLoader mImageLoader;
	private ImageLoaderOptions mOptions;

	public MarketSortAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = GnntImageLoader.getInstance();
		mOptions = ImageLoaderOptions.getDefaultOptions(context);
		mFileServerUrl = QuotationManager.getInstance().getQuotationStartInfo().getFileServerUrl();
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public MarketInfoItem getItem(int index) {
		if (mList == null || mList.size() == 0) {
			// Returns null on an empty list instead of failing.
			return null;
		}
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the check box always starts from the item's
		// isChecked.
		convertView = mInflater.inflate(R.layout.hq_item_marketsort, parent, false);
		MarketInfoItem item = mList.get(index);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_marketsort_name);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_marketsort_logo);
		CheckBox cbItem = (CheckBox) convertView.findViewById(R.id.cb_market_ischeck);

		tv.setText(item.marketInfo.marketName);
		cbItem.setChecked(item.isChecked);
		// The logo URL is the file server URL followed by the market's logo path.
		mImageLoader.displayImage(img, mFileServerUrl + item.marketInfo.marketLogo, mOptions);
		return convertView;
	}

	public void setCheckChanged(View v, int position) {
		CheckBox cbItem = (CheckBox) v.findViewById(R.id.cb_market_ischeck);
		MarketInfoItem item = mList.get(position);
		// Updates the model and the visible check box directly, without a full redraw.
		item.isChecked = !item.isChecked;
		cbItem.setChecked(item.isChecked);
	}

	public void setCheckedAll(boolean isCheck) {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).isChecked = isCheck;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * @function 交换数据
	 * @param dragPosition
	 *            拖拽数据的起始位置
	 * @param dropPosition
	 *            拖拽数据的释放位置
	 */
	public void exchange(int dragPosition, int dropPosition) {
		MarketInfoItem dragItem = getItem(dragPosition);
		// Example with A,B,C,D,E: moving 1 to 3 inserts B at 4, then removes index 1, giving
		// A,C,D,B,E. Moving 3 to 1 inserts D at 1, then removes index 4, giving A,D,B,C,E. Equal
		// positions leave the list unchanged.
		if (dragPosition < dropPosition) {
			mList.add(dropPosition + 1, dragItem);
			mList.remove(dragPosition);
		} else {
			mList.add(dropPosition, dragItem);
			mList.remove(dragPosition + 1);
		}
		this.notifyDataSetChanged();
	}

	public List<MarketInfoItem> getList() {
		// The live list is returned, so callers see the current drag order.
		return mList;
	}

	public void setList(List<MarketInfoItem> list) {
		// The given list is kept by reference and becomes the backing list.
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public List<MarketInfoItem> getCheckedList() {
		mCheckedList.clear();
		for (int i = 0; i < mList.size(); i++) {
			MarketInfoItem item = mList.get(i);
			if (item.isChecked) {
				mCheckedList.add(item);
			}
		}
		return mCheckedList;
	}

	public static class MarketInfoItem {
		public QuotationStartInfoVO.FrameMarketInfo marketInfo;
		public boolean isChecked;

		@Override
		public String toString() {
			return marketInfo.marketName;
		}
	}

}
