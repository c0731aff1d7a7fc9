/*
 * Keeps a most-recent-first list of search history entries in memory and persists it as JSON
 * through SharedPreferenceUtils. The constructor loads and parses the stored JSON, then drops
 * entries whose market QuotationManager no longer knows. addHistory changes only the in-memory
 * list, so saveHistory must be called to persist it, while cleanHistory clears both.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.vo.SearchHistory;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {
	
	private static final int MAX_SIZE = 10;
	
	private SharedPreferenceUtils mSharedUtils;
	
	private List<SearchHistory> mList;
	
	public SearchHistoryUtils(Context c) {
		
		mSharedUtils = new SharedPreferenceUtils(c);
		
		String jsonString = mSharedUtils.getSearchHistoryString();
		
		mList = getHistoryListFromJson(jsonString);
		
		QuotationManager manager = QuotationManager.getInstance();
		if(mList == null) {
			mList = new ArrayList<SearchHistory>();
		} else {
			SearchHistory history;
			// Walks backwards so that removing index i does not shift entries not yet checked.
			for(int i = mList.size() - 1; i >= 0; i--) {
				history = mList.get(i);
				if(manager.getMarketInfoById(history.marketId) == null) {
					mList.remove(i);
				}
			}
		}
	}
	
	public List<SearchHistory> getHistoryList() {
		return mList;
	}
	
	public void addHistory(SearchHistory his) {
		if(his == null) {
			return;
		}
		// Matching relies on SearchHistory equality; an entry already at index 0 is left where it
		// is.
		int index = mList.indexOf(his);
		
		if(index < 0) {
			mList.add(0, his);
		} else if(index > 0) {
			mList.remove(index);
			mList.add(0, his);
		}
		
		// 超过10个，删掉后面的，只保存10个
		if(mList.size() > MAX_SIZE) {
			for(int i = MAX_SIZE; i < mList.size(); i++) {
				mList.remove(i);
			}
		}
	}
	
	public void saveHistory() {
		String jsonString = "";
		try {
			Gson gson = new Gson();
			jsonString = gson.toJson(mList);
		} catch (Exception e) {
			GnntLog.e(SearchHistory.class.getSimpleName(), e.getMessage());
		}
		// If serialization failed, the empty string is stored here, which clears the saved
		// history.
		mSharedUtils.setSearchHistoryString(jsonString);
	}
	
	@SuppressWarnings("serial")
	public static final List<SearchHistory> getHistoryListFromJson(String jsonString) {
		
		List<SearchHistory> list = null;
		
		// Returns null for empty input or unparsable JSON; the constructor replaces null with an
		// empty list.
		if(!TextUtils.isEmpty(jsonString)) {
			try {
				Gson gson = new Gson();
				list = gson.fromJson(jsonString, 
						new TypeToken<List<SearchHistory>>() {}.getType());
			} catch (Exception e) {
				GnntLog.e(SearchHistoryUtils.class.getSimpleName(), e.getMessage());
			}
		}
		
		return list;
	}

	public void cleanHistory() {

		mList.clear();
		mSharedUtils.setSearchHistoryString("");
	}

}
