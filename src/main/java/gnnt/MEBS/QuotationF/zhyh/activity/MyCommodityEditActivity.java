/*
 * Shows the saved favourite commodities for one trade type and lets them be edited: commodities
 * can be reordered by dragging within their market, removed, or have their market moved to the
 * top. Edits mutate the in-memory saved list mLocalList, and initMyCommodityData rebuilds the flat
 * row list mAdapterList from it. The rebuild also draws on the connection service's market table
 * and its shared quote map. Rows whose commodity properties are not cached trigger property
 * requests after layout, scroll idle, drop and removal. Pressing back writes mLocalList to shared
 * preferences.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityEditAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.CustomDragListView;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCommodityEditActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the trade type to open on; onCreate reads it with -1 as the default.
     */
    public static final String EXTRA_TYPE = "type";
    private ImageButton mImgBtnBack;
    private MarketTypeRadioGroup mRgMarketType;
    private CustomDragListView mDragListView;
    /**
     * Last scroll state reported by the list; only the transition to SCROLL_STATE_IDLE triggers
     * property requests.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Flat rows in display order: in multi-market mode each market's header row (isMarketLine)
     * comes before its commodities. List positions from the drag list index straight into it.
     */
    private List<MyCommodityResponseVO.MyCommodityQuote> mAdapterList;
    /**
     * Saved favourites grouped by trade type and then by market; every edit changes this list, and
     * mAdapterList is always rebuilt from it.
     */
    private List<MyCommodityVO> mLocalList;
    private SharedPreferenceUtils mShareUtil;
    /**
     * Trade type currently selected; stays -1 until the radio group reports a type.
     */
    private int mCurModeType = -1;
    private MyCommodityEditAdapter mMyCommodityAdapter;
    private QuotationConnectionService mConnectionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_my_commodity_edit);
        mShareUtil = new SharedPreferenceUtils(this);
        mConnectionService = QuotationConnectionService.getInstance();
        // Registered before any rows exist so that a protocol-1 response can build an empty list;
        // onDestroy removes it.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Loaded once; edits stay in memory until saveMyCommodityList runs on back.
        mLocalList = mShareUtil.getMyCommodityVOList();
        initView();
        int[] tradeTypes = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();
        mRgMarketType.setMarketTypes(tradeTypes, R.string.hq_my_commodity_edit);
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        // The type passed through getStartIntent, or -1 when the extra is absent, picks the
        // initial tab.
        mRgMarketType.checkRadioByType(type);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if(mConnectionService != null) {
            mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        }
        super.onDestroy();
    }

    private void initView(){
        View rlTitle = findViewById(R.id.title_layout);
        QuotationStartInfoVO.ChangeInfo changeInfoVO = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        // The title background is replaced only when a nonzero resource id is configured.
        if (changeInfoVO!= null && changeInfoVO.titleBg !=0){
            rlTitle.setBackgroundResource(changeInfoVO.titleBg);
        }
        final int style = new SharedPreferenceUtils(this).getColorStyle();
        RHColor rhColor = new RHColor(style);
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgMarketType = (MarketTypeRadioGroup)findViewById(R.id.rg_myCommodity_edit_mode);
        mDragListView  = (CustomDragListView)findViewById(R.id.dragLv_edit);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);
        mImgBtnBack.setOnClickListener(this);
        mDragListView.setOnScrollListener(onListScrollListener);
        mDragListView.setDropListener(onDropListener);
        mDragListView.setBackgroundColor(rhColor.clBackGround);
        mDragListView.setDivider(new ColorDrawable(rhColor.clDivider_list));
        // Half a dip converted to pixels for the divider height.
        mDragListView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));
    }

    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
        @Override
        public void onTypeCheckedChange(int type) {
            mCurModeType = type;
            initMyCommodityData(mCurModeType, true);
        }
    };

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {
        @Override
        public void onReceive(ResponseVO repVO) {
            // Protocol 1 builds the list only when nothing is built yet, and schedules no request.
            // Protocol 3 only redraws the rows already held by the adapter.
            switch (repVO.getProtocolName()){
                case 1:   //如果没有初始化数据，则初始化
                    if(mAdapterList == null || mAdapterList.isEmpty()) {
                        initMyCommodityData(mCurModeType, false);
                    }
                    break;
                case 3:
                    if (mMyCommodityAdapter != null) {
                        mMyCommodityAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds mAdapterList for one trade type. It returns without changing anything when the
     * service is missing, the market table is empty or there are no local favourites. In that case
     * the rows already shown stay as they are.
     */
    private void initMyCommodityData(int type, boolean isNeedRequest){
        if(mConnectionService == null){
            return;
        }if(mMyCommodityAdapter == null) {
            mMyCommodityAdapter = new MyCommodityEditAdapter(this);
            mMyCommodityAdapter.setOnMyCommodityEditListener(onMyCommodityEditListener);
            mMyCommodityAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
            mDragListView.setAdapter(mMyCommodityAdapter);
            mDragListView.setRemoveListener(onCommodityRemoveListener);
            SectionController sectionController = new SectionController(mDragListView, mMyCommodityAdapter);
            mDragListView.setFloatViewManager(sectionController);
        }
        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        Map<String, MarketDataVO> curMarketTable = mConnectionService.getMarketDataTable();
        Map<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> myCommodityTable = mConnectionService.getMyCommodityMap();
        if(curMarketTable != null && curMarketTable.size() >0 && mLocalList != null && !mLocalList.isEmpty()) {
            List<MyCommodityVO.MyCommodityMarket> curModeMarketList = null;
            // There is no break, so if several local entries share the type, the last one wins.
            for (MyCommodityVO localVO : mLocalList){
                if (localVO.getTradeType() == type){//  获取选中类型本地收藏数据
                    curModeMarketList = localVO.marketList;
                }
            }
            // A new list is made on each rebuild and handed to the adapter below, so stale
            // positions from the old list are never reused.
            mAdapterList = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>();
            if(curModeMarketList != null){
                for (MyCommodityVO.MyCommodityMarket curMarket : curModeMarketList){
                    List<String> commodityIDList = curMarket.commodityIdList;
                    String marketID = curMarket.marketId;
                    if(commodityIDList != null) {
                        MarketDataVO curMarketDataVO = curMarketTable.get(marketID);
                        // "--" is shown when the market id is not in the market table.
                        String marketName = "--";
                        if(curMarketDataVO != null){//如果参数表中包含此市场ID，则使用其市场名称
                            marketName = curMarketDataVO.marketName;
                        }
                        List<MyCommodityResponseVO.MyCommodityQuote> marketDataList = new ArrayList<>();
                        for (String commodityID : commodityIDList){
                            CommodityInfo info = new CommodityInfo(marketID, commodityID);
                            // Quote objects are shared with the service's map. A missing one is
                            // created and stored there, so the next rebuild finds the same object.
                            // For example, market A with ids [x, y], where only x is in the map,
                            // adds a new quote for A/y to the map.
                            MyCommodityResponseVO.MyCommodityQuote curCommodityQuote = myCommodityTable.get(info);
                            if (curCommodityQuote == null){
                                curCommodityQuote = new MyCommodityResponseVO.MyCommodityQuote();
                                curCommodityQuote.marketID = marketID;
                                curCommodityQuote.commodityID = commodityID;
                                myCommodityTable.put(info, curCommodityQuote);
                            }
                            // The market name is overwritten on every row, including quotes that
                            // already existed in the map.
                            curCommodityQuote.marketName = marketName;
                            marketDataList.add(curCommodityQuote);
                        }
                        // Header rows exist only in multi-market mode. Without them
                        // SectionController finds no header positions, so drags are not bounded.
                        if(!isSingleMarket) {
                            MyCommodityResponseVO.MyCommodityQuote marketVO = new MyCommodityResponseVO.MyCommodityQuote();
                            marketVO.marketID = marketID;
                            marketVO.isMarketLine = true;
                            marketVO.marketName = marketName;
                            mAdapterList.add(marketVO);
                        }
                        mAdapterList.addAll(marketDataList);
                    }
                }
            }
            // A one-shot layout listener waits until the new rows are laid out, so the first and
            // last visible positions match the new list. It then requests properties and removes
            // itself.
            if (mAdapterList.size() > 0){
                if(isNeedRequest) {
                    mDragListView.setOnCustomLayoutChangedListener(new CustomDragListView.OnCustomLayoutChangedListener() {
                        @Override
                        public void onLayoutChanged() {
                            getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
                            mDragListView.setOnCustomLayoutChangedListener(null);
                        }
                    });
                }
            }
            mMyCommodityAdapter.setMyCommodityList(mAdapterList);
            mMyCommodityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_back) {
            // Saving before finish is what makes edits persist; leaving any other way discards
            // them.
            saveMyCommodityList();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            // The hardware back key saves and finishes exactly like the title button and consumes
            // the event.
            case KeyEvent.KEYCODE_BACK:
                saveMyCommodityList();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    MyCommodityEditAdapter.OnMyCommodityEditListener onMyCommodityEditListener =new MyCommodityEditAdapter.OnMyCommodityEditListener(){
        @Override
        public void onMarketSticky(int position) {
            String curMarketID  = mAdapterList.get(position).marketID;
            /* 在当前类型的本地数据中找到该市场，把它移到列表首位 */
            for (MyCommodityVO localVO : mLocalList) {
                if(localVO.getTradeType() == mCurModeType) {
                    for (MyCommodityVO.MyCommodityMarket localMarket : localVO.marketList){
                        if (TextUtils.equals(curMarketID, localMarket.marketId)){
                            localVO.marketList.remove(localMarket);
                            localVO.marketList.add(0, localMarket);
                            initMyCommodityData(mCurModeType, true);
                            return;
                        }
                    }
                    // Only the first local entry of the current type is searched, whether or not
                    // the market was found.
                    return;
                }
            }
        }
    };

    /**
     * For each commodity row between firstPos and lastPos whose property is not cached, sends one
     * property request, and skips header rows. The range is cut at the list end. For example, with
     * four rows and visible positions 0..5, rows 0..3 are checked and the loop stops at 4.
     */
    private void getCommodityData(int firstPos, int lastPos){
        if(mConnectionService == null){
            return;
        }
        if(mAdapterList == null || lastPos < firstPos || firstPos>= mAdapterList.size()){
            return;
        }
        for(int i =firstPos; i<=lastPos; i++){
            if(i>= mAdapterList.size()){
                break;
            }
            MyCommodityResponseVO.MyCommodityQuote quoteVO = mAdapterList.get(i);
            if(!quoteVO.isMarketLine){
                CommodityInfo info = new CommodityInfo(quoteVO.marketID, quoteVO.commodityID);
                CommodityPropertyResponseVO.CommodityProperty pValue
                        = mConnectionService.getCommodityPropertyTable().get(info);
                if(pValue == null){
                    CommodityPropertyRequestVO pReqVO = new CommodityPropertyRequestVO();
                    pReqVO.marketID = info.marketID;
                    pReqVO.commodityID = info.commodityID;
                    pReqVO.date = 0;
                    pReqVO.time = 0;
                    mConnectionService.askForData(pReqVO);
                }
            }
        }
    }


    /**
     * Drops every market whose id list is null or empty, in all trade types. It then stores the
     * whole list. Iterating backwards keeps removal by index from skipping the element that shifts
     * into place.
     */
    private void saveMyCommodityList() {
        if(mLocalList == null){
            return;
        }
        for (MyCommodityVO localVO : mLocalList) {
            if (localVO.marketList != null) {
                for (int i = localVO.marketList.size() - 1; i >= 0; i--) {
                    MyCommodityVO.MyCommodityMarket localMarket = localVO.marketList.get(i);
                    if (localMarket.commodityIdList == null
                            || localMarket.commodityIdList.isEmpty()) {
                        localVO.marketList.remove(i);
                    }
                }
            }
        }
        mShareUtil.setMyCommodityVOList(mLocalList);
    }

    /**
     * 拖动控制器，将拖动范围限制在当前市场内
     */
    private class SectionController extends DragSortController {
        /**
         * Drag list this controller is attached to; used for width, divider height and child
         * views.
         */
        DragSortListView mDslv;
        private MyCommodityEditAdapter mAdapter;
        /**
         * Position of the header row at or above the dragged row, or MISS when there is none; set
         * at the start of each drag.
         */
        private int currentMarketPosition;
        /**
         * Position of the first header row below the dragged row, or MISS when the dragged market
         * is the last one.
         */
        private int nextMarketPosition;

        public SectionController(DragSortListView dslv, MyCommodityEditAdapter adapter) {
            // Dragging starts on touch-down on the row's drag_handle view. Removal by dragging is
            // turned off here.
            super(dslv, R.id.drag_handle, DragSortController.ON_DOWN, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // A header row (view type 0) never starts a drag. A commodity row drags only when the
            // touch is in the left third of the list. For example, with width 900, x must be below
            // 300.
            int res = super.dragHandleHitPosition(ev);
            int viewType = mAdapter.getItemViewType(res);
            if(viewType == 0){//如果是市场行，不能拖动
                return DragSortController.MISS;
            }
            int width = mDslv.getWidth();
            if ((int) ev.getX() < (width / 3)) {
                return res;
            }
            return MISS;
        }

        @Override
        public View onCreateFloatView(int position) {
            // Both bounds are reset before scanning up and down from the dragged row for the
            // nearest header rows.
            currentMarketPosition = DragSortController.MISS;
            nextMarketPosition = DragSortController.MISS;
            for (int i = position; i >= 0; i--) {
                if (mAdapterList.get(i).isMarketLine) {
                    currentMarketPosition = i;
                    break;
                }
            }
            for (int i = position; i < mAdapterList.size(); i++) {
                if (mAdapterList.get(i).isMarketLine) {
                    nextMarketPosition = i;
                    break;
                }
            }
            return super.onCreateFloatView(position);
        }

        /**
         * Height of the float view taken on the first drag callback; it is not reset between
         * drags.
         */
        int origHeight = DragSortController.MISS;

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            // Clamps the float view's top y between the enclosing headers. The lower limit is the
            // current header's bottom plus the divider. The upper limit is the next header's top
            // minus the divider and the float height. For example, header bottom 200, divider 1,
            // next top 600 and float height 80 keep y within 201..519. A bound applies only while
            // its header is on screen, since getChildAt is relative to the first visible position.
            final int first = mDslv.getFirstVisiblePosition();
            int lvDivHeight = mDslv.getDividerHeight();
            if (origHeight == DragSortController.MISS) {
                origHeight = floatView.getHeight();
            }
            if (currentMarketPosition != DragSortController.MISS) {
                View curDevider = mDslv.getChildAt(currentMarketPosition - first);
                if (curDevider != null) {
                    int limit = curDevider.getBottom() + lvDivHeight;
                    if (floatPoint.y < limit) {
                        floatPoint.y = limit;
                    }
                }
            }
            if (nextMarketPosition != DragSortController.MISS) {
                View nextDevider = mDslv.getChildAt(nextMarketPosition - first);
                if (nextDevider != null) {
                    int limit = nextDevider.getTop() - lvDivHeight - floatView.getHeight();
                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    }
                }
            }
        }
    }


    DragSortListView.RemoveListener onCommodityRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int position) {
            showToast(R.string.hq_delete_success);
            MyCommodityResponseVO.MyCommodityQuote quoteVO = mAdapterList.get(position);
            deleteCommodity(quoteVO.marketID, quoteVO.commodityID);
            initMyCommodityData(mCurModeType, false);
            getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
        }
    };
    /**
     * Edits only the first local entry of the current trade type. It removes the commodity id and
     * drops the market when its list becomes empty or is null. It returns right after removing, so
     * the for-each loop does not continue over a changed list.
     */
    private void deleteCommodity(String marketID, String commodityID){
        if(mLocalList == null){
            return;
        }
        for (MyCommodityVO localVO : mLocalList){
            if(localVO.getTradeType() != mCurModeType){
                continue;
            }
            if (localVO.marketList != null){
                for (MyCommodityVO.MyCommodityMarket localMarket : localVO.marketList){
                    if (TextUtils.equals(marketID, localMarket.marketId)){
                        if (localMarket.commodityIdList != null){
                            localMarket.commodityIdList.remove(commodityID);
                            if (localMarket.commodityIdList.isEmpty()){
                                localVO.marketList.remove(localMarket);
                            }
                        }else{
                            localVO.marketList.remove(localMarket);
                        }
                        return;
                    }
                }
            }
            return;
        }
    }

    DragSortListView.DropListener onDropListener =new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                MyCommodityResponseVO.MyCommodityQuote quoteFrom = mAdapterList.get(from);
                MyCommodityResponseVO.MyCommodityQuote quoteTo = mAdapterList.get(to);
                String marketID = quoteFrom.marketID;
                String commodityFromID = quoteFrom.commodityID;
                String commodityToID = quoteTo.commodityID;

                for (MyCommodityVO localVO : mLocalList) {
                    if (localVO.getTradeType() != mCurModeType) {
                        continue;
                    }
                    for (MyCommodityVO.MyCommodityMarket localMarket : localVO.marketList) {
                        if (!TextUtils.equals(marketID, localMarket.marketId)) {
                            continue;
                        }
                        List<String> localIDList = localMarket.commodityIdList;
                        if (localIDList.contains(commodityFromID) && localIDList.contains(commodityToID)) {

                            int fromIndex = localIDList.indexOf(commodityFromID);
                            int toIndex = localIDList.indexOf(commodityToID);
                            if(toIndex < fromIndex){
                                fromIndex++;
                            }else{
                                toIndex++;
                            }
                            localIDList.add(toIndex, commodityFromID);
                            localIDList.remove(fromIndex);
                            initMyCommodityData(mCurModeType, true);
                        }
                        // Only the first market with a matching id is considered.
                        break;
                    }
                    // Only the first local entry of the current type is considered.
                    break;
                }
            }
            // Runs on every drop, even when nothing moved.
            getCommodityData(mDragListView.getFirstVisiblePosition(), mDragListView.getLastVisiblePosition());
        }
    };
    AbsListView.OnScrollListener onListScrollListener =new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            // Properties are requested only when scrolling stops, not on every scroll frame.
            if(mScrollState == SCROLL_STATE_IDLE) {
                getCommodityData(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Builds the launch intent carrying the trade type that onCreate uses to pick the initial tab.
     */
    public static Intent getStartIntent(Context context, int type){
        Intent intent = new Intent(context, MyCommodityEditActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

}
