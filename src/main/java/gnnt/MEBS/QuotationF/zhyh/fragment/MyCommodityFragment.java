/*
 * Shows the user's saved watch list as a quote table, one trade type at a time, and keeps the
 * visible rows up to date from the quotation service. The saved list comes from
 * SharedPreferenceUtils. refreshMyCommodityData turns the chosen trade type's markets into adapter
 * rows, reusing the quote objects held in the service's shared map, optionally adding a market
 * header row and sorting with ComparatorMyCommodity. mAskDataOnTimerRunnable requests quotes for
 * the visible rows and reposts itself on the stored interval, while quotationListener merges
 * replies into that map and rebuilds the rows. Polling starts on start or show and stops on stop
 * or hide, and page code 7 marks this screen to both the service and QuotationManager's jump
 * state.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.MyCommodityEditActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.MyCommodityNameUtil;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.SortType;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters here: onAttach loads the name cache and the pruned local list,
 * onCreateView builds the header and per-type sort state, and onViewCreated registers for replies
 * and selects the first trade type, after which the refresh paths have a current type to work
 * with.
 */
public class MyCommodityFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MyCommodityFragment";
    /**
     * Header text size in dp; initColumnTitle also converts it to pixels to cap the name column's
     * text size.
     */
    public static final int TITLE_TEXT_SIZE = 15;

    private TableListView mQuotationListView;// 行情的ListView
    private MyCommodityAdapter mMyCommodityAdapter;

    private QuotationConnectionService mConnectionService;

    /**
     * Rows exactly as the adapter shows them, market header rows (isMarketLine) included, so list
     * positions index straight into it.
     */
    private List<MyCommodityResponseVO.MyCommodityQuote> mAdapterList;// Adapter的数据源
    /**
     * One entry per trade type, each holding markets and their commodity ids.
     */
    private List<MyCommodityVO> mLocalList;// 我的商品本地数据
    /**
     * Inclusive first and last visible positions recorded by the last poll; the scroll handler
     * compares against them to skip needless refreshes.
     */
    private int mStartNum = 0, mEndNum = 0;// 提供给服务器的偏移量
    /**
     * Adapter redraws in refreshMyCommodityData and polling both wait for SCROLL_STATE_IDLE.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Poll interval in milliseconds, read from preferences in startRequestRunnable; zero or less
     * switches the service page to 7 instead of reposting, and Integer.MAX_VALUE stops reposting.
     */
    private int mAskDataForTimeSpace = 0;

    /**
     * Passed to the adapter and written back to storage in onDestroyView.
     */
    private Map<String, String> mNameCache;// 保存商品名称缓存
    /**
     * Keyed by trade type and filled in onCreateView; a type not listed in the start info gets no
     * entry, so its lookup returns null.
     */
    private SparseArray<SortType> mSortTypes;// 排序缓存
    /**
     * Stays -1 until onTypeChangedListener assigns it; every refresh path looks up mSortTypes with
     * it.
     */
    private int mCurModeType = -1;// 交易模式
    private TextView mTvEdit;// 我的商品编辑界面
    private ImageButton mImgBtnRefresh;// 刷新按钮
    private ImageButton mImgBtnSearch;// 搜索按钮
    private MarketTypeRadioGroup mRgMarketType;// 模式选择的控件
    private MyCommodityView mMyCommodityView;

    /**
     * The default constructor binds this handler to the looper of the thread that constructs the
     * fragment; the poll timer and the delayed property requests run through it.
     */
    private Handler mHandler = new Handler();

    private SharedPreferenceUtils mShareUtil;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // mShareUtil must exist before initLocalMyCommodityData runs, since that method reads the
        // stored list through it.
        mConnectionService = QuotationConnectionService.getInstance();// 连接服务的单例对象
        mShareUtil = new SharedPreferenceUtils(context);
        mNameCache = MyCommodityNameUtil.getNameCacheMap(context);
        // A null cache is replaced with an empty map so the adapter and later writes never see
        // null.
        if(mNameCache == null){
            mNameCache = new HashMap<>();
        }
        initLocalMyCommodityData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 设置主题色
        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance()
                .getQuotationStartInfo().getChangeInfo();
        int titleBg = R.color.hq_theme_color;
        String titleStr = getString(R.string.hq_my_commodity);
        // A titleBg of 0 or an empty titleStr keeps the default colour and title.
        if (changeInfo != null) {
            if (changeInfo.titleBg != 0)
                titleBg = changeInfo.titleBg;
            if (!TextUtils.isEmpty(changeInfo.titleStr))
                titleStr = changeInfo.titleStr;
        }

        View root = inflater.inflate(R.layout.hq_fragment_my_commodity, container, false);
        LinearLayout mLayoutTitle = (LinearLayout) root.findViewById(R.id.title_layout);
        mTvEdit = (TextView) root.findViewById(R.id.tv_mycommodity_edit);
        mImgBtnRefresh = (ImageButton) root.findViewById(R.id.imgBtn_mycommodity_refresh);
        mImgBtnSearch = (ImageButton) root.findViewById(R.id.imgBtn_mycommodity_search);

        mTvEdit.setOnClickListener(this);
        mImgBtnRefresh.setOnClickListener(this);
        mImgBtnSearch.setOnClickListener(this);

        mRgMarketType = (MarketTypeRadioGroup) root.findViewById(R.id.rg_mycommodity_mode);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);

        mMyCommodityView = (MyCommodityView) root.findViewById(R.id.myCommodityView);
        mQuotationListView = mMyCommodityView.getQuotationListView();
        mQuotationListView.setOnItemClickListener(onItemClickListener);
        mMyCommodityAdapter = new MyCommodityAdapter(mContext, mNameCache);
        mMyCommodityAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mMyCommodityView.addOnCustomScrollListener((onListScrollListener));
        mMyCommodityView.setAdapter(mMyCommodityAdapter);
        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        // Market header rows float only when more than one market is configured.
        mMyCommodityView.enableFloatView(!isSingleMarket);

        // 设置模式选择
        int[] marketTypes = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();
        // Each trade type gets its own SortType, so a chosen sort column survives switching types.
        mSortTypes = new SparseArray<>();
        for (int i = 0; i < marketTypes.length; i++) {
            mSortTypes.put(marketTypes[i], new SortType());
        }
        mRgMarketType.setMarketTypes(marketTypes, titleStr);

        // With a single trade type the group is indented by 30dp.
        if (marketTypes.length == 1) {
            mRgMarketType.setPadding(DisplayUtil.dip2px(mContext, 30), 0, 0, 0);
        } else {
            mRgMarketType.setPadding(0, 0, 0, 0);
        }

        mLayoutTitle.setBackgroundResource(titleBg);

        // Builds the header for the first type before any selection; needs at least one trade
        // type, or the index throws.
        initColumnTitle(marketTypes[0]);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so replies reach this fragment only while
        // its view exists.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Checking the first button selects the initial trade type; onTypeChangedListener is the
        // only place mCurModeType is assigned.
        if(mRgMarketType.getChildCount() > 0){
            RadioButton vRadio = (RadioButton) mRgMarketType.getChildAt(0);
            vRadio.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        MyCommodityNameUtil.setNameCacheMap(mContext, mNameCache);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the poll timer; showing restarts it after an optional jump back into the
        // detail page.
        if (hidden) {
            stopRequestRunnable();
        } else {
            QuotationManager manager = QuotationManager.getInstance();
            //根据页面
            if (manager.getJumpToDetailPage() == 7) {
                String marketId = manager.getJumpMarketId();
                String commodityId = manager.getJumpCommodityId();
                if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(commodityId)) {
                    return;
                }
                Bundle bundle = CommodityDetailActivity.getIntentBundle(7,
                        marketId, commodityId, E_KLineOrMin.MINLINE, null, true);
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden fragments are left for onHiddenChanged to restart.
        if (!isHidden()) {
            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRequestRunnable();
    }

    /**
     * 初始化表头对应的排序类型
     *
     * @param tradeType 模式类型
     */
    private void initColumnTitle(int tradeType) {
        // Picks the column set for the trade type (4, 3 and 1 have their own, others use the
        // multi-quote set) and rebuilds the header from it. Requires tradeType to be a key of
        // mSortTypes, since sortType is dereferenced in the loop.
        SortType sortType = mSortTypes.get(tradeType);
        int[] sortTagArrays;
        switch (tradeType) {
            case 4:
                sortTagArrays = TitleTagVO.DEFAULT_ORDER_ITEMS;
                break;
            case 3:
                sortTagArrays = TitleTagVO.DEFAULT_QUOTE_ITEMS;
                break;
            case 1:
                sortTagArrays = TitleTagVO.DEFAULT_ISSUE_ITEMS;
                break;
            default:
                sortTagArrays = TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
                break;
        }

        RowView mRowView = mMyCommodityView.getTitleView();
        mRowView.setHeadText(getString(R.string.hq_name_and_code), "");
        mRowView.setColumnCount(sortTagArrays.length);
        mRowView.getNameView().setMaxTextSize(DisplayUtil.dip2px(mContext, TITLE_TEXT_SIZE));
        mRowView.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);

        for (int i = 0; i < sortTagArrays.length; i++) {
            TextView tvColumn;
            int titleRes = TitleTagVO.getResByTag(sortTagArrays[i], tradeType);
            String title = getString(titleRes);
            // Only the column whose tag equals the stored sort tag gets an arrow: sequence 0 adds
            // an up arrow, 1 a down arrow, and any other value none.
            if (sortTagArrays[i] == sortType.mSortTag) {
                if (sortType.mSequenceType == 0) {
                    title += "↑";
                } else if (sortType.mSequenceType == 1) {
                    title += "↓";
                }
            }

            tvColumn = mRowView.getColumnTextView(i);
            // The column's tag integer is stored on the view so onTitleClickListener can read it
            // back with parseInt on toString.
            tvColumn.setTag(sortTagArrays[i]);
            tvColumn.setOnClickListener(onTitleClickListener);
            tvColumn.setText(title);
            tvColumn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        }

        // The adapter gets the same tag order so data columns line up with their headers.
        mMyCommodityAdapter.setColumnTagArrays(sortTagArrays);
    }

    /**
     * 初始化我的商品的本地切换列表。
     */
    private void initLocalMyCommodityData() {
        // Drops stored markets that QuotationManager no longer knows and writes the list back only
        // if something was removed. Removal goes through the iterator so the loop can delete while
        // walking the list.
        List<MyCommodityVO> localList = mShareUtil.getMyCommodityVOList();
        if (localList == null)
            return;

        QuotationManager manager = QuotationManager.getInstance();
        boolean needUpdateLocal = false;
        for (MyCommodityVO vo : localList) {
            List<MyCommodityVO.MyCommodityMarket> marketList = vo.marketList;
            if (marketList == null)
                continue;

            Iterator<MyCommodityVO.MyCommodityMarket> iterator = marketList.iterator();
            while (iterator.hasNext()) {
                MyCommodityVO.MyCommodityMarket market = iterator.next();
                if (manager.getMarketInfoById(market.marketId) == null) {
                    iterator.remove();
                    needUpdateLocal = true;
                }
            }
        }
        if (needUpdateLocal) {
            mShareUtil.setMyCommodityVOList(localList);
        }
        this.mLocalList = localList;
    }

    /**
     * 填充交易模式的数据
     *
     * @param tradeType 交易模式类型
     */
    private void refreshMyCommodityData(int tradeType, boolean needAskForData) {
        // Rebuilds the adapter rows for one trade type from the local list and the service's quote
        // map. With needAskForData true it also arranges one property request and poll once the
        // list has laid out the new rows.
        List<MyCommodityResponseVO.MyCommodityQuote> updateList;
        Map<String, MarketDataVO> marketDataTable;
        Map<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> myCommodityQuoteMap;

        marketDataTable = mConnectionService.getMarketDataTable();// 市场信息列表
        myCommodityQuoteMap = mConnectionService.getMyCommodityMap();// 我的商品数据列表

        // An empty local list returns before the adapter is touched, so the rows shown earlier
        // stay on screen.
        if (mLocalList == null || mLocalList.isEmpty()) {
            return;
        }

        List<MyCommodityVO.MyCommodityMarket> marketList = null;
        // No break here, so if several entries share the trade type the last one wins.
        for (MyCommodityVO vo : mLocalList) {
            if (vo.getTradeType() == tradeType) {
                marketList = vo.marketList;
            }
        }

        updateList = new ArrayList<>();
        // Sort state is looked up by mCurModeType, not by the tradeType argument, so mCurModeType
        // must already be a registered type.
        SortType sortTypeBean = mSortTypes.get(mCurModeType);
        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        ComparatorMyCommodity comparator = new ComparatorMyCommodity(sortTypeBean.mSortType, sortTypeBean.mSequenceType);

        if (marketList != null) {
            for (MyCommodityVO.MyCommodityMarket myCommodityMarket : marketList) {
                List<String> commodityList = myCommodityMarket.commodityIdList;
                String marketId = myCommodityMarket.marketId;
                if (commodityList == null) {
                    continue;
                }

                MarketDataVO marketDataVO = marketDataTable.get(marketId);
                String marketName = "--";
                if (marketDataVO != null) {
                    marketName = marketDataVO.marketName;
                }

                List<MyCommodityResponseVO.MyCommodityQuote> marketItems = new ArrayList<>();
                for (String commodityId : commodityList) {
                    CommodityInfo key = new CommodityInfo(marketId, commodityId);
                    MyCommodityResponseVO.MyCommodityQuote value = myCommodityQuoteMap.get(key);
                    // A missing quote gets a placeholder stored in the shared map, so each saved
                    // commodity shows a row before its first quote; a later reply replaces that
                    // map entry and the next rebuild picks it up.
                    if (value == null) {
                        value = new MyCommodityResponseVO.MyCommodityQuote();
                        value.marketID = marketId;
                        value.commodityID = commodityId;
                        myCommodityQuoteMap.put(key, value);
                    }
                    // The market name is refreshed on every rebuild and falls back to "--" when
                    // the market has no data.
                    value.marketName = marketName;
                    marketItems.add(value);
                }

                // 在排序类型不为默认类型时进行排序。
                if (marketItems.size() > 0) {
                    // Sorting happens inside each market, so rows never cross market boundaries,
                    // and sort type 0 keeps the stored order. Example: markets A with 3 items and
                    // B with 2, not single-market, give 7 rows: A header, 3 A rows, B header, 2 B
                    // rows.
                    if (sortTypeBean.mSortType > 0) {
                        Collections.sort(marketItems, comparator);
                    }
                    if (!isSingleMarket) {
                        MyCommodityResponseVO.MyCommodityQuote value = new MyCommodityResponseVO.MyCommodityQuote();
                        value.marketID = marketId;
                        value.isMarketLine = true;
                        value.marketName = marketName;
                        updateList.add(value);
                    }
                    updateList.addAll(marketItems);
                }
            }
        }

        if (updateList.size() > 0) {
            if (needAskForData) {
                // One-shot listener: after the list lays out the new rows it requests properties
                // for the now-visible range, runs one poll, and removes itself, so the requests
                // use real visible positions rather than stale ones.
                mQuotationListView.setOnCustomLayoutChangedListener(new TableListView.OnCustomLayoutChangedListener() {
                    @Override
                    public void onLayoutChanged() {
                        getCommodityData(mQuotationListView.getFirstVisiblePosition(), mQuotationListView.getLastVisiblePosition());
                        mAskDataOnTimerRunnable.run();
                        mQuotationListView.setOnCustomLayoutChangedListener(null);
                    }
                });
            }
        }

        this.mAdapterList = updateList;
        mMyCommodityAdapter.setMyCommodityList(updateList);

        // While scrolling, the adapter gets the new list but the redraw waits for the idle branch
        // of onListScrollListener.
        if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mMyCommodityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.imgBtn_mycommodity_refresh) {
            // Clearing the rows makes startRequestRunnable take its full-request branch.
            if (mAdapterList != null)
                mAdapterList.clear();
            startRequestRunnable();
        } else if (id == R.id.imgBtn_mycommodity_search) {
            intent = CommoditySearchActivity.getStartIntent(mContext, 7);
            startActivity(intent);
        } else if (id == R.id.tv_mycommodity_edit) {
            // The edit screen is opened for the trade type currently shown.
            intent = MyCommodityEditActivity.getStartIntent(mContext, mCurModeType);
            startActivity(intent);
        }
    }

    /**
     * 给服务器拿取位置商品的信息
     *
     * @param start 起始位置
     * @param end   末位置
     */
    private void getCommodityData(int start, int end) {

        // Returns early for a null list, a reversed range or a start past the end; the loop also
        // stops at the list end, so with 5 rows and range 3..8 only rows 3 and 4 are handled. Only
        // commodities without a property entry are requested, with date and time set to 0.
        if (mAdapterList == null || end < start || start >= mAdapterList.size()) {
            return;
        }

        for (int i = start; i <= end; i++) {
            if (i >= mAdapterList.size()) {
                return;
            }
            MyCommodityResponseVO.MyCommodityQuote itemData = mAdapterList.get(i);
            if (itemData.isMarketLine)//面包屑不能请求
                continue;

            CommodityInfo commodityInfo = new CommodityInfo(itemData.marketID, itemData.commodityID);
            CommodityPropertyResponseVO.CommodityProperty commodityProperty = mConnectionService
                    .getCommodityPropertyTable().get(commodityInfo);
            if (commodityProperty == null) {
                CommodityPropertyRequestVO commodityPropertyRequestVO = new CommodityPropertyRequestVO();
                commodityPropertyRequestVO.marketID = commodityInfo.marketID;
                commodityPropertyRequestVO.commodityID = commodityInfo.commodityID;
                commodityPropertyRequestVO.date = 0;
                commodityPropertyRequestVO.time = 0;

                mConnectionService.askForData(commodityPropertyRequestVO);
            }
        }
    }

    /**
     * Rereads the stored list and sends one request for every commodity of the first entry
     * matching the trade type, not only the visible rows. Markets with an empty id and null
     * commodity ids are skipped, and the break stops after that first matching entry.
     */
    private void getAllQuoteData(int tradeType) {
        List<MyCommodityVO> list = mShareUtil.getMyCommodityVOList();
        if (list == null || list.isEmpty()) {
            return;
        }

        MyCommodityRequestVO myCommodityRequestVO = new MyCommodityRequestVO();
        List<String> commodityIdList;
        String marketId;
        for (MyCommodityVO vo : list) {
            if (vo.getTradeType() != tradeType || vo.marketList == null) {
                continue;
            }

            for (MyCommodityVO.MyCommodityMarket myCommodityMarket : vo.marketList) {
                marketId = myCommodityMarket.marketId;
                commodityIdList = myCommodityMarket.commodityIdList;
                if (!TextUtils.isEmpty(marketId) && commodityIdList != null) {
                    for (String commodityId : commodityIdList) {
                        if (commodityId == null)
                            continue;
                        myCommodityRequestVO.myCommodityList.add(new CommodityInfo(marketId, commodityId));
                    }
                }
            }

            if (myCommodityRequestVO.myCommodityList != null && myCommodityRequestVO.myCommodityList.size() > 0) {
                mConnectionService.askForData(myCommodityRequestVO);
            }

            break;
        }
    }

    /**
     * 接收到服务器返回行情
     *
     * @param myCommodityResponseVO 服务器返回的行情
     */
    private void receiveMyCommodityResponse(MyCommodityResponseVO myCommodityResponseVO) {
        // An empty reply changes nothing. Each item replaces the map entry under its market and
        // commodity id; the rebuild is skipped during horizontal scrolling, and
        // onHorizontalScrollStop redraws afterwards. false is passed so no layout listener is set.
        List<MyCommodityResponseVO.MyCommodityQuote> responseMyCommodityList = myCommodityResponseVO.myCommodityList;
        if (responseMyCommodityList.size() == 0)
            return;
        Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> myCommodityMap = mConnectionService
                .getMyCommodityMap();
        for (int i = 0; i < responseMyCommodityList.size(); i++) {
            MyCommodityResponseVO.MyCommodityQuote item = responseMyCommodityList.get(i);
            CommodityInfo key = new CommodityInfo(item.marketID, item.commodityID);
            myCommodityMap.put(key, item);
        }
        //每次轮询刷新都刷新
        if (mAdapterList != null && !mMyCommodityView.getQuotationListView().isHorizontalScrolling()) {
            refreshMyCommodityData(mCurModeType, false);
        }

    }

    /**
     * Does nothing while the fragment is not visible. A positive interval resets the service page
     * to -100 because this screen polls on its own; the runnable sets page 7 only when the
     * interval is zero or less. Empty rows trigger a header rebuild and a full quote request. The
     * stored list is reread, and remove-then-post keeps a single timer chain.
     */
    private void startRequestRunnable() {

        if (!isVisible())
            return;

        mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
        if (mAskDataForTimeSpace > 0) {
            mConnectionService.setCurPage(-100);
        }

        if (mAdapterList == null || mAdapterList.isEmpty()) {
            initColumnTitle(mCurModeType);
            getAllQuoteData(mCurModeType);
        }

        mLocalList = mShareUtil.getMyCommodityVOList();
        refreshMyCommodityData(mCurModeType, true);
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        mHandler.post(mAskDataOnTimerRunnable);
    }

    private void stopRequestRunnable() {
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        // The page is reset only if it is still 7, leaving another screen's page code alone.
        if (mConnectionService.getCurPage() == 7) {
            mConnectionService.setCurPage(-100);
        }
    }

    /**
     * Protocol 19 replies are merged whenever they arrive, even while hidden, so the shared map
     * stays current; other protocols act only while resumed and visible. Protocol 1 restarts
     * polling. Protocol 3 redraws and, 500ms later, requests properties for the last polled range.
     */
    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {

        @Override
        public void onReceive(ResponseVO repVO) {
            if (repVO.getProtocolName() == 19) {
                receiveMyCommodityResponse((MyCommodityResponseVO) repVO);
            }
            if (isResumed() && isVisible()) {
                switch (repVO.getProtocolName()) {
                    case 1:
                        if (isResumed())
                            startRequestRunnable();
                        break;
                    case 3:
                        if (mMyCommodityAdapter == null)
                            return;
                        mMyCommodityAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCommodityData(mStartNum, mEndNum);
                            }
                        }, 500);
                        break;
                }
            }


        }
    };


    /**
     * Switching type sets the current type first, since initColumnTitle, getAllQuoteData and
     * refreshMyCommodityData all depend on it. The header and rows are then rebuilt for the new
     * type.
     */
    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
        @Override
        public void onTypeCheckedChange(int type) {
            mCurModeType = type;
            initColumnTitle(mCurModeType);
            getAllQuoteData(mCurModeType);
            refreshMyCommodityData(mCurModeType, true);
            mMyCommodityView.restoreScrollStatus();
        }
    };

    /**
     * Tag 121 and tags with a negative sort type are not sortable. Clicking the current sort
     * column flips sequence 0 and 1; a new column starts ascending. Example: clicking a price
     * column twice gives an up arrow, then a down arrow. The header and rows are then rebuilt and
     * the list scrolls to the top.
     */
    View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tagObj = v.getTag();
            if (tagObj == null) {
                return;
            }
            int curTag = Integer.parseInt(tagObj.toString());
            if (curTag == 121)
                return;

            byte tmpType = TitleTagVO.getSortTypeByTag(curTag);
            if (tmpType < 0) {
                return;
            }

            SortType sortTypeBean = mSortTypes.get(mCurModeType);
            if (tmpType == sortTypeBean.mSortType) {
                if (sortTypeBean.mSequenceType == 0) {
                    sortTypeBean.mSequenceType = 1;
                } else {
                    sortTypeBean.mSequenceType = 0;
                }
            } else {
                sortTypeBean.mSortType = tmpType;
                sortTypeBean.mSortTag = curTag;
                sortTypeBean.mSequenceType = 0;
            }

            initColumnTitle(mCurModeType);
            refreshMyCommodityData(mCurModeType, true);

            mQuotationListView.setSelection(0);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes mAdapterList directly; market header rows ignore clicks.
            MyCommodityResponseVO.MyCommodityQuote vo = mAdapterList.get(position);
            if (vo.isMarketLine)
                return;

            String marketId = vo.marketID;
            String commodityId = vo.commodityID;
            Bundle bundle = CommodityDetailActivity.getIntentBundle(7,
                    marketId, commodityId, E_KLineOrMin.MINLINE, null, true);

            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            QuotationManager quotationManager = QuotationManager.getInstance();
            // The jump state is recorded so onHiddenChanged can reopen this commodity's detail
            // page when the fragment is shown again.
            quotationManager.setJumpToDetailPage(7);
            quotationManager.setJumpMarketId(marketId);
            quotationManager.setJumpCommodityId(commodityId);
        }
    };

    TableListView.OnCustomScrollListener onListScrollListener = new TableListView.OnCustomScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                GnntLog.i(TAG, "first-" + mStartNum + " --- last- " + mEndNum);
                // An unchanged visible range means the last poll already covered these rows.
                if (mStartNum == mQuotationListView.getFirstVisiblePosition()
                        && mEndNum == mQuotationListView.getLastVisiblePosition()) {
                    //当新位置与旧位置相同时，不做行情更新。
                    return;
                }
                // run() updates mStartNum and mEndNum to the new range, so it must come before
                // getCommodityData reads them.
                mAskDataOnTimerRunnable.run();
                getCommodityData(mStartNum, mEndNum);
                mMyCommodityAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onHorizontalScroll(int filterDx) {

        }

        @Override
        public void onHorizontalScrollStop() {
            // Redraws rows whose rebuild receiveMyCommodityResponse skipped while scrolling
            // horizontally.
            mMyCommodityAdapter.notifyDataSetChanged();
        }

    };

    private Runnable mAskDataOnTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing pending posts first means direct run() calls from the scroll and layout
            // handlers never leave two timer chains.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);

            if (mAdapterList != null && !mAdapterList.isEmpty() && isVisible()) {
                // Positions are only read when idle; during scrolling this pass sends nothing but
                // still reschedules.
                if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mStartNum = mQuotationListView.getFirstVisiblePosition();
                    mEndNum = mQuotationListView.getLastVisiblePosition();

                    if (mStartNum >= 0 && mEndNum >= mStartNum) {
                        GnntLog.i(TAG, "request start " + mStartNum + " - end " + mEndNum);

                        MyCommodityRequestVO myCommodityRequestVO = new MyCommodityRequestVO();

                        for (int i = mStartNum; i <= mEndNum; i++) {
                            if (i < mAdapterList.size()) {
                                MyCommodityResponseVO.MyCommodityQuote myCommodity = mAdapterList
                                        .get(i);
                                // Header rows and positions past the end of the list are left out
                                // of the request.
                                if (myCommodity.isMarketLine)
                                    continue;
                                CommodityInfo info = new CommodityInfo(
                                        myCommodity.marketID, myCommodity.commodityID);
                                myCommodityRequestVO.myCommodityList.add(info);

                            }
                        }
                        mConnectionService.askForData(myCommodityRequestVO);
                    }
                }
            }

            // A positive interval other than Integer.MAX_VALUE reposts after that many
            // milliseconds; zero or less sets page 7 instead with no repost, and Integer.MAX_VALUE
            // does neither.
            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE) {
                mHandler.postDelayed(this, mAskDataForTimeSpace);
            } else if (mAskDataForTimeSpace <= 0) {
                mConnectionService.setCurPage(7);
            }
        }
    };

    /**
     * Orders quotes by the field chosen by sortType. The same pair yields the opposite sign when
     * isDescend is non-zero. Unknown sort types compare as equal, and Collections.sort is stable,
     * so their rows keep the stored order.
     */
    public class ComparatorMyCommodity implements Comparator<MyCommodityResponseVO.MyCommodityQuote> {

        private byte sortType;
        /**
         * 0 keeps ascending order; any other value negates the result.
         */
        private byte isDescend;

        public ComparatorMyCommodity(byte sortType, byte isDescend) {
            this.sortType = sortType;
            this.isDescend = isDescend;
        }

        @Override
        public int compare(MyCommodityResponseVO.MyCommodityQuote oneItem,
                           MyCommodityResponseVO.MyCommodityQuote otherItem) {
            int result = 0;
            switch (this.sortType) {
                case 0:
                    // Type 0 compares commodity ids as strings; refreshMyCommodityData only sorts
                    // when the type is above 0.
                    result = oneItem.commodityID.compareTo(otherItem.commodityID);
                    break;
                case 1:
                    if (oneItem.curPrice < otherItem.curPrice) {
                        result = -1;
                    } else if (oneItem.curPrice > otherItem.curPrice) {
                        result = 1;
                    }
                    break;
                case 2:
                    float one, other;
                    // Change counts as 0 unless both prices are positive: current 52.5 over last
                    // settlement 50 gives 2.5, while a current price of 0 gives 0.
                    if (oneItem.yesterBalancePrice > 0 && oneItem.curPrice > 0) {
                        one = oneItem.curPrice - oneItem.yesterBalancePrice;
                    } else {
                        one = 0;
                    }
                    if (otherItem.yesterBalancePrice > 0 && otherItem.curPrice > 0) {
                        other = otherItem.curPrice - otherItem.yesterBalancePrice;
                    } else {
                        other = 0;
                    }
                    if (one < other) {
                        result = -1;
                    } else if (one > other) {
                        result = 1;
                    }
                    break;
                case 3:
                    float oneRate, otherRate;
                    // Percent change against last settlement, 0 when that settlement is 0: current
                    // 105 over 100 gives 5.0. A current price of 0 with settlement 100 gives -100.
                    if (oneItem.yesterBalancePrice == 0) {
                        oneRate = 0;
                    } else {
                        oneRate = (oneItem.curPrice - oneItem.yesterBalancePrice) / oneItem.yesterBalancePrice * 100;
                    }
                    if (otherItem.yesterBalancePrice == 0) {
                        otherRate = 0;
                    } else {
                        otherRate = (otherItem.curPrice - otherItem.yesterBalancePrice)
                                / otherItem.yesterBalancePrice * 100;
                    }
                    if (oneRate < otherRate) {
                        result = -1;
                    } else if (oneRate > otherRate) {
                        result = 1;
                    }
                    break;
                // Types 5, 7, 6 and 9 compare amountRate, consignRate, totalMoney and totalAmount
                // respectively, in plain ascending order before any reversal.
                case 5:
                    if(oneItem.amountRate < otherItem.amountRate){
                        result = -1;
                    } else if(oneItem.amountRate > otherItem.amountRate){
                        result = 1;
                    }
                    break;
                case 7:
                    if (oneItem.consignRate < otherItem.consignRate)
                        result = -1;
                    else if (oneItem.consignRate > otherItem.consignRate)
                        result = 1;
                    break;
                case 6:
                    if (oneItem.totalMoney < otherItem.totalMoney)
                        result = -1;
                    else if (oneItem.totalMoney > otherItem.totalMoney)
                        result = 1;
                    break;
                case 9:
                    if (oneItem.totalAmount < otherItem.totalAmount)
                        result = -1;
                    else if (oneItem.totalAmount > otherItem.totalAmount)
                        result = 1;
                    break;
            }
            // Reversal is applied last, so every case shares the same descending rule.
            if (this.isDescend == 0) {
                return result;
            }
            return 0 - result;
        }

    }
}
