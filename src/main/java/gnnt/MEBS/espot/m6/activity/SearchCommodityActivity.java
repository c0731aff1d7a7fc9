/*
 * Lets the user type or pick a commodity search key and returns it to the caller. The caller's
 * current key arrives in the CUR_KEY extra and prefills the box. A searched key, or a tapped
 * history entry, is saved to history and sent back in the KEY extra with RESULT_OK before the
 * screen closes. No login is needed.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchCommodityAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

public class SearchCommodityActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private SearchView mSearchView;
    private TextView mTvHistory;
    private ListView mLvHistory;
    private SearchCommodityAdapter mAdapter;

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_commodity);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        // Prefills the search box with the key the caller is currently using.
        mSearchView.setSearchKey(getIntent().getStringExtra("CUR_KEY"));

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
        mTvHistory = (TextView) findViewById(R.id.tv_history);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        mAdapter = new SearchCommodityAdapter(mContext);
        mLvHistory.setOnItemClickListener(onItemClickListener);
        mLvHistory.setAdapter(mAdapter);
        mAdapter.setOnItemDeleteListener(mOnItemDeleteListener);
        // The history label appears only when saved history exists; otherwise it keeps its layout
        // visibility.
        List<String> listHistory = mAdapter.getHistory();
        if (listHistory.size() > 0) {
            mTvHistory.setVisibility(View.VISIBLE);
            mAdapter.setDataList(listHistory);
        }
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // Each searched key is saved to history before it is returned.
            mAdapter.saveHistory(key);
            Intent intent = new Intent();
            intent.putExtra("KEY", key);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {

        }
    };

    private SearchCommodityAdapter.OnItemDeleteListener mOnItemDeleteListener = new SearchCommodityAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int leaveCount) {
            // Once the last entry is deleted, the history label is hidden.
            if (leaveCount <= 0) {
                mTvHistory.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last position is taken as the clear-history row. With a count of 4, position 3
            // clears the history and positions 0 to 2 return their entries.
            if (position == mAdapter.getCount() - 1) {
                mAdapter.clearHistory();
                mTvHistory.setVisibility(View.GONE);
            } else {
                String str = (String) mAdapter.getItem(position);
                // A picked entry is saved again, just like a typed key, before being returned.
                mAdapter.saveHistory(str);
                Intent intent = new Intent();
                intent.putExtra("KEY", str);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO vo) {

    }
}
