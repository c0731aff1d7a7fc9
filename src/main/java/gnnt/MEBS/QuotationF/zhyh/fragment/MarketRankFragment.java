/*
 * Shows ranked commodity lists in nine groups of an expandable list, fed by the shared quotation
 * connection service. Picking a type in the radio group stores it in mCurrentType, clears the
 * shown data and runs mAskDataOnTimerRunnable. That runnable sends one rank request and reposts
 * itself every few seconds. Replies reach quotationListener, and receiveMarketSortData cuts the
 * one flat list into consecutive slices of mCount items, one slice per group. Polling and listener
 * registration run only while the fragment is started and not hidden, so onStart/onStop and
 * onHiddenChanged must stay paired through startRequestRunnable and stopRequestRunnable.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioButton;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MarketRankAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MarketRankRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketRankResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MarketRankFragment extends BaseFragment {
    /**
     * Index i here is group i of the adapter and also slice i of each response list, so the order
     * must match the order the server uses for its ranked items.
     */
    private final int[] mGroupTitleRes = {R.string.hq_UpRateList, R.string.hq_DownRateList, R.string.hq_SwingList,
            R.string.hq_MinUpRateList, R.string.hq_MinDownRateList, R.string.hq_VolRateList,
            R.string.hq_ConsignRateDesc, R.string.hq_ConsignRateAsce, R.string.hq_MoneyList};
    /**
     * Mode ids offered in the radio group; the chosen one comes back as modeId in
     * onTypeChangedListener and is sent in each request.
     */
    private final int[] MARKET_TYPES = {2, 1};
    public static final String TAG = "MarketRankFragment";
    //行情请求时间间隔
    private int mAskDataForTimeSpace = 3 * 1000;
    /**
     * Items per group; sent as num and then replaced by the num of each accepted response.
     */
    private int mCount = 10;
    /**
     * Mode of the latest request; responses carrying any other modeId are ignored as stale.
     */
    private int mCurrentType = 2;

    //回退按钮
    private ImageButton mImgBtnBack, mImgBtnRefresh;

    private ExpandableListView mListView;
    private MarketTypeRadioGroup mRgMarketType;

    //类别对应的行情数据
    private SparseArray<List<MarketRankAdapter.MarketRankItem>> mRankArray;
    private MarketRankAdapter mAdapter;
    private RHColor mRHColor;
    //SharedPreferences帮助类
    private SharedPreferenceUtils mSharedUtil;
    private QuotationConnectionService mConnectionService;

    //定时请求行情信息Handler
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The service is a shared singleton, so the listener must be unregistered in
        // stopRequestRunnable or it keeps receiving after this fragment stops.
        mConnectionService = QuotationConnectionService.getInstance();
        mSharedUtil = new SharedPreferenceUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hq_fragment_market_rank, container, false);
        mImgBtnBack = (ImageButton) root.findViewById(R.id.imgBtn_back);
        mImgBtnRefresh = (ImageButton) root.findViewById(R.id.imgBtn_market_rank_refresh);
        mRgMarketType = (MarketTypeRadioGroup) root.findViewById(R.id.rg_market_rank_mode);
        mListView = (ExpandableListView) root.findViewById(R.id.list_market_rank);

        mImgBtnRefresh.setOnClickListener(onClickListener);
        mImgBtnBack.setOnClickListener(onClickListener);
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);

        mAdapter = new MarketRankAdapter(mContext, mGroupTitleRes);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(onItemClickListener);

        // All groups start expanded so every rank list shows without a tap.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mRgMarketType.setMarketTypes(MARKET_TYPES, R.string.hq_rank_title, 2);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRgMarketType.getChildCount() > 0) {
            // 默认选中第一个类型
            ((RadioButton) mRgMarketType.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling and showing restarts it, because onStart/onStop do not fire on
        // hide/show transactions.
        if (hidden) {
            stopRequestRunnable();
        } else {
            startRequestRunnable();
            refreshTheme();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden fragment still gets onStart, so polling is only started when it is actually
        // shown.
        if (!isHidden()) {
            startRequestRunnable();
            refreshTheme();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRequestRunnable();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                getFragmentManager().popBackStack();
            } else if (id == R.id.imgBtn_market_rank_refresh) {
                // Calling run directly resets the timer, since the runnable first removes any
                // pending post of itself.
                showProgressDialogIfVisible();
                mAskDataOnTimerRunnable.run();
            }
        }
    };

    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {
        @Override
        public void onReceive(ResponseVO repVO) {
            switch (repVO.getProtocolName()) {
                case 1:
                    // 心跳响应
                    if (isVisible() && isResumed()) {
                        mAskDataOnTimerRunnable.run();
                    }
                    break;
                case 27:
                    // 处理行情排行数据响应协议
                    receiveMarketSortData((MarketRankResponseVO) repVO);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击不同行情类型的监听
     */
    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
        @Override
        public void onTypeCheckedChange(int modeId) {
            // Old rows are cleared so the previous type's data is not shown under the new type
            // while its reply is pending.
            showProgressDialog();
            mCurrentType = modeId;
            if (mRankArray != null) {
                mRankArray.clear();
            }
            mAdapter.notifyDataSetChanged();
            mAskDataOnTimerRunnable.run();
        }
    };

    ExpandableListView.OnChildClickListener onItemClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            MarketRankAdapter.MarketRankItem marketRankItem = mRankArray.get(groupPosition).get(childPosition);
            String marketID = marketRankItem.marketSort.marketID;
            String commodityID = marketRankItem.marketSort.commodityID;
            Bundle bundle = CommodityDetailActivity.getIntentBundle(5, marketID, commodityID,
                    E_KLineOrMin.MINLINE, null, true);
            Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }
    };

    private Runnable mAskDataOnTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing the pending post first keeps at most one scheduled copy, however many
            // callers (refresh button, heartbeat, type change) run it.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            MarketRankRequestVO marketRankRequestVO = new MarketRankRequestVO();
            marketRankRequestVO.modeId = mCurrentType;
            marketRankRequestVO.num = mCount;
            mConnectionService.askForData(marketRankRequestVO);
            // With 3000 ms the next request goes out 3 seconds after this one, until
            // stopRequestRunnable removes it.
            if (mAskDataForTimeSpace > 0) {
                mHandler.postDelayed(mAskDataOnTimerRunnable, mAskDataForTimeSpace);
            }
        }
    };

    private void refreshTheme() {

        int style = mSharedUtil.getColorStyle();
        // Colours are rebuilt only when the saved style differs from the current one, so returning
        // to the fragment without a style change does no redraw.
        if (mRHColor == null || mRHColor.style != style) {
            mRHColor = new RHColor(style);
            mAdapter.setRhColor(mRHColor);
            mAdapter.notifyDataSetChanged();

            mListView.setBackgroundColor(mRHColor.clBackGround);
            mListView.setDivider(new ColorDrawable(mRHColor.clDivider_list));
            // The 0.5 dp divider is converted to pixels for the current screen density.
            mListView.setDividerHeight(DisplayUtil.dip2px(getActivity(), 0.5f));
        }
    }

    /**
     * 启动定时请求
     */
    private void startRequestRunnable() {
        // The listener is registered before the first request is posted so its reply reaches this
        // fragment.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Removing before posting stops a second pending copy when start is reached from both
        // onStart and onHiddenChanged.
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        mHandler.post(mAskDataOnTimerRunnable);
    }

    /**
     * 停止定时请求
     */
    private void stopRequestRunnable() {
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
    }


    /**
     * 接收行情排行响应数据处理
     *
     * @param marketRankResponseVO 行情排行响应
     */
    private void receiveMarketSortData(MarketRankResponseVO marketRankResponseVO) {
        // An empty reply for the current type still closes the progress dialog, so the spinner
        // does not stay up when there is no data.
        if (marketRankResponseVO == null || marketRankResponseVO.marketSortList == null
                || marketRankResponseVO.marketSortList.size() == 0) {
            if (marketRankResponseVO != null && marketRankResponseVO.modeId == mCurrentType) {
                dismissDialog();
            }
            return;
        }
        int modeID = marketRankResponseVO.modeId;
        // A reply for a type the user has already left is dropped, so it cannot overwrite the
        // newer selection.
        if (modeID != mCurrentType) {
            return;
        }
        dismissDialog();
        if (mRankArray == null) {
            mRankArray = new SparseArray<>();
        }
        Hashtable<String, MarketDataVO> marketTable = mConnectionService.getMarketDataTable();
        Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> commodityTable = mConnectionService.getCommodityPropertyTable();
        mRankArray.clear();
        // The slice width comes from the reply, so slicing follows the server's count per group,
        // not the number requested.
        mCount = marketRankResponseVO.num;
        List<MarketRankResponseVO.MarketRank> marketSortList = marketRankResponseVO.marketSortList;
        // A single key object is reused for every commodity lookup below instead of making one per
        // item.
        CommodityInfo tempCommodityInfo = new CommodityInfo("", "");
        int size = marketSortList.size();
        //View加载显示数据
        for (int i = 0; i < mGroupTitleRes.length; i++) {
            List<MarketRankAdapter.MarketRankItem> list = mRankArray.get(i);
            if (list == null) {
                list = new ArrayList<>();
                mRankArray.put(i, list);
            } else {
                list.clear();
            }

            // Example: with mCount 10, group 2 takes items 20 to 29; if the list holds 25 items,
            // group 2 gets 5 and groups 3 to 8 stay empty.
            int start = i * mCount;
            int end = (i + 1) * mCount;
            for (int j = start; j < end; j++) {
                if (j >= size) {
                    break;
                }
                MarketRankAdapter.MarketRankItem marketRankItem = new MarketRankAdapter.MarketRankItem();
                marketRankItem.marketSort = marketSortList.get(j);
                marketRankItem.groupNameRes = mGroupTitleRes[i];
                // Precision 2 is the fallback when the commodity has no entry in the property
                // table.
                marketRankItem.precision = 2;
                // The market name stays unset when the market is not in the table.
                MarketDataVO marketDataVO = marketTable.get(marketRankItem.marketSort.marketID);
                if (marketDataVO != null) {
                    marketRankItem.marketName = marketDataVO.marketName;
                }
                tempCommodityInfo.commodityID = marketRankItem.marketSort.commodityID;
                tempCommodityInfo.marketID = marketRankItem.marketSort.marketID;
                CommodityPropertyResponseVO.CommodityProperty commodityProperty = commodityTable.get(tempCommodityInfo);
                if (commodityProperty != null) {
                    marketRankItem.precision = commodityProperty.getPrecision();
                }
                list.add(marketRankItem);
            }
        }
        // The adapter gets the rebuilt array and then redraws.
        mAdapter.setData(mRankArray);
        mAdapter.notifyDataSetChanged();
    }
}
