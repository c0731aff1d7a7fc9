/*
 * Builds the quote list page from the framework's start info and keeps its rows filled from
 * sorted-window replies. Choosing a trade type rebuilds the market tabs. Choosing a market or a
 * sort column resets the sort state and the cache, then runs mAskDataRunnable, which asks for the
 * rows around the visible window and re-arms itself at the stored interval while the page is
 * visible. Protocol 26 replies for the current market and sort go into mSortCache, indexed by list
 * position, which backs both the adapter and the row click. onStop, hiding and onDestroyView
 * cancel the runnable; onStart on a shown page and unhiding post it again.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MultiQuoteView;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketSortVO;
import gnnt.MEBS.QuotationF.zhyh.vo.SortType;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.SortNewRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.SortNewResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The quote list: trade type and market tabs over a table of the market's commodities in the
 * chosen column order. Only the visible window of rows is asked for, on a timer (or on every
 * heartbeat when the timer is off); a row opens the commodity detail.
 */
public class MultiQuoteFragment extends BaseFragment {
    /**
     * Title text size in dp; it is also converted to pixels as the name cell's maximum size.
     */
    public static final int TITLE_TEXT_SIZE = 15;
    /** Rows asked for beyond the visible ones, so a short scroll finds them loaded. */
    private static final int PAGE_EXTRA = 10;

    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    private MarketTypeRadioGroup mRgMarketType;
    private MarketRadioGroup mRgMarket;
    private MultiQuoteView mMultiQuoteView;
    private TableListView mListView;
    private MultiQuoteAdapter mAdapter;
    private int[] mColumnTags;
    /**
     * -1 until a trade type is checked.
     */
    private int mCurType = -1;
    private String mTitleStr;
    /**
     * Null until a market is checked; the runnable sends nothing while it is null.
     */
    private QuotationStartInfoVO.FrameMarketInfo mCurMarket;
    private SortType mSortType = new SortType();
    /**
     * One entry per list position, sized to the last reply's totalCount; positions not loaded yet
     * are null.
     */
    private SortNewResponseVO.Sort[] mSortCache;
    /**
     * Polling interval in ms, re-read on each show. A value of 0 or less leaves polling to
     * protocol 1 replies, and Integer.MAX_VALUE turns off both the timer and that path.
     */
    private int mAskDataForTimeSpace;
    private boolean mNeedRefreshMarket;
    /**
     * Requests wait while the list scrolls; the return to idle triggers a new request.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Created without a looper argument, so it posts to the thread that builds the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QuotationStartInfoVO info = QuotationManager.getInstance().getQuotationStartInfo();
        String titleStr = getString(R.string.hq_quotation);
        int titleBg = R.color.hq_theme_color;
        QuotationStartInfoVO.ChangeInfo changeInfo = info.getChangeInfo();
        // The start info may override the title background (when non-zero) and the title text
        // (when non-empty).
        if (changeInfo != null) {
            if (changeInfo.titleBg != 0)
                titleBg = changeInfo.titleBg;
            if (!TextUtils.isEmpty(changeInfo.titleStr))
                titleStr = changeInfo.titleStr;
        }
        View root = inflater.inflate(R.layout.hq_fragment_multi_quote, container, false);
        LinearLayout titleLayout = (LinearLayout) root.findViewById(R.id.title_layout);
        titleLayout.setBackgroundResource(titleBg);
        mRgMarketType = (MarketTypeRadioGroup) root.findViewById(R.id.rg_multiquote_mode);
        mRgMarket = (MarketRadioGroup) root.findViewById(R.id.rg_multiquote_market);
        mMultiQuoteView = (MultiQuoteView) root.findViewById(R.id.multiQuoteView);
        mListView = mMultiQuoteView.getQuotationListView();

        mAdapter = new MultiQuoteAdapter(mContext);
        // The adapter gets the service's property table; case 3 below redraws the rows when
        // property replies arrive.
        mAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        // Column order comes from preferences and is read once per view.
        mColumnTags = mShareUtil.getTitleArray();
        mAdapter.setColumnTagArrays(mColumnTags);
        mMultiQuoteView.setAdapter(mAdapter);
        mMultiQuoteView.addOnCustomScrollListener(onListScrollListener);
        mListView.setOnItemClickListener(onItemClickListener);

        mRgMarket.setOnMarketChangedListener(onMarketChangeListener);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);
        int[] types = info.getTradeTypes();
        // one trade type needs no type tabs: the market tabs carry the title
        mRgMarketType.setVisibility(types.length > 1 ? View.VISIBLE : View.GONE);
        mRgMarketType.setMarketTypes(types, titleStr);
        mTitleStr = titleStr;
        initColumnTitle();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Restores the last checked trade type.
        mRgMarketType.checkRadioByType(mShareUtil.getLastCheckedType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so a rebuilt view registers exactly once
        // again.
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        mHandler.removeCallbacks(mAskDataRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden page starts polling later, from onHiddenChanged.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mAskDataRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mHandler.removeCallbacks(mAskDataRunnable);
        } else {
            onShow();
        }
    }

    private void onShow() {
        mMultiQuoteView.refreshTheme();
        // Rebuilding through the type listener resets the market tabs and re-checks the remembered
        // market.
        if (mNeedRefreshMarket) {
            mNeedRefreshMarket = false;
            onTypeChangedListener.onTypeCheckedChange(mCurType);
        }
        // Re-read so that a changed refresh setting applies from this show on.
        mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
        mHandler.removeCallbacks(mAskDataRunnable);
        // Removing first keeps a single chain, and post runs it at once rather than after an
        // interval.
        mHandler.post(mAskDataRunnable);
    }

    /** The market display order changed: the market tabs are rebuilt when the page shows next. */
    public void needRefreshMarket() {
        mNeedRefreshMarket = true;
        // A page already on screen rebuilds now; otherwise the next onShow does it.
        if (isResumed() && isVisible()) {
            onShow();
        }
    }

