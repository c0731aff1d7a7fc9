/*
 * Supplies plain strings to a state-selection dialog, each row a single TextView. addDataList
 * appends rather than replaces, so calling it twice shows both lists one after the other.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态筛选弹框的列表，每行是一个 TextView
 */
public class StateSelectAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDataList = new ArrayList<>();

    public StateSelectAdapter(Context context) {
        mContext = context;
    }

    public void addDataList(List<String> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns String instead of Object so getView and callers need no cast.
     */
    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout must be a bare TextView, because both recycled and newly inflated views
        // are cast to it.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_state_select, parent, false);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
