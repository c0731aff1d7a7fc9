/*
 * Search screen for a store key, backed by a saved history list, returning the chosen key to the
 * caller. Callers build the launch intent with getSearchStoreIntent, which puts the current key in
 * the curStr extra; initView reads it into the search box. A searched key or a tapped history
 * entry is added to history and returned in the searchKey extra with RESULT_OK, and the screen
 * closes. No login is needed.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchStoreAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

public class SearchStoreActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private SearchView mSearchView;
	private ListView mLvSearchHistory;
	private SearchStoreAdapter mStoreAdapter;
	private TextView mTvClearHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store);
		initView();
	}

	@Override
	public boolean isNeedUserLogin() {
		return false;
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.sv_titleBar);
		mSearchView = (SearchView) findViewById(R.id.sv_searchView);
		mTvClearHistory = (TextView) findViewById(R.id.tv_search_history);
		mLvSearchHistory = (ListView) findViewById(R.id.lv_store_search_history);
		mStoreAdapter = new SearchStoreAdapter(mContext);
		mLvSearchHistory.setAdapter(mStoreAdapter);
		// The clear-history label appears only when saved history exists.
		List<String> listData = mStoreAdapter.getHistoryData();
		if (listData.size() > 0) {
			mStoreAdapter.setListData(listData);
			mTvClearHistory.setVisibility(View.VISIBLE);
		}

		mTitleBar.setOnLeftButtonClickListener(onClickListener);
		mSearchView.setOnSearchListener(onSearchListener);
		mSearchView.setOnTextClearListener(onTextClearListener);
		mLvSearchHistory.setOnItemClickListener(mOnStoreItemClickListener);
		mStoreAdapter.setOnItemDeleteListener(onItemDeleteListener);
		// The prefill is set last, after every listener is attached.
		mSearchView.setSearchKey(getIntent().getStringExtra("curStr"));
	}

	private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
		@Override
		public void onSearch(String key) {
			// The returned key is read from the search view's current text, not from the key
			// argument.
			String searchQuery = mSearchView.getSearchKey();
			mStoreAdapter.addListData(searchQuery);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("searchKey", searchQuery);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};

	private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
		@Override
		public void onTextClear() {

		}
	};

	SearchStoreAdapter.OnItemDeleteListener onItemDeleteListener = new SearchStoreAdapter.OnItemDeleteListener() {
		@Override
		public void onDelete(int leaveCount) {
			// Once no entries are left, the clear-history label is hidden.
			if (leaveCount <= 0) {
				mTvClearHistory.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener mOnStoreItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// The last position is taken as the clear-all row. With a count of 3, position 2
			// clears the history and positions 0 and 1 return their entries.
			if (position == mStoreAdapter.getCount() - 1) {
				mStoreAdapter.clearHistoryAll();
				mTvClearHistory.setVisibility(View.GONE);
			} else {
				String curItem = (String) mStoreAdapter.getItem(position);
				// A picked entry is added to history again before it is returned.
				mStoreAdapter.addListData(curItem);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("searchKey", curItem);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		}

	};

	/**
	 * Builds the launch intent with the curStr extra that initView reads to prefill the box.
	 */
	public static Intent getSearchStoreIntent(Context context, String curStr) {
		Intent intent = new Intent(context, SearchStoreActivity.class);
		intent.putExtra("curStr", curStr);
		return intent;
	}

	@Override
	protected void onReceiveRep(RepVO vo) {

	}
}