    /** Markets of a trade type, in the order (and selection) of the market sort setting if any. */
    private List<QuotationStartInfoVO.FrameMarketInfo> getMarkets(int type) {
        List<QuotationStartInfoVO.FrameMarketInfo> all = new ArrayList<>();
        for (QuotationStartInfoVO.FrameMarketInfo m : QuotationManager.getInstance().getQuotationStartInfo().getMarketList()) {
            if (m.tradeType == type) {
                all.add(m);
            }
        }
        List<MarketSortVO> sortList = mShareUtil.getMarketSortList();
        if (sortList != null) {
            for (MarketSortVO sort : sortList) {
                // Sort entries for other trade types, or entries with nothing selected, are
                // skipped.
                if (sort.getTradeType() != type || sort.selectedMarketList == null || sort.selectedMarketList.isEmpty()) {
                    continue;
                }
                List<QuotationStartInfoVO.FrameMarketInfo> sorted = new ArrayList<>();
                // The result follows the selected order and leaves out unselected markets: with A,
                // B and C present and B, A selected, the result is B, A. If no selected ID
                // matches, the next entry or the full list is used.
                for (String id : sort.selectedMarketList) {
                    for (QuotationStartInfoVO.FrameMarketInfo m : all) {
                        if (TextUtils.equals(id, m.hqMarketID)) {
                            sorted.add(m);
                        }
                    }
                }
                if (!sorted.isEmpty()) {
                    return sorted;
                }
            }
        }
        return all;
    }

    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
        @Override
        public void onTypeCheckedChange(int type) {
            mCurType = type;
            mShareUtil.setLastCheckedType(type);
            // Reset so that no request goes out for the old market before the new tabs check one.
            mCurMarket = null;
            mRgMarket.setMarketList(getMarkets(type), mTitleStr);
            // Asks the new tabs to check the remembered market ID.
            mRgMarket.checkRadioByMarketID(mShareUtil.getLastCheckedMarketId());
        }
    };

    MarketRadioGroup.OnMarketChangeListener onMarketChangeListener = new MarketRadioGroup.OnMarketChangeListener() {
        @Override
        public void onMarketChanged(QuotationStartInfoVO.FrameMarketInfo marketInfo) {
            if (marketInfo == null) {
                return;
            }
            mCurMarket = marketInfo;
            mShareUtil.setLastCheckedMarketId(marketInfo.hqMarketID);
            // A new market starts with the default sort, empty rows and the list at its top, then
            // asks for rows at once.
            mSortType = new SortType();
            initColumnTitle();
            clearRows();
            mMultiQuoteView.restoreScrollStatus();
            mAskDataRunnable.run();
        }
    };

    private void clearRows() {
        // Without this reset, rows of the old market or sort would show, and open on click, until
        // the new reply lands.
        mSortCache = null;
        mAdapter.setSortList(null);
        mAdapter.setSortCache(null);
        mAdapter.setVisiblePosition(0, 0);
        mAdapter.setCount(0);
    }

    private void initColumnTitle() {
        RowView rowView = mMultiQuoteView.getTitleView();
        rowView.setHeadText(getString(R.string.hq_name_and_code), "");
        rowView.setColumnCount(mColumnTags.length);
        rowView.getNameView().setMaxTextSize(DisplayUtil.dip2px(mContext, TITLE_TEXT_SIZE));
        rowView.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        for (int i = 0; i < mColumnTags.length; i++) {
            String title = getString(TitleTagVO.getResByTag(mColumnTags[i], mCurType));
            // The sorted column shows an arrow: up for ascending (0), down for descending (1).
            if (mColumnTags[i] == mSortType.mSortTag) {
                title += mSortType.mSequenceType == 0 ? "↑" : "↓";
            }
            TextView tvColumn = rowView.getColumnTextView(i);
            tvColumn.setTag(mColumnTags[i]);
            tvColumn.setOnClickListener(onTitleClickListener);
            tvColumn.setText(title);
            tvColumn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        }
    }

    View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in initColumnTitle to the column's title tag.
            int tag = (Integer) v.getTag();
            byte type = TitleTagVO.getSortTypeByTag(tag);
            // A negative sort type marks a column with no sort type, so clicks on it are ignored.
            if (type < 0) {
                return;
            }
            // the same column flips the direction, a new one starts descending (biggest first)
            if (tag == mSortType.mSortTag) {
                // Clicking the same column flips between 0 and 1; a new column starts at 1. The
                // value is sent as isDescend.
                mSortType.mSequenceType = (byte) (mSortType.mSequenceType == 0 ? 1 : 0);
            } else {
                mSortType.mSortTag = tag;
                mSortType.mSortType = type;
                mSortType.mSequenceType = 1;
            }
            initColumnTitle();
            clearRows();
            // Scrolls back to the top, so the next request starts at row 0.
            mListView.setSelection(0);
            mAskDataRunnable.run();
        }
    };

    /** Asks for the visible rows of the current market, then re-arms itself while polling. */
    private Runnable mAskDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Direct runs from the listeners also cancel any pending run, so at most one is
            // queued.
            mHandler.removeCallbacks(mAskDataRunnable);
            if (mCurMarket != null && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Visible positions are -1 while the list is empty, so both clamp to 0. If rows 30
                // to 45 are visible, the request covers rows 30 to 55.
                int first = Math.max(mListView.getFirstVisiblePosition(), 0);
                int last = Math.max(mListView.getLastVisiblePosition(), first);
                SortNewRequestVO requestVO = new SortNewRequestVO();
                requestVO.marketID = mCurMarket.hqMarketID;
                requestVO.sortType = mSortType.mSortType;
                requestVO.isDescend = mSortType.mSequenceType;
                requestVO.startNum = first;
                requestVO.endNum = last + PAGE_EXTRA;
                mConnectionService.askForData(requestVO);
            }
            // Re-arms only with a positive, finite interval and a visible page; hiding or stopping
            // removes the pending run.
            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE && isVisible()) {
                mHandler.postDelayed(mAskDataRunnable, mAskDataForTimeSpace);
            }
        }
    };

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {
        @Override
        public void onReceive(ResponseVO repVO) {
            switch (repVO.getProtocolName()) {
                case 1:
                    // without a timer, every heartbeat refreshes the page
                    if (mAskDataForTimeSpace <= 0 && isResumed() && isVisible()) {
                        mAskDataRunnable.run();
                    }
                    break;
                case 3:
                    // Property replies redraw the rows, since the adapter reads the service's
                    // property table.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 26:
                    receiveSort((SortNewResponseVO) repVO);
                    break;
            }
        }
    };

    private void receiveSort(SortNewResponseVO rep) {
        // replies for another market or an older sort are dropped
        if (mCurMarket == null || !TextUtils.equals(rep.marketID, mCurMarket.hqMarketID)
                || rep.sortType != mSortType.mSortType || rep.isDescend != mSortType.mSequenceType) {
            return;
        }
        // A new total creates a fresh cache and drops the loaded rows. An unchanged total keeps
        // earlier windows, so scrolling back shows them at once.
        if (mSortCache == null || mSortCache.length != rep.totalCount) {
            mSortCache = new SortNewResponseVO.Sort[rep.totalCount];
        }
        // With 80 rows in total, a reply from 30 carrying 26 rows fills positions 30 to 55; rows
        // past the end of the cache are skipped.
        for (int i = 0; i < rep.sortList.size() && rep.startNum + i < mSortCache.length; i++) {
            mSortCache[rep.startNum + i] = rep.sortList.get(i);
        }
        mAdapter.setSortList(rep.sortList);
        // The reply's own range, for example 30 to 55.
        mAdapter.setVisiblePosition(rep.startNum, rep.startNum + rep.sortList.size() - 1);
        mAdapter.setSortCache(mSortCache);
        mAdapter.setCount(rep.totalCount);
    }

    TableListView.OnCustomScrollListener onListScrollListener = new TableListView.OnCustomScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mAskDataRunnable.run();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onHorizontalScroll(int scrollX) {
        }

        @Override
        public void onHorizontalScrollStop() {
            // Rows are redrawn after a sideways scroll stops.
            mAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicking a row whose data has not arrived yet opens nothing.
            if (mSortCache == null || position >= mSortCache.length || mSortCache[position] == null) {
                return;
            }
            SortNewResponseVO.Sort sort = mSortCache[position];
            // Opens the detail screen on the minute-line page for the clicked commodity.
            Bundle bundle = CommodityDetailActivity.getIntentBundle(1, sort.marketID, sort.commodityID,
                    E_KLineOrMin.MINLINE, null, true);
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
