/*
 * Builds the rows of a drag-sortable favourites editor from a flat list in which market header
 * rows and commodity rows are mixed. Header rows report their position through
 * OnMyCommodityEditListener. Commodity rows take their display name from the property table, keyed
 * by market and commodity ID. Their delete button asks the parent DragSortListView to remove the
 * row.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;

import java.util.Hashtable;
import java.util.List;

/**
 * Rows of the favourites editor: market header rows with a "to top" button, commodity rows with
 * a drag handle and a delete button (the delete goes through the list's remove listener).
 */
public class MyCommodityEditAdapter extends BaseAdapter {
    /**
     * Receives the position of a market header whose "to top" button was pressed.
     */
    public interface OnMyCommodityEditListener {
        void onMarketSticky(int position);
    }

    private LayoutInflater mInflater;
    /**
     * Flat row list; isMarketLine tells headers from commodities.
     */
    private List<MyCommodityResponseVO.MyCommodityQuote> mList;
    private Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityTable;
    private OnMyCommodityEditListener mListener;

    public MyCommodityEditAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnMyCommodityEditListener(OnMyCommodityEditListener listener) {
        mListener = listener;
    }

    public void setCommodityTable(Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> table) {
        mCommodityTable = table;
    }

    /**
     * Does not call notifyDataSetChanged; the caller refreshes the list after setting data.
     */
    public void setMyCommodityList(List<MyCommodityResponseVO.MyCommodityQuote> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types keep recycled header views and commodity views apart, so getView's
     * convertView always matches the row's kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 0 market header, 1 commodity. */
    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are treated as commodity rows.
        if (mList == null || position < 0 || position >= mList.size()) {
            return 1;
        }
        return mList.get(position).isMarketLine ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // mList must be set before the list asks for views, since getCount reports 0 only while it
        // is null.
        MyCommodityResponseVO.MyCommodityQuote item = mList.get(position);
        if (item.isMarketLine) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hq_item_my_commodity_edit_market, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_edit_market_name)).setText(item.marketName);
            // Listeners are set again on every bind so a recycled view reports its current
            // position.
            convertView.findViewById(R.id.imgBtn_edit_market_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMarketSticky(position);
                    }
                }
            });
            return convertView;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hq_item_my_commodity_edit, parent, false);
        }
        // A missing table, a missing property or an empty name shows "--".
        CommodityPropertyResponseVO.CommodityProperty property = mCommodityTable == null ? null
                : mCommodityTable.get(new CommodityInfo(item.marketID, item.commodityID));
        String name = property == null ? null : property.commodityName;
        ((TextView) convertView.findViewById(R.id.tv_edit_name)).setText(TextUtils.isEmpty(name) ? "--" : name);
        ((TextView) convertView.findViewById(R.id.tv_edit_code)).setText(item.commodityID);
        // The parent must be a DragSortListView; removeItem makes the list call its own remove
        // listener for this position.
        convertView.findViewById(R.id.imgBtn_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DragSortListView) parent).removeItem(position);
            }
        });
        return convertView;
    }
}
