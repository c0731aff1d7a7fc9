/*
 * Shows a paged, pull-to-refresh list of commodity entrusts that the user can sort, search,
 * filter, open, order from or bargain on. getInstance(tag) fixes the buy/sell direction for the
 * home, purchase or supply tab. getInstance(storeID, storeName) instead limits the list to one
 * store and shows a back button. Every sort, search, filter, order or refresh event goes through
 * onRequestOrRefresh, which builds a query from the shared filter fields and queues it as a
 * CommunicateTask. onReceiveRep takes the CommodityEntrustQueryRepVO reply and either replaces or
 * appends to mDataList, depending on isRequestMore. A next-page query sends the last shown row as
 * a cursor together with a negative count.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BargainActivity;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import gnnt.MEBS.espot.m6.adapter.CommodityListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CommodityEntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页fragment<br/>
 * 使用{@link #getInstance(String) getInstance}获取实例<br/>
 * {@link #TAG_HOME 首页}、{@link #TAG_PURCHASE 求购}、{@link #TAG_SUPPLY 供应}、null如果使用不当将会造成数据错误
 */
public class HomeFragment extends BaseFragment {
    /**首页*/public static final String TAG_HOME = "Home";
    /**求购*/public static final String TAG_PURCHASE = "Purchase";
    /**供应*/public static final String TAG_SUPPLY = "Supply";
    /**
     * Page size. It is sent as +10 for a fresh first page and as -10 for the next page.
     */
    private static final int QUERY_COUNT = 10;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the returning screen by
     * them.
     */
    private static final int SIFT_REQUEST = 1;
    private static final int SEARCH_REQUEST = 2;
    private static final int PUBLIC_REQUEST = 3;
    /**
     * Argument key for the tab tag. Store instances never set it, so mTag stays null for them.
     */
    public static final String EXTRA_TAG = "extraTag";
    private String mTag;
    private TextView mTvEmpty, mTvLeft, mTvSearch, mTvDefaultSort, mTvQuantity, mTvPrice, mTvTime;
    private ImageButton mImgBtnBack, mImgBtnClearSearch;
    private LinearLayout mLlPriceSort, mLlSumSort, mLlTimeSort, mLlSift;
    private FrameLayout mFlEmpty;
    private View mSearchLeftMargin;
    //列表及其适配器
    private PullToRefreshListView mLvCommodity;
    private CommodityListAdapter mAdapter;
    //正序逆序标志位
    private boolean mIsAsc;
    //数据集
    private List<CommodityEntrustQueryRepVO.CommodityEntrustInfo> mDataList = new ArrayList<>();
    //筛选参数
    private String mBreedID = "", mCommodityID = "", mLowestPrice, mHighestPrice, mStoreID, mProperties;
    /**
     * mDeliveryType starts at 3, which leaves it out of the query, because only values up to 1 are
     * sent. mBuySell becomes 3, 1 or 2 per tab and stays 0 in store mode.
     */
    private short mTradeMode, mDeliveryType = 3, mBuySell;
    private Toast mErrorToast;

