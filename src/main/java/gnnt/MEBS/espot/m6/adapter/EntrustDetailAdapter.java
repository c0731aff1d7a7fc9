/*
 * Renders ItemData name/value pairs for entrust details, one row per item, each holding a first
 * pair and an optional second pair. The caller's list is kept by reference, so changes to it
 * appear once the list is refreshed.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.ItemData;

import java.util.List;

/**
 * 委托详情的名称/值行：两列或占满一行
 */
public class EntrustDetailAdapter extends BaseAdapter {
    private final List<ItemData> mItemList;
    private final Context mContext;

    public EntrustDetailAdapter(List<ItemData> itemList, Context context) {
        mItemList = itemList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a second pair
        // hidden in one row never stays hidden in another.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_entrust_detail, parent, false);
        ItemData data = mItemList.get(position);
        ((TextView) view.findViewById(R.id.tv_first_name)).setText(data.getFirstName());
        ((TextView) view.findViewById(R.id.tv_first_value)).setText(data.getFirstValue());
        View second = view.findViewById(R.id.ll_second);
        // One-column rows hide the second pair so the first fills the width; the second name and
        // value are then left unset.
        if (data.isOneColumn()) {
            second.setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.tv_second_name)).setText(data.getSecondName());
            ((TextView) view.findViewById(R.id.tv_second_value)).setText(data.getSecondValue());
        }
        return view;
    }
}
