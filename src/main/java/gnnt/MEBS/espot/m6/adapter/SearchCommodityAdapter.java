/*
 * Keeps a history of search keywords as one newline-joined string in preferences, and shows the
 * keywords with a delete button on each row plus a final clear-history row. getHistory and
 * saveHistory read and write the stored string, while setDataList only sets what is displayed, so
 * a caller loads the history and passes it in. Subclasses change where the history is stored by
 * overriding loadHistory and storeHistory.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品搜索历史：最新的在前，每行可删除，最后一行为“清空历史”
 */
public class SearchCommodityAdapter extends BaseAdapter {
    /**
     * saveHistory keeps at most this many keywords and drops the oldest ones from the end.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * Stored keywords are joined with this and split on it again when read.
     */
    private static final String SEPARATOR = "\n";
    protected final Context mContext;
    protected final SharedPreferenceUtils mPreferences;
    private final List<String> mDataList = new ArrayList<>();
    private OnItemDeleteListener mOnItemDeleteListener;

    public SearchCommodityAdapter(Context context) {
        mContext = context;
        mPreferences = new SharedPreferenceUtils(context);
    }

    /**
     * Every read and write of the history goes through this method and storeHistory, so overriding
     * the pair moves the whole history.
     */
    protected String loadHistory() {
        return mPreferences.getSearchHistory();
    }

    protected void storeHistory(String history) {
        mPreferences.setSearchHistory(history);
    }

    /** 保存的历史，最新的在前 */
    public List<String> getHistory() {
        String history = loadHistory();
        List<String> list = new ArrayList<>();
        // An empty or null stored string gives an empty list rather than a list with one empty
        // keyword.
        if (!TextUtils.isEmpty(history)) list.addAll(Arrays.asList(history.split(SEPARATOR)));
        return list;
    }

    /** 把关键字移到历史最前面（空关键字不保存） */
    public void saveHistory(String key) {
        if (TextUtils.isEmpty(key)) return;
        List<String> list = getHistory();
        // Removing the key first moves a repeated keyword to the front instead of listing it
        // twice, e.g. [b, a] plus a becomes [a, b].
        list.remove(key);
        list.add(0, key);
        while (list.size() > MAX_HISTORY) list.remove(list.size() - 1);
        // With 10 keywords stored, adding a new one makes 11, and the last is dropped before
        // saving.
        storeHistory(TextUtils.join(SEPARATOR, list));
    }

    /**
     * Clears both the stored history and the displayed rows.
     */
    public void clearHistory() {
        storeHistory("");
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<String> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /** 有历史时多出最后一行“清空历史” */
    @Override
    public int getCount() {
        // The extra row exists only when there is at least one keyword, e.g. 3 keywords give 4
        // rows and none give 0.
        return mDataList.isEmpty() ? 0 : mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The clear-history row has no keyword, so it returns null.
        return position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated each time because the clear-history row hides its delete button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
        TextView tvKey = (TextView) view.findViewById(R.id.tv_history_key);
        View btnDelete = view.findViewById(R.id.btn_history_delete);
        // A position equal to the keyword count is the trailing clear-history row.
        if (position == mDataList.size()) {
            tvKey.setText(R.string.search_clear_history);
            btnDelete.setVisibility(View.GONE);
            return view;
        }
        tvKey.setText(mDataList.get(position));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the keyword from the displayed list and rewrites storage from that list,
                // so the stored history becomes exactly the shown rows; the listener then gets the
                // count left, which is 0 after the last one is deleted.
                mDataList.remove(position);
                storeHistory(TextUtils.join(SEPARATOR, mDataList));
                notifyDataSetChanged();
                if (mOnItemDeleteListener != null) mOnItemDeleteListener.onDelete(mDataList.size());
            }
        });
        return view;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener {
        void onDelete(int leaveCount);
    }
}