    //搜索关键字
    private String mSearchKey = "", mSortord;
    /**
     * Written by each request and read by the next reply. True means append the reply's rows,
     * false means replace the list.
     */
    private boolean isRequestMore = true;
    /**
     * Pulling down reloads the first page. Pulling up fetches the next page. Neither shows the
     * blocking dialog.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
            onRequestOrRefresh(false, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
            onRequestOrRefresh(true, false);
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each sort control maps to a key ("" for default, "qty", "price", "time") that sort()
            // turns into mSortord.
            switch (v.getId()) {
                case R.id.tv_default_sort://默认排序
                    sort(mTvDefaultSort, "");
                    break;
                case R.id.ll_sum_sort://数量排序
                    sort(mTvQuantity, "qty");
                    break;
                case R.id.ll_price_sort://价格排序
                    sort(mTvPrice, "price");
                    break;
                case R.id.ll_time_sort://发布时间排序
                    sort(mTvTime, "time");
                    break;
                case R.id.tv_search://进入搜索
                    Intent intent = new Intent(getActivity(), SearchCommodityActivity.class);
                    // Hands the current key to the search screen. The chosen key returns under
                    // SEARCH_REQUEST.
                    intent.putExtra("CUR_KEY", mSearchKey);
                    startActivityForResult(intent, SEARCH_REQUEST);
                    break;
                case R.id.imgBtn_clear_search://清除搜索条件
                    // Clearing resets the key, hides the clear button and reloads the first page
                    // with the dialog.
                    mSearchKey = "";
                    mTvSearch.setText(mSearchKey);
                    mImgBtnClearSearch.setVisibility(View.GONE);
                    onRequestOrRefresh(false, true);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener onPostInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, EntrustPublishActivity.class);
            // The publish screen's result returns under PUBLIC_REQUEST, which triggers a reload.
            intent.putExtra("startFrom", 3);
            startActivityForResult(intent, PUBLIC_REQUEST);
        }
    };
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };
    private View.OnClickListener onSiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SiftCommodityActivity.class);
            // Passes the current filter so the sift screen starts from it. The store ID and search
            // key are not part of it.
            intent.putExtra("BREEDID", mBreedID);
            intent.putExtra("COMMODITYID", mCommodityID);
            intent.putExtra("LOWESTPRICE", mLowestPrice);
            intent.putExtra("HIGHESTPRICE", mHighestPrice);
            intent.putExtra("TRADEMODE", mTradeMode);
            intent.putExtra("DELIVERYTYPE", mDeliveryType);
            intent.putExtra("PROPERTIES", mProperties);
            startActivityForResult(intent, SIFT_REQUEST);
        }
    };
    private CommodityListAdapter.OnItemClickListener onItemClickListener = new CommodityListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String entrustNo, String dealerId) {
            // Opens the entrust detail for the tapped row by its entrust number and dealer id.
            startActivity(EntrustDetailActivity.getStartIntent(mContext, 0, entrustNo, null, dealerId));
        }
    };
    private CommodityListAdapter.OnOrderListener onOrderListener = new CommodityListAdapter.OnOrderListener() {
        @Override
        public void onOrder(OrderInfo orderInfo) {
            // A logged-out user gets a cancelable prompt instead, and only its confirm button
            // opens the login screen.
            if (!UserService.getInstance().isLogin()) {//未登录的提示
                Dialog dialog = DialogTool.createConfirmDialog(
                        mContext,
                        getString(R.string.confirm_dialog_login_hint_title),
                        getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        },
                        null, -1);
                dialog.setCancelable(true);
                dialog.show();
                return;
            }
            // Dismisses any earlier order dialog first, so at most one is on screen.
            if (mOrderDialogFragment != null)
                mOrderDialogFragment.dismiss();
            mOrderDialogFragment = new OrderDialogFragment();
            mOrderDialogFragment.setOnOrderSuccessListener(new OrderDialogFragment.OnOrderSuccessListener() {
                @Override
                public void onSuccess() {
                    // After a successful order the first page is reloaded so remaining quantities
                    // are current.
                    onRequestOrRefresh(false, true);
                }
            });
            mOrderDialogFragment.setArguments(orderInfo);
            mOrderDialogFragment.show(getChildFragmentManager(), "OrderDialogFragment");
        }
    };
    /**
     * Kept in a field so a logout can also close an open order dialog.
     */
    private OrderDialogFragment mOrderDialogFragment;
    private CommodityListAdapter.OnBargainListener onBargainListener = new CommodityListAdapter.OnBargainListener() {
        @Override
        public void onBargain(String entrustNo, int buySell) {
            // Bargaining needs the same login gate as ordering before BargainActivity starts.
            if (!UserService.getInstance().isLogin()) {//未登录的提示
                Dialog dialog = DialogTool.createConfirmDialog(
                        mContext,
                        getString(R.string.confirm_dialog_login_hint_title),
                        getString(R.string.confirm_dialog_login_hint),
                        getString(R.string.ensure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        },
                        null, -1);
                dialog.setCancelable(true);
                dialog.show();
                return;
            }
            Intent intent = BargainActivity.getStartIntent(mContext, entrustNo);
            startActivity(intent);
        }
    };
    /**
     * Set by refresh() and read by the next reply, which then leaves the scroll position alone.
     * The reply resets it to false.
     */
    private boolean mIsPageShow;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store ID is read only when there is no tab tag, so tab instances query all stores.
        Bundle argument = getArguments();
        if (argument != null) {
            mTag = argument.getString(EXTRA_TAG);
            if (TextUtils.isEmpty(mTag))
                mStoreID = argument.getString("storeID");
        }
    }

    /**
     * 获取首页实例
     *
     * @param tag ({@link #TAG_HOME 首页}、{@link #TAG_PURCHASE 求购}、{@link #TAG_SUPPLY 供应})
     * @return 首页 {@link #TAG_HOME 首页}、{@link #TAG_PURCHASE 求购}、{@link #TAG_SUPPLY 供应}
     */
    public static HomeFragment getInstance(String tag) {
        // Builds a tab instance, whose tag later decides mBuySell in onViewCreated.
        Bundle argument = new Bundle();
        argument.putString(EXTRA_TAG, tag);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * 获取首页实例
     *
     * @param storeID   集市id
     * @param storeName 集市名称
     * @return 按集市查询商品
     */
    public static HomeFragment getInstance(String storeID, String storeName) {
        // Builds a store instance. With no EXTRA_TAG it gets the back button and no login or
        // publish button.
        Bundle argument = new Bundle();
        argument.putString("storeID", storeID);
        argument.putString("storeName", storeName);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTvLeft = (TextView) view.findViewById(R.id.tv_left);
        mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mTvSearch = (TextView) view.findViewById(R.id.tv_search);
        mSearchLeftMargin = view.findViewById(R.id.search_left_margin);
        mImgBtnClearSearch = (ImageButton) view.findViewById(R.id.imgBtn_clear_search);
        mLlPriceSort = (LinearLayout) view.findViewById(R.id.ll_price_sort);
        mLlSumSort = (LinearLayout) view.findViewById(R.id.ll_sum_sort);
        mLlTimeSort = (LinearLayout) view.findViewById(R.id.ll_time_sort);
        mTvDefaultSort = (TextView) view.findViewById(R.id.tv_default_sort);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mLlSift = (LinearLayout) view.findViewById(R.id.ll_sift);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        // The list shows mFlEmpty when it has no rows. onReceiveRep fills mTvEmpty inside it with
        // an icon and message.
        mLvCommodity.setEmptyView(mFlEmpty);
        mAdapter = new CommodityListAdapter(mContext);
        mLvCommodity.setAdapter(mAdapter);
        mLvCommodity.setOnRefreshListener(onRefreshListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setOnOrderListener(onOrderListener);
        mAdapter.setOnBargainListener(onBargainListener);
        //点击事件
        mTvSearch.setOnClickListener(onClickListener);
        mImgBtnClearSearch.setOnClickListener(onClickListener);
        mLlPriceSort.setOnClickListener(onClickListener);
        mLlSumSort.setOnClickListener(onClickListener);
        mLlTimeSort.setOnClickListener(onClickListener);
        mTvDefaultSort.setOnClickListener(onClickListener);
        mLlSift.setOnClickListener(onSiftClickListener);
        //参数初始化
        if (TAG_HOME.equals(mTag)) {
            mBuySell = 3;
        } else if (TAG_PURCHASE.equals(mTag)) {
            mBuySell = 1;
        } else if (TAG_SUPPLY.equals(mTag)) {
            mBuySell = 2;
        } else {
            mTvLeft.setVisibility(View.INVISIBLE);
            mImgBtnBack.setVisibility(View.VISIBLE);
            mImgBtnBack.setOnClickListener(onBackClickListener);
        }
        // Applies the current login state to the left button before the first query.
        onUserLoginStatusChanged(UserService.getInstance().isLogin());//用户登录状态
        // One reused Toast, so a new message replaces the one on screen.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // The first load shows the dialog, unlike later pull gestures.
        onRequestOrRefresh(false, true);
    }

    /**
     * 请求或者刷新首页列表
     *
     * @param isRequest  true加载下一页，false刷新
     * @param showDialog 是否显示dialog
     */
    private void onRequestOrRefresh(boolean isRequest, boolean showDialog) {
        // Clears the old empty-state message so it does not show while the query runs.
        mTvEmpty.setText("");
        CommodityEntrustQueryReqVO reqVO = new CommodityEntrustQueryReqVO();
        int queryCount;
        if (isRequest) {
            // A negative count asks for the next page after the cursor, for example -10 for ten
            // more rows.
            queryCount = -QUERY_COUNT;//为负数，代表加载下一页
            // The cursor is built from the last row shown. With an empty list no cursor is sent,
            // but the count stays negative.
            if (mDataList.size() > 0) {//上次的最后一条条件
                CommodityEntrustQueryRepVO.CommodityEntrustInfo info = mDataList.get(mDataList.size() - 1);
                CommodityEntrustQueryReqVO.LastEntrustInfo entrustInfo = reqVO.new LastEntrustInfo();
                entrustInfo.N = info.getEntrustNo();//委托ID
                entrustInfo.TI = info.getEffectiveTime();//委托时间
                entrustInfo.PRI = String.valueOf(info.getPrice());//委托价格
                // Remaining quantity, for example quantity 100 with 30 traded gives "70".
                entrustInfo.QY = String.valueOf(info.getQuantity() - info.getTradeQuantity());//剩余数
                entrustInfo.TP = String.valueOf(info.getDeliveryType());//交收方式
                reqVO.setEntrustInfo(new Gson().toJson(entrustInfo));
            }
            isRequestMore = true;
        } else {
            queryCount = QUERY_COUNT;
            // A refresh marks the coming reply as a replacement, so onReceiveRep clears mDataList
            // first.
            isRequestMore = false;
        }
        reqVO.setBreedID(mBreedID);//品种ID
        reqVO.setCommodityID(mCommodityID);//商品ID
        reqVO.setHighestPrice(mHighestPrice);//最高价
        reqVO.setLowestPrice(mLowestPrice);//最低价
        reqVO.setTradeMode(mTradeMode);//交易方式
        // Only delivery types of 1 or less are sent. Higher values, such as the default 3, mean no
        // delivery filter.
        if (mDeliveryType <= 1) reqVO.setDeliveryType(mDeliveryType);//交收方式
        reqVO.setSortord(mSortord);//排序
        reqVO.setSearchKey(mSearchKey);//搜索条件
        reqVO.setQueryCount(queryCount);//查询条数
        reqVO.setBuySell(mBuySell);//买卖方向，1代表买，2代表卖
        reqVO.setStoreID(mStoreID);//集市id
        // mProperties holds "name:value" pairs joined by ";". Pairs with an empty value are
        // dropped, so "color:red;size:" yields one property, color=red. A pair without ":" is
        // dropped too.
        if (!TextUtils.isEmpty(mProperties)) {
            List<CommodityEntrustQueryReqVO.CommodityProperty> list = new ArrayList<>();
            String[] split = mProperties.split(";");
            for (int i = 0; i < split.length; i++) {//拆分属性及值
                String[] prop = split[i].split(":");
                String value = prop.length > 1 ? prop[1] : "";
                if (!TextUtils.isEmpty(value))
                    list.add(reqVO.new CommodityProperty(prop[0], value));
            }
            Gson gson = new Gson();
            String json = gson.toJson(list);
            reqVO.setCommodityEntrustQueryList(json);
        }
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // Pull gestures pass showDialog false. Every other caller passes true.
        if (!showDialog) task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Stops the pull indicator for any reply, even a null one or one of another type.
        mLvCommodity.onRefreshComplete();
        if (repVO != null && repVO instanceof CommodityEntrustQueryRepVO) {
            // On a refresh the list is cleared before the result code is checked. A failed refresh
            // therefore leaves an empty list with the load-error message.
            if (!isRequestMore) mDataList.clear();
            CommodityEntrustQueryRepVO commodityEntrustQueryRepVO = (CommodityEntrustQueryRepVO) repVO;
            //请求结果处理
            CommodityEntrustQueryRepVO.CommodityEntrustQueryResult result = commodityEntrustQueryRepVO.getResult();
            if (result != null && result.getRetCode() == 0) {
                CommodityEntrustQueryRepVO.CommodityEntrustQueryResultList resultList = commodityEntrustQueryRepVO.getResultList();
                if (resultList != null && resultList.getCommodityEntrustInfoList() != null && resultList.getCommodityEntrustInfoList().size() > 0) {
                    List<CommodityEntrustQueryRepVO.CommodityEntrustInfo> commodityEntrustInfoList = resultList.getCommodityEntrustInfoList();
                    for (int i = 0; i < commodityEntrustInfoList.size(); i++) {//剩余数量
                        CommodityEntrustQueryRepVO.CommodityEntrustInfo commodityEntrustInfo = commodityEntrustInfoList.get(i);
                        // Rows with nothing left (quantity 50, traded 50) are removed from the
                        // reply's list. The i-- makes the loop check the element that moved into
                        // slot i. The next-page cursor is then taken from the last remaining row.
                        if (commodityEntrustInfo.getQuantity() - commodityEntrustInfo.getTradeQuantity() == 0) {
                            commodityEntrustInfoList.remove(i);
                            i--;
                        }
                    }
                    mDataList.addAll(commodityEntrustInfoList);
                } else {//没有更多数据
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mDataList.size() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);//设置无数据时的图标
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        // Puts the icon 50 pixels above the text in the empty view.
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // On failure, a server message is shown only when a result object came back. The
                // load-error empty view appears only if the list is empty.
                if (result != null) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                if (mDataList.size() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
            // The adapter is given mDataList itself after every accepted reply, success or
            // failure.
            mAdapter.setDataList(mDataList);
            // Scrolls to the top only after a refresh the user caused (pull-down, sort, search,
            // filter, order). Paging and refresh() events keep the current position.
            if (!isRequestMore && !mIsPageShow)
                mLvCommodity.getRefreshableView().setSelection(0);//列表定位到第一条
            mIsPageShow = false;
        }
    }

    //用户登录状态的改变，传入当前登录状态
    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        // In store mode mTag is null and the left button is left alone, so it stays hidden.
        if (isLogin) {
            if (mTag != null) {
                mTvLeft.setText(R.string.home_post_info);
                mTvLeft.setOnClickListener(onPostInfoClickListener);
                User user = UserService.getInstance().getUser();
                // A logged-in user who may not publish entrusts loses the left button, and the
                // search bar's left margin spacer takes its place.
                if (!user.getUserInfo().isCanPublishEntrust()) {//是否可以发布委托
                    mTvLeft.setVisibility(View.GONE);
                    mSearchLeftMargin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mTag != null) {
                // Logging out restores the left button as a login link and hides the spacer.
                mTvLeft.setVisibility(View.VISIBLE);
                mSearchLeftMargin.setVisibility(View.GONE);
                mTvLeft.setText(R.string.login_title);
                mTvLeft.setOnClickListener(onLoginClickListener);
            }
            // Closes a visible order dialog, because ordering needs a login.
            if (mOrderDialogFragment != null && mOrderDialogFragment.isVisible())
                mOrderDialogFragment.dismiss();
        }
        // Redraws the rows after the login state changes.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 排序文字的点击
     *
     * @param textView 点击文字
     * @param way      排序标志
     */
    private void sort(TextView textView, String way) {
        // The right-hand arrow drawable marks the active sort column. With no arrow on the tapped
        // control, that control becomes active in ascending order. With an arrow, the direction
        // flips. For example, price gives "price asc", then "price desc", then "price asc" again.
        StringBuilder builder = new StringBuilder();
        builder.append(way);
        // The default control never gets an arrow, so tapping it always lands here and sets
        // mSortord to "" without touching mIsAsc.
        if (textView.getCompoundDrawables()[2] == null) {//未被选择排序
            // Removes every column's arrow and greys all labels, so only the tapped control ends
            // up red.
            mTvQuantity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvDefaultSort.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvQuantity.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            if (!TextUtils.isEmpty(way)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.arrow_up), null);
                builder.append(" asc");//加入正序标志位
                mIsAsc = true;
            }
            mSortord = builder.toString();//设置排序标志位
            onRequestOrRefresh(false, true);
            return;
        }
        // mIsAsc holds the direction of the active column. Flipping it here keeps it matched to
        // the arrow just drawn.
        if (mIsAsc) {//正序逆序的判断
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.arrow_down), null);
            builder.append(" desc");
            mSortord = builder.toString();
            mIsAsc = !mIsAsc;
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.arrow_up), null);
            builder.append(" asc");
            mSortord = builder.toString();
            mIsAsc = !mIsAsc;
        }
        onRequestOrRefresh(false, true);
    }

    /**
     * 验证交易权限，在点击购买或者出售后验证
     *
     * @param buySell 交易方向
     * @return true有交易权限，false无交易权限
     */
    private boolean checkOrderRight(int buySell) {
        // Direction 1 checks the sell right and direction 2 checks the buy right. Each shows a
        // message dialog and returns false when the right is "0". Any other direction or value
        // returns true.
        User user = UserService.getInstance().getUser();
        if (buySell == 1 && "0".equals(user.getUserInfo().getSellOrderRight())) {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.home_no_sell_authority), getString(R.string.ensure), null, -1).show();
            return false;
        }
        if (buySell == 2 && "0".equals(user.getUserInfo().getBuyOrderRight())) {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.home_no_buy_authority), getString(R.string.ensure), null, -1).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIFT_REQUEST) {//筛选
            if (resultCode == Activity.RESULT_OK) {
                mBreedID = data.getStringExtra("BREEDID");
                mCommodityID = data.getStringExtra("COMMODITYID");
                mLowestPrice = data.getStringExtra("LOWESTPRICE");
                mHighestPrice = data.getStringExtra("HIGHESTPRICE");
                mTradeMode = data.getShortExtra("TRADEMODE", (short) 0);
                mDeliveryType = data.getShortExtra("DELIVERYTYPE", (short) 3);
                mProperties = data.getStringExtra("PROPERTIES");
                // The sift indicator turns red when any of breed, price bounds, trade mode or
                // delivery type is set. Commodity ID and properties do not affect its colour.
                if (TextUtils.isEmpty(mBreedID) && TextUtils.isEmpty(mLowestPrice) && TextUtils.isEmpty(mHighestPrice) && mTradeMode <= 0 && mDeliveryType == 3) {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift);
                } else {
                    ((TextView) mLlSift.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                    ((ImageView) mLlSift.getChildAt(1)).setImageResource(R.drawable.ic_sift_red);
                }
                // The query is queued before the adapter is cleared, so old rows disappear at
                // once. mDataList itself is replaced when the reply arrives.
                onRequestOrRefresh(false, true);
                mAdapter.clearDataList();
            }
        } else if (requestCode == SEARCH_REQUEST) {//搜索
            if (resultCode == Activity.RESULT_OK) {
                String key = data.getStringExtra("KEY");
                // Only a changed key triggers a new query. Returning with the same key just
                // updates the clear button.
                if (!mSearchKey.equals(key)) {
                    mSearchKey = key;
                    mTvSearch.setText(key);
                    onRequestOrRefresh(false, true);
                    mAdapter.clearDataList();
                }
                if (TextUtils.isEmpty(mSearchKey)) {
                    mImgBtnClearSearch.setVisibility(View.GONE);
                } else {
                    mImgBtnClearSearch.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == PUBLIC_REQUEST) {//发布委托后刷新列表
            if (resultCode == Activity.RESULT_OK) {
                // After a publish, reloads the list and stamps the current time under DATA_CHANGE
                // in the shared map.
                onRequestOrRefresh(false, true);
                MemoryData.getInstance().getPreDataChangeTimeMap().put(ERefreshType.DATA_CHANGE, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void refresh(ERefreshType refreshType) {
        super.refresh(refreshType);
        // REFRESH, SHOW and DATA_CHANGE reload the first page with the dialog. The flag set
        // afterwards makes that reply keep the scroll position. Other refresh types are left to
        // the base class.
        if (refreshType == ERefreshType.REFRESH || refreshType == ERefreshType.SHOW || refreshType == ERefreshType.DATA_CHANGE) {
            onRequestOrRefresh(false, true);//刷新
            mIsPageShow = true;
        }
    }
}
