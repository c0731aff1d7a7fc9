/*
 * Reuses the keyword history list but keeps store searches in a separate preference entry,
 * overriding only where the string is loaded and saved; its other methods just forward to the base
 * class under different names.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;

import java.util.List;

/**
 * 集市搜索历史，与商品搜索历史分开保存
 */
public class SearchStoreAdapter extends SearchCommodityAdapter {

    public SearchStoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected String loadHistory() {
        return mPreferences.getStoreSearchHistory();
    }

    @Override
    protected void storeHistory(String history) {
        mPreferences.setStoreSearchHistory(history);
    }

    public List<String> getHistoryData() {
        return getHistory();
    }

    public void setListData(List<String> listData) {
        setDataList(listData);
    }

    public void addListData(String key) {
        saveHistory(key);
    }

    public void clearHistoryAll() {
        clearHistory();
    }
}
