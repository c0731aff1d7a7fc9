/*
 * Lets the user find a commodity by typing, and shows saved search history when the box is empty.
 * Every text change, every clear of the history and every protocol-3 quotation response calls
 * refresh. Refresh rebuilds mList from history or from a search of the service's
 * commodity-property table. It then marks the favourites and hands the list to the adapter.
 * Tapping a row records it in the history and opens the detail screen, and the row's add button
 * stores a favourite and refreshes.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.adapter.CommoditySearchAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SearchHistoryUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.SearchHistory;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO.CommodityProperty;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Searches the commodity-property table by code, name or pinyin initials. With no keyword it
 * shows the search history. A row opens the commodity detail; its button adds a favourite.
 */
public class CommoditySearchActivity extends BaseActivity {
    /**
     * Key of the page-number extra: getStartIntent writes it and onCreate reads it, and the value
     * is only passed on to the detail screen.
     */
    public static final String EXTRA_PAGE = "page";

    private EditText mEtSearch;
    private TextView mTvHistory;
    private CommoditySearchAdapter mAdapter;
    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    private SearchHistoryUtils mHistoryUtils;
    /**
     * Rows now shown; refresh replaces it and gives the same list to the adapter, so both click
     * listeners can index it by adapter position.
     */
    private List<CommodityProperty> mList = new ArrayList<>();
    private int mPage;

    public static Intent getStartIntent(Context context, int page) {
        Intent intent = new Intent(context, CommoditySearchActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_commodity_search);
        // -100 is used when the extra is absent and reaches CommodityDetailActivity unchanged.
        mPage = getIntent().getIntExtra(EXTRA_PAGE, -100);
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(this);
        mHistoryUtils = new SearchHistoryUtils(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvHistory = (TextView) findViewById(R.id.tv_search_history);
        ListView listView = (ListView) findViewById(R.id.lv_search);
        mAdapter = new CommoditySearchAdapter(this);
        mAdapter.setOnItemAddClickListener(onItemAddClickListener);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Only afterTextChanged does work; every edit reruns refresh, so the results follow each
        // keystroke.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, refresh with an empty key shows the now empty history list.
                mHistoryUtils.cleanHistory();
                refresh();
            }
        });
        // Paired with the unregister in onDestroy, so the service stops calling refresh on this
        // screen once it is gone.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // First fill: the box starts empty, so this shows the history.
        refresh();
    }

    @Override
    protected void onDestroy() {
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        super.onDestroy();
    }

    /** Properties that arrive later (protocol 3) join the shown results. */
    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {
        @Override
        public void onReceive(ResponseVO repVO) {
            if (repVO.getProtocolName() == 3) {
                refresh();
            }
        }
    };

    private void refresh() {
        // Trimmed and upper-cased with Locale.ROOT, and search upper-cases candidates the same
        // way, so matching ignores case whatever the device locale; for example " au " becomes
        // "AU".
        String key = mEtSearch.getText().toString().trim().toUpperCase(Locale.ROOT);
        boolean history = key.length() == 0;
        mTvHistory.setVisibility(history ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_search_clean).setVisibility(history ? View.VISIBLE : View.GONE);
        // An empty key selects the history list and shows its header and clean button; any other
        // key hides both and searches.
        mList = history ? getHistory() : search(key);
        // Favourites are looked up by market and commodity ID for the shown rows only, so the
        // adapter can mark them.
        Set<CommodityProperty> mine = new HashSet<>();
        for (CommodityProperty p : mList) {
            if (mShareUtil.isMyCommodity(p.marketID, p.commodityID)) {
                mine.add(p);
            }
        }
        mAdapter.setMyCommoditySet(mine);
        mAdapter.setDataList(mList);
    }

    private List<CommodityProperty> getHistory() {
        List<CommodityProperty> list = new ArrayList<>();
        for (SearchHistory h : mHistoryUtils.getHistoryList()) {
            // History entries with no property in the table are left out of the shown list but
            // stay in the stored history.
            CommodityProperty p = mConnectionService.getCommodityPropertyTable().get(new CommodityInfo(h.marketId, h.commodityId));
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    /** Commodities of the framework's markets whose code or name holds the key, or whose pinyin initials start with it. */
    private List<CommodityProperty> search(String key) {
        List<CommodityProperty> list = new ArrayList<>();
        QuotationManager manager = QuotationManager.getInstance();
        for (CommodityProperty p : mConnectionService.getCommodityPropertyTable().values()) {
            // Commodities whose market QuotationManager does not know are never offered.
            if (manager.getMarketInfoById(p.marketID) == null) {
                continue;
            }
            // The key "AU" matches a code such as "au9999", a name containing "AU", or a pinyin
            // initials entry that starts with "AU"; the loop stops at the first match. A null name
            // is skipped, but commodityID and pinyinList must be non-null.
            boolean match = p.commodityID.toUpperCase(Locale.ROOT).contains(key)
                    || (p.commodityName != null && p.commodityName.toUpperCase(Locale.ROOT).contains(key));
            for (int i = 0; !match && i < p.pinyinList.size(); i++) {
                match = p.pinyinList.get(i).toUpperCase(Locale.ROOT).startsWith(key);
            }
            if (match) {
                list.add(p);
            }
        }
        // Results are ordered by market ID and then code, so each market's commodities sit
        // together; for example ("1","B") comes before ("2","A").
        Collections.sort(list, new Comparator<CommodityProperty>() {
            @Override
            public int compare(CommodityProperty a, CommodityProperty b) {
                int c = a.marketID.compareTo(b.marketID);
                return c != 0 ? c : a.commodityID.compareTo(b.commodityID);
            }
        });
        return list;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position refers to mList, the list the adapter got on the last refresh.
            CommodityProperty p = mList.get(position);
            // The history is saved before the detail opens, so the next empty-key refresh lists
            // this commodity.
            mHistoryUtils.addHistory(new SearchHistory(p.marketID, p.commodityID));
            mHistoryUtils.saveHistory();
            Intent intent = new Intent(CommoditySearchActivity.this, CommodityDetailActivity.class);
            // Opens the detail on the minute line, with the page number received by this screen.
            intent.putExtras(CommodityDetailActivity.getIntentBundle(mPage, p.marketID, p.commodityID,
                    E_KLineOrMin.MINLINE, null, true));
            startActivity(intent);
        }
    };

    CommoditySearchAdapter.OnSearchItemAddClickListener onItemAddClickListener = new CommoditySearchAdapter.OnSearchItemAddClickListener() {
        @Override
        public void onItemAddClick(int position) {
            CommodityProperty p = mList.get(position);
            // Falls back to trade type -1 when the market is unknown.
            QuotationStartInfoVO.FrameMarketInfo market = QuotationManager.getInstance().getMarketInfoById(p.marketID);
            int res = mShareUtil.addMyCommodity(market == null ? -1 : market.tradeType, p.marketID, p.commodityID);
            // res is used as a string resource ID for the message.
            Toast.makeText(CommoditySearchActivity.this, res, Toast.LENGTH_SHORT).show();
            // Reruns the search so this row's favourite mark is updated.
            refresh();
        }
    };
}
