/*
 * Shows the details of a single order and lets the viewer act on it. The "type" intent extra picks
 * one of two modes: a public commodity order, or one of the logged-in user's own current or
 * historical orders. onCreate queues a detail request on MemoryData and shows a progress dialog.
 * onReceiveRep hands the response to a mode-specific handler, which fills the header, the image
 * pager and three kinds of two-column lists, then inflates one ViewStub bottom bar. Taps on that
 * bar go through onClickListener to buy, sell, bargain, cancel or dealer info. Those actions read
 * order fields the commodity handler stored, so they only work after that response has arrived.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.EntrustDetailAdapter;
import gnnt.MEBS.espot.m6.fragment.DealerInfoDialogFragment;
import gnnt.MEBS.espot.m6.fragment.OrderDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.view.NoScrollListView;
import gnnt.MEBS.espot.m6.vo.BargainOrderInfo;
import gnnt.MEBS.espot.m6.vo.ItemData;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.request.CommodityOrderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPersonalOderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderCancelReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the response and login callbacks declared by BaseActivity; all server replies for this
 * screen arrive in onReceiveRep on the same instance that sent the request.
 */
public class EntrustDetailActivity extends BaseActivity {
    /**
     * Tag for the Log.e calls that report missing or invalid intent extras in onCreate.
     */
    private final String TAG = "EntrustDetailActivity";

    /** 登录界面的请求码 */
    private final int REQ_CODE_LOGIN = 44;

    private TitleBar mTitleBar;
    private LinearLayout mLlContent;
    /** 商品大类型名称 */
    private String mParentType;
    /** 商品小类型名称 */
    private String mChildType;
    /**
     * Trade mode looked up from the cached breed list by getCommodityTradeMode. It is null when
     * breed or commodity is unknown, "2" drops the deposit-payment rows and "1" adds the bond
     * rows. buy and sell pass it to OrderInfo as an int.
     */
    private String mCommodityTradeMode;
    /**
     * Picture area that is made visible only when a detail response carries at least one image.
     */
    public RelativeLayout mRlCommodityPicture;
    /**
     * One ImageView per order image, in the same order as mImgIdList. pagerAdapter reads both
     * lists by the same position, so they must always grow together.
     */
    public ArrayList<ImageView> mIvList = new ArrayList<ImageView>();
    /**
     * Filled only in makeTestData with local drawables; the response handlers use mIvList and
     * mImgIdList instead.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    /**
     * Image URL prefix taken from MemoryData; instantiateItem appends "&" and an image ID to form
     * each picture URL.
     */
    public String mImgUrlStart;
    public ArrayList<String> mImgIdList = new ArrayList<String>();
    private ViewPager mViewpager;
    private TextView mTvBuySellHint;
    private TextView mTvCommodityTitle;
    /** 委托单号 */
    public String mEntrustId;
    /**
     * Inflated buy, sell, bargain or cancel bar. It stays null until a handler or makeBottomView
     * inflates a stub, and onResume and onLoginFailure test it for null to tell whether a bar
     * exists yet.
     */
    private View mViewBottom;
    private TextView mTvEntrustId;
    private TextView mTvEntrustTime;
    private TextView mTvExtraTerm;
    private TextView mTvExtraTermName;
    /**
     * Dealer-info bar shown instead of mViewBottom when the logged-in dealer owns this order; it
     * is inflated at most once by makeBottomView.
     */
    private View mViewSpecialBottom;

    /** 处于何种界面 */
    private int mActivityType = 0;
    /** 商品委托 */
    public static final int TYPE_COMMODITY_DETAIL = 0;
    /** 已登录的 已收到的委托单 */
    public static final int TYPE_ENTRUST_DETAIL = 1;
    /** 当前委托、历史委托 */
    private String mCurOrHistory = "0";
    /** 委托单的状态是否改变了 */
    private boolean mIsStateChange = false;

    // 下单、议价需要的信息
    private String mBuyerDeposit, mSellerDeposit, mMinOrderQuantity, mQuantity, mPrice, mBuyOrSell, mTradedQuantity,
            mDeliveryAddressType, mDeliveryWareID, mDeliveryDayType, mDeliveryTerm, mDeliveryDate, mTradeWay,
            mTradeUnit, mUnit, mCommodityName;
    /**
     * True when the commodity response marks the order as selling a warehouse receipt ("1"); it is
     * forwarded as the sell-bill flag to the order and bargain screens.
     */
    private boolean mIsRelatedDeliveryNote;
    /** 商品底部的全部ListView的List */
    private ArrayList<NoScrollListView> mPropertyListViewList;
    private NoScrollListView mLvTradeInfo;
    private NoScrollListView mLvDeliveryInfo;
    /** 委托单的底部布局 */
    private ViewStub mVsBottom;
    /**
     * Pager counter in "current/total" form, rebuilt with getSpannableString on every page change.
     */
    public TextView mTvPageDisplay;
    /** 交易商ID */
    private String mDealerId;
    /**
     * Order dialog shared by buy and sell. buy reuses one instance, while sell creates a new one
     * whenever the current one is not showing.
     */
    private OrderDialogFragment mOrderDialogFragment;
    /**
     * Built lazily on first use and then reused, so its listeners are created only once.
     */
    private AlertDialog mDialogNotLoginHint;
    /**
     * Created by the first showProgressDialog call in onCreate; the handlers later dismiss it
     * without a null check, relying on that order.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Cancel confirmation, built lazily and reused like the login hint dialog.
     */
    private AlertDialog mDialogCancleEntrust;
    /**
     * Stub for the order owner's dealer-info bar, looked up and inflated only in makeBottomView.
     */
    private ViewStub mVsSpecialBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_detail);
        // Read before any response arrives, so the pager already has the prefix when it first
        // builds URLs.
        mImgUrlStart = MemoryData.getInstance().getOrderImageUrl();
        mTitleBar = findViewById(R.id.title_bar);
        // Mirrors onBackPressed: the caller gets RESULT_OK only when mIsStateChange was set by a
        // successful cancel.
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsStateChange) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        mLlContent = findViewById(R.id.ll_entrust_detail_content);
        mRlCommodityPicture = findViewById(R.id.rl_commodity_picture);
        mViewpager = findViewById(R.id.viewpager);
        mTvBuySellHint = findViewById(R.id.tv_buy_sell_hint);
        mTvCommodityTitle = findViewById(R.id.tv_commodity_title);
        mTvEntrustId = findViewById(R.id.tv_entrust_num_value);
        mTvEntrustTime = findViewById(R.id.tv_entrust_time_value);
        mTvExtraTerm = findViewById(R.id.tv_entrust_extra_term_value);
        mTvExtraTermName = findViewById(R.id.tv_entrust_extra_term_name);

        mTvPageDisplay = findViewById(R.id.tv_page_display);

        Intent intent = getIntent();
        // The -1 default sends a missing or wrong type to the final else branch, which only logs
        // an error and leaves the screen empty.
        mActivityType = intent.getIntExtra("type", -1);
        mEntrustId = intent.getStringExtra("entrustId");
        mDealerId = intent.getStringExtra("dealerId");
        // A null order or dealer ID is only logged; the request in the branches below is still
        // built and sent with it.
        if (mEntrustId == null) {
            Log.e(TAG, "没有传入委托单号,或传入了null");
        }
        if (mDealerId == null) {
            Log.e(TAG, "没有传入交易商ID,或传入了null");
        }

        // Public detail mode: the request carries only the order ID, with no user or session.
        if (mActivityType == TYPE_COMMODITY_DETAIL) {
            CommodityOrderDetailReqVO reqVO = new CommodityOrderDetailReqVO();
            reqVO.setOrderID(mEntrustId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            // The same dialog type is set on the personal-order request below; the cancel request
            // leaves it unset.
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
            // The dialog stays up until a handler dismisses it, either on an error code or after
            // the delivery list first lays out.
            showProgressDialog();
        } else if (mActivityType == TYPE_ENTRUST_DETAIL) {
            // getStartIntent adds this extra only for TYPE_ENTRUST_DETAIL, which is why it is read
            // only in this branch.
            mCurOrHistory = intent.getStringExtra("curOrHistory");
            CommodityPersonalOderDetailReqVO reqVO = new CommodityPersonalOderDetailReqVO();
            // Reads the current user's ID and session. This mode expects a logged-in user,
            // matching isNeedUserLogin returning true for it.
            reqVO.setUserID(UserService.getInstance().getUser().getUserId());
            reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            reqVO.setOrderID(mEntrustId);
            reqVO.setQueryType(mCurOrHistory);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
            showProgressDialog();
        } else {
            Log.e(TAG, "错误的activityType");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //登录者就是本委托的交易商时换成店家信息底部栏
        if (null != mViewBottom && UserService.getInstance().isLogin() && mDealerId
                .equals(UserService.getInstance().getUser().getUserInfo().getDealerID())) {
            if (mActivityType == TYPE_COMMODITY_DETAIL) {
                mViewBottom.setVisibility(View.GONE);
                if (mViewSpecialBottom != null) {
                    mViewSpecialBottom.setVisibility(View.VISIBLE);
                } else {
                    makeBottomView();
                }
            }
        }
    }

    /** 这个方法目前没有用上 */
    private void makeTestData() {
        // Builds the same bottom bar and sections as the handlers, but from fixed sample values
        // instead of a response.
        mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_can_bargain);
        mViewBottom = mVsBottom.inflate();
        ViewGroup shopkeepersInfo = (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_can_bargain);
        ViewGroup buy = (ViewGroup) mViewBottom.findViewById(R.id.layout_buy_buy_can_bargain);
        ViewGroup bargain = (ViewGroup) mViewBottom.findViewById(R.id.layout_bargain_buy_can_bargain);
        shopkeepersInfo.setOnClickListener(onClickListener);
        buy.setOnClickListener(onClickListener);
        bargain.setOnClickListener(onClickListener);

        //模拟数据
        LinkedHashMap<String, String> entrustInfo = new LinkedHashMap<String, String>();
        entrustInfo.put("数量", "10.00(件)");
        entrustInfo.put("价格", "20.00(元/件)");
        entrustInfo.put("已成交", "2(件)");
        entrustInfo.put("有效期", "24小时");
        entrustInfo.put("是否卖仓单", "否");
        entrustInfo.put("成交方式", "可议价");
        entrustInfo.put("直接支付履约保证金", "是");
        entrustInfo.put("测试时间", "2016-06-06\n14:05:56");
        entrustInfo.put("呵呵20", "这是一条字数比较多的测试数据");
        // Pads an odd entry count with a blank " " entry so that pairs always exist. Nine samples
        // become ten entries and therefore five two-column rows.
        if (entrustInfo.size() % 2 != 0) {
            entrustInfo.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> typeList = new ArrayList<Map.Entry<String, String>>(entrustInfo.entrySet());
        ArrayList<ItemData> itemList = new ArrayList<ItemData>(5);
        // Steps two entries at a time and reads i + 1, so it relies on the padding above having
        // made the size even.
        for (int i = 0; i < typeList.size(); i += 2) {
            ItemData data = new ItemData(false);
            data.setFirstName(typeList.get(i).getKey());
            data.setFirstValue(typeList.get(i).getValue());
            data.setSecondName(typeList.get(i + 1).getKey());
            data.setSecondValue(typeList.get(i + 1).getValue());
            itemList.add(data);
        }
        // ItemData(true) builds a single-column row and is appended after the paired rows, as the
        // handlers do for long values.
        ItemData data = new ItemData(true);
        data.setFirstName("起订量");
        data.setFirstValue("1.00(件)，超出部分按 1.00(件)整数倍递增");
        itemList.add(data);

        ArrayList<String> propertyTypeNameList = new ArrayList<>(2);
        propertyTypeNameList.add("基本属性");
        propertyTypeNameList.add("质量指标");
        addAllListViewToLayout(propertyTypeNameList);

        // Every property section and both info lists get the same sample rows.
        for (int i = 0; i < mPropertyListViewList.size(); i++) {
            mPropertyListViewList.get(i).setAdapter(new EntrustDetailAdapter(itemList, this));
        }

        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemList, this));
        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemList, this));

        // Three copies of the launcher icon act as pager pages; each gets an ImageView with the
        // bitmap set directly.
        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        //有图片数据
        if (mBitmapList != null && mBitmapList.size() != 0) {
            mRlCommodityPicture.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBitmapList.size(); i++) {
                ImageView iv = new ImageView(this);
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setImageBitmap(mBitmapList.get(i));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            // Starts the counter at the pager's current page, normally "1/3" for these three
            // bitmaps.
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mBitmapList.size()));
        }
    }

    /**
     * Reuses the dialog after the first call. It is created with a null title and as cancelable,
     * so the user can close it while a request is still running.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, null, "通讯中，请稍后...", false, true);
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Appends, in order, a titled list for each property type, then "交易信息" and "交收信息" sections, to
     * mLlContent. Each call appends new views and replaces the list fields, so it is meant to run
     * once per detail response. An empty name list still creates the two fixed sections.
     */
    private void addAllListViewToLayout(ArrayList<String> propertyTypeNameList) {
        mPropertyListViewList = new ArrayList<NoScrollListView>(2);
        // A single LayoutParams object with a 10dp top margin is shared by every list view created
        // here.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dip2px(mContext, 10);
        // The title texts come straight from the property type names in the order given, so
        // section order follows the order types first appeared in the response.
        for (int i = 0; i < propertyTypeNameList.size(); i++) {
            TextView tvPropertyTitle = new TextView(mContext);
            tvPropertyTitle.setText(propertyTypeNameList.get(i));
            tvPropertyTitle.setTextColor(getResources().getColor(R.color.text_black));
            tvPropertyTitle.setTextSize(16);
            tvPropertyTitle.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_entrust_property), null, null, null);
            tvPropertyTitle.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 10), 0, 0);
            tvPropertyTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
            mLlContent.addView(tvPropertyTitle);
            NoScrollListView listView = new NoScrollListView(mContext);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            listView.setDivider(getResources().getDrawable(R.color.divider));
            listView.setDividerHeight(1);
            listView.setSelector(getResources().getDrawable(R.color.transparent));
            listView.setLayoutParams(params);
            listView.setFocusable(false);
            // Added to the field list in the same loop step as its title, keeping list index and
            // type index aligned.
            mPropertyListViewList.add(listView);
            mLlContent.addView(listView);
        }
        //交易信息
        TextView tvTradeInfoTitle = new TextView(mContext);
        tvTradeInfoTitle.setText("交易信息");
        tvTradeInfoTitle.setTextColor(getResources().getColor(R.color.text_black));
        tvTradeInfoTitle.setTextSize(16);
        tvTradeInfoTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_entrust_trade),
                null, null, null);
        tvTradeInfoTitle.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 10), 0, 0);
        tvTradeInfoTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
        mLlContent.addView(tvTradeInfoTitle);
        // The trade list is stored in a field because the handlers set its adapter after building
        // the trade rows.
        mLvTradeInfo = new NoScrollListView(mContext);
        mLvTradeInfo.setBackgroundColor(getResources().getColor(R.color.white));
        mLvTradeInfo.setDivider(getResources().getDrawable(R.color.divider));
        mLvTradeInfo.setDividerHeight(1);
        mLvTradeInfo.setSelector(getResources().getDrawable(R.color.transparent));
        mLvTradeInfo.setLayoutParams(params);
        mLvTradeInfo.setFocusable(false);
        mLlContent.addView(mLvTradeInfo);
        //交收信息
        TextView tvDeliveryInfoTitle = new TextView(mContext);
        tvDeliveryInfoTitle.setText("交收信息");
        tvDeliveryInfoTitle.setTextColor(getResources().getColor(R.color.text_black));
        tvDeliveryInfoTitle.setTextSize(16);
        tvDeliveryInfoTitle.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_entrust_delivery), null, null, null);
        tvDeliveryInfoTitle.setPadding(DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 10), 0, 0);
        tvDeliveryInfoTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
        mLlContent.addView(tvDeliveryInfoTitle);
        // The delivery list is also stored because the handlers attach both its adapter and the
        // layout listener that dismisses the progress dialog.
        mLvDeliveryInfo = new NoScrollListView(mContext);
        mLvDeliveryInfo.setBackgroundColor(getResources().getColor(R.color.white));
        mLvDeliveryInfo.setDivider(getResources().getDrawable(R.color.divider));
        mLvDeliveryInfo.setDividerHeight(1);
        mLvDeliveryInfo.setSelector(getResources().getDrawable(R.color.transparent));
        mLvDeliveryInfo.setLayoutParams(params);
        mLvDeliveryInfo.setFocusable(false);
        mLlContent.addView(mLvDeliveryInfo);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Dispatches by response class; any other response type that reaches this screen is
        // ignored.
        if (repVO instanceof CommodityOrderDetailRepVO) {
            receiveCommodityOrderDetailRep((CommodityOrderDetailRepVO) repVO);
        } else if (repVO instanceof CommodityPersonalOderDetailRepVO) {
            receivePersonalOderDetailRep((CommodityPersonalOderDetailRepVO) repVO);
        } else if (repVO instanceof OrderCancelRepVO) {
            receiveCancelEntrustRep((OrderCancelRepVO) repVO);
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        // Only the personal-order mode needs a login; the public commodity view can be browsed
        // without one.
        if (mActivityType == TYPE_ENTRUST_DETAIL) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoginFailure(long retCode, String retMessage) {
        // Personal mode cannot show anything without a session, so it closes the progress dialog
        // and the screen.
        if (isNeedUserLogin()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            finish();
        } else {
            // Public mode stays open: it shows a toast, closes any open order dialog and switches
            // from the owner bar back to the trading bar.
            Toast.makeText(mContext, getResources().getString(R.string.main_login_failure), Toast.LENGTH_SHORT).show();
            if (mOrderDialogFragment != null && mOrderDialogFragment.isAdded()) {
                mOrderDialogFragment.dismiss();
            }
            if (mViewSpecialBottom != null) {
                mViewSpecialBottom.setVisibility(View.GONE);
            }
            if (mViewBottom != null) {
                mViewBottom.setVisibility(View.VISIBLE);
            } else {
                // A null mBuyOrSell means the commodity detail has not arrived yet, so no bar is
                // built until it does.
                if (mBuyOrSell != null) {
                    makeBottomView();
                }
            }
        }
    }

    /** 撤销委托的返回 */
    private void receiveCancelEntrustRep(OrderCancelRepVO repVO) {
        // A negative code is a failure and shows the server message. Zero or above counts as
        // success, unlike the detail handlers, which accept only zero.
        final long retCode = repVO.getResult().getRetCode();
        // Not cancelable, so the user must press OK. OK finishes with RESULT_OK only on success
        // and leaves the screen open after a failure.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false).setTitle("信息提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (retCode >= 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }).create();
        if (retCode < 0) {
            dialog.setMessage(repVO.getResult().getRetMessage());
        } else {
            dialog.setMessage("撤销委托成功！");
            // Also set here so that leaving by the back key after success still reports RESULT_OK.
            mIsStateChange = true;
        }
        dialog.show();
    }

    private void receiveCommodityOrderDetailRep(CommodityOrderDetailRepVO repVO) {
        // Any non-zero code stops before any view is filled; only the progress dialog is dismissed
        // and the server message is toasted.
        if (repVO.getResult().getRetCode() != 0) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, repVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        mParentType = repVO.getResult().getBreedName();
        mChildType = repVO.getResult().getCommodityName();
        // The breed and commodity names are matched against the cached breed list; the result
        // decides which deposit and bond rows appear below.
        mCommodityTradeMode = EntrustDetailActivity.getCommodityTradeMode(mParentType, mChildType);

        /** 商品图片相关 */
        ArrayList<CommodityOrderDetailRepVO.OrderImage> orderImageList = new ArrayList<>();
        // Only empty ImageViews and IDs are stored here; pagerAdapter loads each picture when its
        // page is instantiated.
        if (repVO.getResultList() != null && repVO.getResultList().getORP() != null
                && repVO.getResultList().getORP().size() > 0) {
            orderImageList.addAll(repVO.getResultList().getORP());
            for (int i = 0; i < orderImageList.size(); i++) {
                mImgIdList.add(orderImageList.get(i).getImageID());
                ImageView iv = new ImageView(mContext);
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            // Shows the first page of the total, for example "1/3" for three images.
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mIvList.size()));

            mRlCommodityPicture.setVisibility(View.VISIBLE);
        }

        // Stored for the title bar and passed as the commodity name to the order and bargain
        // screens.
        mCommodityName = repVO.getResult().getCommodityName();
        /** END 商品图片相关 */
        mTitleBar.setTitle(mCommodityName);
        mTvCommodityTitle.setText(repVO.getResult().getOrderTitle());
        mBuyOrSell = repVO.getResult().getBuyOrSell();
        // "1" labels the order as buy and "2" as sell; any other value leaves the label as the
        // layout defines it.
        if ("1".equals(mBuyOrSell)) {
            mTvBuySellHint.setText("买");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else if ("2".equals(mBuyOrSell)) {
            mTvBuySellHint.setText("卖");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        mTvEntrustId.setText(repVO.getResult().getOrderID());
        mTvEntrustTime.setText(repVO.getResult().getEffectiveTime());
        // The extra terms are trimmed. A null or blank value hides both the value and its label
        // instead of showing an empty row.
        if (repVO.getResult().getCodicil() != null && !TextUtils.isEmpty(repVO.getResult().getCodicil().trim())) {
            mTvExtraTerm.setText(repVO.getResult().getCodicil().trim());
        } else {
            mTvExtraTerm.setVisibility(View.GONE);
            mTvExtraTermName.setVisibility(View.GONE);
        }
        ArrayList<CommodityOrderDetailRepVO.CommodityProperty> tempList = new ArrayList<>();
        if (repVO.getResultList() != null && repVO.getResultList().getCommodityPropertyList() != null) {
            tempList.addAll(repVO.getResultList().getCommodityPropertyList());
        }
        ArrayList<String> propertyTypeNameList = new ArrayList<>();
        // Collects distinct property types in first-seen order. A null type is also collected as a
        // section name, and its list stays empty because the loop below skips null types.
        for (int i = 0; i < tempList.size(); i++) {
            if (!propertyTypeNameList.contains(tempList.get(i).getPropertyType())) {
                propertyTypeNameList.add(tempList.get(i).getPropertyType());
            }
        }

        // Must run before any adapter is set, because it creates mPropertyListViewList,
        // mLvTradeInfo and mLvDeliveryInfo.
        addAllListViewToLayout(propertyTypeNameList);

        for (int i = 0; i < propertyTypeNameList.size(); i++) {
            String propertyTypeName = propertyTypeNameList.get(i);
            LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
            for (int j = 0; j < tempList.size(); j++) {
                CommodityOrderDetailRepVO.CommodityProperty commodityProperty = tempList.get(j);
                if (commodityProperty.getPropertyType() == null) {
                    continue;
                }
                if (commodityProperty.getPropertyType().equals(propertyTypeName)) {
                    // The LinkedHashMap keeps response order. A repeated property name within one
                    // type keeps its first position but takes the last value.
                    propertyMap.put(commodityProperty.getPropertyName(), commodityProperty.getPropertyValue());
                }
            }
            // Three properties become four entries with a blank fourth, giving two rows where the
            // last right-hand cell is empty.
            if (propertyMap.size() % 2 != 0) {
                propertyMap.put(" ", " ");
            }
            ArrayList<Map.Entry<String, String>> infoList =
                    new ArrayList<Map.Entry<String, String>>(propertyMap.entrySet());
            ArrayList<ItemData> itemList = new ArrayList<ItemData>();
            for (int k = 0; k < infoList.size(); k += 2) {
                ItemData data = new ItemData(false);
                data.setFirstName(infoList.get(k).getKey());
                data.setFirstValue(infoList.get(k).getValue());
                data.setSecondName(infoList.get(k + 1).getKey());
                data.setSecondValue(infoList.get(k + 1).getValue());
                itemList.add(data);
            }
            // Section i gets the rows for type i, which is why the type list and the list-view
            // list must share their order.
            mPropertyListViewList.get(i).setAdapter(new EntrustDetailAdapter(itemList, mContext));
        }
        mUnit = repVO.getResult().getUnit();
        // A unit of "件" gives "(件)" for quantities and "(元/件)" for prices.
        String quantityUnit = "(" + mUnit + ")";
        String moneyUnit = "(元)";
        String priceUnit = "(元/" + mUnit + ")";
        String hourUnit = "小时";

        //交易信息
        LinkedHashMap<String, String> typeTrade = new LinkedHashMap<String, String>();
        mQuantity = repVO.getResult().getQuantity();
        typeTrade.put("数量", mQuantity + quantityUnit);
        mPrice = repVO.getResult().getPrice();
        typeTrade.put("价格", mPrice + priceUnit);
        mTradedQuantity = repVO.getResult().getTradedQuantity();
        typeTrade.put("已成交数量", mTradedQuantity + quantityUnit);
        // "-1" valid hours means long-term validity; any other value is shown followed by "小时".
        if (repVO.getResult().getVaildHours().equals("-1")) {
            typeTrade.put("信息有效期", "长期有效");
        } else {
            typeTrade.put("信息有效期", repVO.getResult().getVaildHours() + hourUnit);
        }
        // "1" adds a receipt-number row, giving seven entries padded to eight, or four rows. "0"
        // gives six entries and three rows with no padding. Any other value leaves
        // mIsRelatedDeliveryNote unchanged.
        if (repVO.getResult().getIsSellInventory().equals("0")) {
            mIsRelatedDeliveryNote = false;
            typeTrade.put("是否卖仓单", "否");
        } else if (repVO.getResult().getIsSellInventory().equals("1")) {
            mIsRelatedDeliveryNote = true;
            typeTrade.put("是否卖仓单", "是");
            typeTrade.put("卖仓单号", repVO.getResult().getSellInventoryID());
        } else {
            typeTrade.put("是否卖仓单", "返回值错误");
        }
        if (repVO.getResult().getTradeWay().equals("1")) {
            typeTrade.put("成交方式", "直接成交");
        } else if (repVO.getResult().getTradeWay().equals("2")) {
            typeTrade.put("成交方式", "可议价成交");
        } else if (repVO.getResult().getTradeWay().equals("3")) {
            typeTrade.put("成交方式", "必须议价成交");
        } else {
            typeTrade.put("成交方式", "返回值错误");
        }
        if (typeTrade.size() % 2 != 0) {
            typeTrade.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> typeList = new ArrayList<Map.Entry<String, String>>(typeTrade.entrySet());
        ArrayList<ItemData> itemList = new ArrayList<ItemData>();
        for (int i = 0; i < typeList.size(); i += 2) {
            ItemData data = new ItemData(false);
            data.setFirstName(typeList.get(i).getKey());
            data.setFirstValue(typeList.get(i).getValue());
            data.setSecondName(typeList.get(i + 1).getKey());
            data.setSecondValue(typeList.get(i + 1).getValue());
            itemList.add(data);
        }

        // Single-column rows follow the paired rows. Trade mode "2" omits the two deposit-payment
        // rows, and any other value, including null, keeps them.
        if (!"2".equals(mCommodityTradeMode)) {
            ItemData itemData4 = new ItemData(true);
            itemData4.setFirstName("直接支付履约保证金");
            // "Y" and "N" map to yes and no; anything else, including null, shows an empty value.
            if ("Y".equals(repVO.getResult().getIsPaySecurityDesposity())) {
                itemData4.setFirstValue("是");
            } else if ("N".equals(repVO.getResult().getIsPaySecurityDesposity())) {
                itemData4.setFirstValue("否");
            } else {
                itemData4.setFirstValue("");
            }
            itemList.add(itemData4);
            ItemData itemData5 = new ItemData(true);
            itemData5.setFirstName("保证金支付期限(小时)");
            if (repVO.getResult().getSecurityDepositPayHours() != null) {
                itemData5.setFirstValue(repVO.getResult().getSecurityDepositPayHours());
            } else {
                itemData5.setFirstValue("");
            }
            itemList.add(itemData5);
        }
        // Only trade mode "1" adds the buyer and seller bond rows, shown in yuan.
        if("1".equals(mCommodityTradeMode)){
            ItemData itemData2 = new ItemData(true);
            itemData2.setFirstName("买方诚信保障金");
            itemData2.setFirstValue(repVO.getResult().getBuyerBond() + moneyUnit);
            itemList.add(itemData2);
            ItemData itemData3 = new ItemData(true);
            itemData3.setFirstName("卖方诚信保障金");
            itemData3.setFirstValue(repVO.getResult().getSellerBond() + moneyUnit);
            itemList.add(itemData3);
        }


        mMinOrderQuantity = repVO.getResult().getMinTradeQuantity();
        mTradeUnit = repVO.getResult().getTradeUnit();
        ItemData itemData1 = new ItemData(true);
        itemData1.setFirstName("起订量");
        // A minimum of 1.00 with trade unit 1.00 and unit "件" reads "1.00(件)，超出部分按1.00(件)整数倍递增".
        itemData1.setFirstValue(
                mMinOrderQuantity + quantityUnit + "，超出部分按" + mTradeUnit + quantityUnit + "整数倍递增");
        itemList.add(itemData1);

        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemList, mContext));

        /** 交收信息 */
        LinkedHashMap<String, String> typeDelivery = new LinkedHashMap<String, String>();
        // Settlement type "0" gives one entry. Type "1" adds a payment-type row, which with the
        // address type makes three entries padded to four, or two rows.
        if (repVO.getResult().getSettlementType().equals("0")) {
            typeDelivery.put("交收类型", "协议交收");
        } else if (repVO.getResult().getSettlementType().equals("1")) {
            typeDelivery.put("交收类型", "自主交收");
            if (repVO.getResult().getPayType().equals("0")) {
                typeDelivery.put("付款类型", "先款后货");
            } else if (repVO.getResult().getPayType().equals("1")) {
                typeDelivery.put("付款类型", "先货后款");
            } else if (repVO.getResult().getPayType().equals("2")) {
                typeDelivery.put("付款类型", "无限制");
            } else {
                typeDelivery.put("付款类型", "返回值错误");
            }
        } else {
            typeDelivery.put("交收类型", "返回值错误");
        }

        // The warehouse ID is stored only for address type "1"; bargain forwards both values.
        mDeliveryAddressType = repVO.getResult().getSettlementAddressType();
        if (mDeliveryAddressType.equals("1")) {
            typeDelivery.put("交收地类型", "指定仓库");
            mDeliveryWareID = repVO.getResult().getSettlementWareID();
        } else if (mDeliveryAddressType.equals("2")) {
            typeDelivery.put("交收地类型", "指定交收地");
        } else {
            typeDelivery.put("交收地类型", "返回值错误");
        }
        if (typeDelivery.size() % 2 != 0) {
            typeDelivery.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> typeList2 = new ArrayList<Map.Entry<String, String>>(typeDelivery.entrySet());
        ArrayList<ItemData> itemList2 = new ArrayList<ItemData>(5);
        for (int i = 0; i < typeList2.size(); i += 2) {
            ItemData data = new ItemData(false);
            data.setFirstName(typeList2.get(i).getKey());
            data.setFirstValue(typeList2.get(i).getValue());
            data.setSecondName(typeList2.get(i + 1).getKey());
            data.setSecondValue(typeList2.get(i + 1).getValue());
            itemList2.add(data);
        }

//指定交收地
        if (repVO.getResult().getSettlementAddressType().equals("2")) {
            ItemData itemData6 = new ItemData(true);
            itemData6.setFirstName("交收地");
            itemData6.setFirstValue(repVO.getResult().getSettlementAddress());
            itemList2.add(itemData6);
            //指定交收仓库
        } else {
            String warId = repVO.getResult().getSettlementWareID();
            List<SystemInfoRepVO.War> warlist = MemoryData.getInstance().getWarList();
            String warName = null;
            for (SystemInfoRepVO.War war : warlist) {
                if (war.getWarID().equals(warId)) {
                    warName = war.getWarName();
                }
            }
            if (warName != null) {
                ItemData itemData6 = new ItemData(true);
                itemData6.setFirstName("交收仓库名称");
                itemData6.setFirstValue(warName);
                itemList2.add(itemData6);
            }
        }

        //买方履约保证金
        mBuyerDeposit = repVO.getResult().getBuyerSecurityDeposit();

        ItemData itemData7 = new ItemData(true);
        itemData7.setFirstName("买方履约保证金");
        itemData7.setFirstValue(mBuyerDeposit + moneyUnit);
        itemList2.add(itemData7);

        //卖方履约保证金
        mSellerDeposit = repVO.getResult().getSellerSecurityDesposit();

        ItemData itemData8 = new ItemData(true);
        itemData8.setFirstName("卖方履约保证金");
        itemData8.setFirstValue(mSellerDeposit + moneyUnit);
        itemList2.add(itemData8);

        //交货期限
        mDeliveryDayType = repVO.getResult().getSettlementDayType();

        ItemData itemData9 = new ItemData(true);
        itemData9.setFirstName("备款/备货期限");
        // Day type "0" shows a delay in hours and "1" a fixed date through a format string. Any
        // other value still adds the row, with no value set.
        if (mDeliveryDayType.equals("0")) {
            mDeliveryTerm = repVO.getResult().getSettlementTerm();
            itemData9.setFirstValue("成交后顺延" + mDeliveryTerm + "个小时交货");
        } else if (mDeliveryDayType.equals("1")) {
            mDeliveryDate = repVO.getResult().getSettlementDate();
            itemData9.setFirstValue(String.format(getResources().getString(R.string.bargain_pay_deadline_date),
                    mDeliveryDate));
        }
        itemList2.add(itemData9);

        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemList2, mContext));
        // The progress dialog is dismissed after the delivery list has laid out, so it covers the
        // build-up of the page. The listener removes itself so it fires only once.
        mLvDeliveryInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mProgressDialog.dismiss();
                if (mLvDeliveryInfo.getViewTreeObserver().isAlive()) {
                    mLvDeliveryInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Both values must be stored before makeBottomView, which picks the bar from them.
        mTradeWay = repVO.getResult().getTradeWay();
        mBuyOrSell = repVO.getResult().getBuyOrSell();

        makeBottomView();
    }

    /**
     * A ViewStub can be inflated only once; afterwards findViewById no longer finds it. For that
     * reason callers check mViewBottom and mViewSpecialBottom before calling this again.
     */
    private void makeBottomView() {
        // If the logged-in dealer owns the order, only the dealer-info bar is shown, so an owner
        // cannot trade on their own order.
        if (UserService.getInstance().isLogin() && mDealerId
                .equals(UserService.getInstance().getUser().getUserInfo().getDealerID())) {
            mVsSpecialBottom = (ViewStub) findViewById(R.id.vs_bottom_business_info);
            mViewSpecialBottom = mVsSpecialBottom.inflate();
            ViewGroup shopkeepersInfo = (ViewGroup) mViewSpecialBottom.findViewById(R.id.layout_business_info);
            shopkeepersInfo.setOnClickListener(onClickListener);
        } else if ("1".equals(mBuyOrSell)) {
            if ("1".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_no_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_no_bargain);
                ViewGroup sell = (ViewGroup) mViewBottom.findViewById(R.id.layout_sell_sell_no_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                sell.setOnClickListener(onClickListener);
            } else if ("2".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_can_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_can_bargain);
                ViewGroup sell = (ViewGroup) mViewBottom.findViewById(R.id.layout_sell_sell_can_bargain);
                ViewGroup bargain = (ViewGroup) mViewBottom.findViewById(R.id.layout_bargain_sell_can_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                sell.setOnClickListener(onClickListener);
                bargain.setOnClickListener(onClickListener);
            } else if ("3".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_sell_haveto_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_sell_have_to_bargain);
                ViewGroup bargain = (ViewGroup) mViewBottom.findViewById(R.id.layout_bargain_sell_have_to_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                bargain.setOnClickListener(onClickListener);
            }
        } else {
            // A trade way outside 1 to 3 inflates nothing, leaving mViewBottom as it was.
            if ("1".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_no_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_no_bargain);
                // The local named sell holds the buy button in this branch; its view ID routes
                // taps to buy().
                ViewGroup sell = (ViewGroup) mViewBottom.findViewById(R.id.layout_buy_buy_no_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                sell.setOnClickListener(onClickListener);
            } else if ("2".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_can_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_can_bargain);
                ViewGroup sell = (ViewGroup) mViewBottom.findViewById(R.id.layout_buy_buy_can_bargain);
                ViewGroup bargain = (ViewGroup) mViewBottom.findViewById(R.id.layout_bargain_buy_can_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                sell.setOnClickListener(onClickListener);
                bargain.setOnClickListener(onClickListener);
            } else if ("3".equals(mTradeWay)) {
                mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_buy_have_to_bargain);
                mViewBottom = mVsBottom.inflate();
                ViewGroup shopkeepersInfo =
                        (ViewGroup) mViewBottom.findViewById(R.id.layout_shopkeepers_info_buy_have_to_bargain);
                ViewGroup bargain = (ViewGroup) mViewBottom.findViewById(R.id.layout_bargain_buy_have_to_bargain);
                shopkeepersInfo.setOnClickListener(onClickListener);
                bargain.setOnClickListener(onClickListener);
            }
        }
    }

    private void receivePersonalOderDetailRep(CommodityPersonalOderDetailRepVO repVO) {
        // Same error handling as the commodity handler: a non-zero code dismisses the dialog and
        // toasts the message.
        if (repVO.getResult().getRetCode() != 0) {
            mProgressDialog.dismiss();
            Toast.makeText(mContext, repVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        mParentType = repVO.getResult().getBreedName();
        mChildType = repVO.getResult().getCommodityName();
        // Looked up again for this mode; the trade info rows below depend on it in the same way.
        mCommodityTradeMode = EntrustDetailActivity.getCommodityTradeMode(mParentType, mChildType);
        /** 商品图片相关 */
        ArrayList<CommodityPersonalOderDetailRepVO.OrderImage> imageList = new ArrayList<>();
        if (repVO.getResultList() != null && repVO.getResultList().getORP() != null
                && repVO.getResultList().getORP().size() > 0) {
            imageList.addAll(repVO.getResultList().getORP());
            for (int i = 0; i < imageList.size(); i++) {
                mImgIdList.add(imageList.get(i).getImageID());
                ImageView iv = new ImageView(mContext);
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvList.add(iv);
            }
            mViewpager.setAdapter(pagerAdapter);
            mViewpager.addOnPageChangeListener(onPageChangeListener);
            mTvPageDisplay.setText(getSpannableString(mViewpager.getCurrentItem() + 1, mIvList.size()));
            mRlCommodityPicture.setVisibility(View.VISIBLE);
        }

        /** END 商品图片相关 */
        mTitleBar.setTitle(repVO.getResult().getCommodityName());
        mTvCommodityTitle.setText(repVO.getResult().getOrderTitle());
        if ("1".equals(repVO.getResult().getBuyOrSell())) {
            mTvBuySellHint.setText("买");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else if ("2".equals(repVO.getResult().getBuyOrSell())) {
            mTvBuySellHint.setText("卖");
            mTvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        mTvEntrustId.setText(repVO.getResult().getOrderID());
        // A missing effective time shows "--" rather than an empty field.
        if (!TextUtils.isEmpty(repVO.getResult().getEffectiveTime())) {
            mTvEntrustTime.setText(repVO.getResult().getEffectiveTime());
        } else {
            mTvEntrustTime.setText("--");
        }
        if (repVO.getResult().getCodicil() != null && !TextUtils.isEmpty(repVO.getResult().getCodicil().trim())) {
            mTvExtraTerm.setText(repVO.getResult().getCodicil().trim());
        } else {
            mTvExtraTerm.setVisibility(View.GONE);
            mTvExtraTermName.setVisibility(View.GONE);
        }
        // Properties are grouped exactly as in the commodity handler: distinct types, blank
        // padding to an even count, then pairs.
        ArrayList<CommodityPersonalOderDetailRepVO.CommodityProperty> tempList = new ArrayList<>();
        if (repVO.getResultList() != null && repVO.getResultList().getCommodityPropertyList() != null) {
            tempList.addAll(repVO.getResultList().getCommodityPropertyList());
        }
        ArrayList<String> propertyTypeNameList = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            if (!propertyTypeNameList.contains(tempList.get(i).getPropertyType())) {
                propertyTypeNameList.add(tempList.get(i).getPropertyType());
            }
        }

        addAllListViewToLayout(propertyTypeNameList);

        for (int i = 0; i < propertyTypeNameList.size(); i++) {
            String propertyTypeName = propertyTypeNameList.get(i);
            LinkedHashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
            for (int j = 0; j < tempList.size(); j++) {
                CommodityPersonalOderDetailRepVO.CommodityProperty commodityProperty = tempList.get(j);
                if (commodityProperty.getPropertyType() == null) {
                    continue;
                }
                if (commodityProperty.getPropertyType().equals(propertyTypeName)) {
                    propertyMap.put(commodityProperty.getPropertyName(), commodityProperty.getPropertyValue());
                }
            }
            if (propertyMap.size() % 2 != 0) {
                propertyMap.put(" ", " ");
            }
            ArrayList<Map.Entry<String, String>> infoList =
                    new ArrayList<Map.Entry<String, String>>(propertyMap.entrySet());
            ArrayList<ItemData> itemList = new ArrayList<ItemData>();
            for (int k = 0; k < infoList.size(); k += 2) {
                ItemData data = new ItemData(false);
                data.setFirstName(infoList.get(k).getKey());
                data.setFirstValue(infoList.get(k).getValue());
                data.setSecondName(infoList.get(k + 1).getKey());
                data.setSecondValue(infoList.get(k + 1).getValue());
                itemList.add(data);
            }
            mPropertyListViewList.get(i).setAdapter(new EntrustDetailAdapter(itemList, mContext));
        }
        // Units are read straight from the response here, since this mode keeps no order fields
        // for the action methods.
        String quantityUnit = "(" + repVO.getResult().getUnit() + ")";
        String moneyUnit = "(元)";
        String priceUnit = "(元/" + repVO.getResult().getUnit() + ")";
        String hourUnit = "小时";

        //交易信息
        LinkedHashMap<String, String> typeTrade = new LinkedHashMap<String, String>();
        typeTrade.put("数量", repVO.getResult().getQuantity() + quantityUnit);
        typeTrade.put("价格", repVO.getResult().getPrice() + priceUnit);
        typeTrade.put("已成交数量", repVO.getResult().getTradedQuantity() + quantityUnit);
        // Comparisons in this section put the literal first, so a null field falls to the error
        // text instead of throwing.
        if ("-1".equals(repVO.getResult().getVaildHours())) {
            typeTrade.put("信息有效期", "长期有效");
        } else {
            typeTrade.put("信息有效期", repVO.getResult().getVaildHours() + hourUnit);
        }
        if ("0".equals(repVO.getResult().getIsSellInventory())) {
            typeTrade.put("是否卖仓单", "否");
        } else if ("1".equals(repVO.getResult().getIsSellInventory())) {
            typeTrade.put("是否卖仓单", "是");
            typeTrade.put("卖仓单号", repVO.getResult().getSellInventoryID());
        } else {
            typeTrade.put("是否卖仓单", "返回值错误");
        }
        if ("1".equals(repVO.getResult().getTradeWay())) {
            typeTrade.put("成交方式", "直接成交");
        } else if ("2".equals(repVO.getResult().getTradeWay())) {
            typeTrade.put("成交方式", "可议价成交");
        } else if ("3".equals(repVO.getResult().getTradeWay())) {
            typeTrade.put("成交方式", "必须议价成交");
        } else {
            typeTrade.put("成交方式", "返回值错误");
        }
        if (typeTrade.size() % 2 != 0) {
            typeTrade.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> typeList = new ArrayList<Map.Entry<String, String>>(typeTrade.entrySet());
        ArrayList<ItemData> itemList = new ArrayList<ItemData>();
        for (int i = 0; i < typeList.size(); i += 2) {
            ItemData data = new ItemData(false);
            data.setFirstName(typeList.get(i).getKey());
            data.setFirstValue(typeList.get(i).getValue());
            data.setSecondName(typeList.get(i + 1).getKey());
            data.setSecondValue(typeList.get(i + 1).getValue());
            itemList.add(data);
        }

        // Same trade-mode rules as the commodity view: "2" drops the deposit-payment rows, and "1"
        // adds the bond rows.
        if (!"2".equals(mCommodityTradeMode)) {
            ItemData itemData4 = new ItemData(true);
            itemData4.setFirstName("直接支付履约保证金");
            if ("Y".equals(repVO.getResult().getIsPaySecurityDesposity())) {
                itemData4.setFirstValue("是");
            } else if ("N".equals(repVO.getResult().getIsPaySecurityDesposity())) {
                itemData4.setFirstValue("否");
            } else {
                itemData4.setFirstValue("");
            }
            itemList.add(itemData4);
            ItemData itemData5 = new ItemData(true);
            itemData5.setFirstName("保证金支付期限(小时)");
            if (repVO.getResult().getSecurityDepositPayHours() != null) {
                itemData5.setFirstValue(repVO.getResult().getSecurityDepositPayHours());
            } else {
                itemData5.setFirstValue("");
            }
            itemList.add(itemData5);
        }
        if("1".equals(mCommodityTradeMode)){
            ItemData itemData2 = new ItemData(true);
            itemData2.setFirstName("买方诚信保障金");
            itemData2.setFirstValue(repVO.getResult().getBuyerBond() + moneyUnit);
            itemList.add(itemData2);
            ItemData itemData3 = new ItemData(true);
            itemData3.setFirstName("卖方诚信保障金");
            itemData3.setFirstValue(repVO.getResult().getSellerBond() + moneyUnit);
            itemList.add(itemData3);
        }


        ItemData itemData1 = new ItemData(true);
        itemData1.setFirstName("起订量");
        itemData1.setFirstValue(repVO.getResult().getMinTradeQuantity() + quantityUnit + "，超出部分按"
                + repVO.getResult().getTradeUnit() + quantityUnit + "整数倍递增");
        itemList.add(itemData1);

        mLvTradeInfo.setAdapter(new EntrustDetailAdapter(itemList, mContext));
        /** 交收信息 */
        LinkedHashMap<String, String> data2 = new LinkedHashMap<String, String>();
        // The settlement rows are built and padded the same way as in the commodity view, but the
        // result is not stored in fields.
        if (repVO.getResult().getSettlementType().equals("0")) {
            data2.put("交收类型", "协议交收");
        } else if (repVO.getResult().getSettlementType().equals("1")) {
            data2.put("交收类型", "自主交收");
            if (repVO.getResult().getPayType().equals("0")) {
                data2.put("付款类型", "先款后货");
            } else if (repVO.getResult().getPayType().equals("1")) {
                data2.put("付款类型", "先货后款");
            } else if (repVO.getResult().getPayType().equals("2")) {
                data2.put("付款类型", "无限制");
            } else {
                data2.put("付款类型", "返回值错误");
            }
        } else {
            data2.put("交收类型", "返回值错误");
        }

        if (repVO.getResult().getSettlementAddressType().equals("1")) {
            data2.put("交收地类型", "指定仓库");
        } else if (repVO.getResult().getSettlementAddressType().equals("2")) {
            data2.put("交收地类型", "指定交收地");
        } else {
            data2.put("交收地类型", "返回值错误");
        }
        if (data2.size() % 2 != 0) {
            data2.put(" ", " ");
        }
        ArrayList<Map.Entry<String, String>> typeList2 = new ArrayList<Map.Entry<String, String>>(data2.entrySet());
        ArrayList<ItemData> itemList2 = new ArrayList<ItemData>(5);
        for (int i = 0; i < typeList2.size(); i += 2) {
            ItemData data = new ItemData(false);
            data.setFirstName(typeList2.get(i).getKey());
            data.setFirstValue(typeList2.get(i).getValue());
            data.setSecondName(typeList2.get(i + 1).getKey());
            data.setSecondValue(typeList2.get(i + 1).getValue());
            itemList2.add(data);
        }

//指定交收地
        if (repVO.getResult().getSettlementAddressType().equals("2")) {
            ItemData itemData6 = new ItemData(true);
            itemData6.setFirstName("交收地");
            itemData6.setFirstValue(repVO.getResult().getSettlementAddress());
            itemList2.add(itemData6);
            //指定交收仓库
        } else {
            String warId = repVO.getResult().getSettlementWareID();
            List<SystemInfoRepVO.War> warlist = MemoryData.getInstance().getWarList();
            String warName = null;
            for (SystemInfoRepVO.War war : warlist) {
                if (war.getWarID().equals(warId)) {
                    warName = war.getWarName();
                }
            }
            if (warName != null) {
                ItemData itemData6 = new ItemData(true);
                itemData6.setFirstName("交收仓库名称");
                itemData6.setFirstValue(warName);
                itemList2.add(itemData6);
            }
        }

        //买方履约保证金
        ItemData itemData7 = new ItemData(true);
        itemData7.setFirstName("买方履约保证金");
        itemData7.setFirstValue(repVO.getResult().getBuyerSecurityDeposit() + moneyUnit);
        itemList2.add(itemData7);

        //卖方履约保证金
        ItemData itemData8 = new ItemData(true);
        itemData8.setFirstName("卖方履约保证金");
        itemData8.setFirstValue(repVO.getResult().getSellerSecurityDesposit() + moneyUnit);
        itemList2.add(itemData8);

        //交货期限
        ItemData itemData9 = new ItemData(true);
        itemData9.setFirstName("备款/备货期限");
        // Day type "1" shows the raw settlement date without the format string used in the
        // commodity view.
        if (repVO.getResult().getSettlementDayType().equals("0")) {
            itemData9.setFirstValue("成交后顺延" + repVO.getResult().getSettlementTerm() + "个小时交货");
        } else if (repVO.getResult().getSettlementDayType().equals("1")) {
            itemData9.setFirstValue(repVO.getResult().getSettlementDate());
        }
        itemList2.add(itemData9);

        mLvDeliveryInfo.setAdapter(new EntrustDetailAdapter(itemList2, mContext));

        // Order states "0" and "1" get the cancel bar. State "3" gets a read-only bar with the
        // withdrawer ID and time, and any other state shows no bottom bar.
        String entrustState = repVO.getResult().getOderState();
        if (entrustState.equals("0") || entrustState.equals("1")) {
            //底部布局变了
            mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_cancle_entrust);
            mViewBottom = mVsBottom.inflate();

            ViewGroup layout = (ViewGroup) mViewBottom.findViewById(R.id.layout_cancle_entrust);
            layout.setOnClickListener(onClickListener);
        } else if (entrustState.equals("3")) {
            //底部布局变了
            mVsBottom = (ViewStub) findViewById(R.id.vs_bottom_entrust_already_cancle);
            mViewBottom = mVsBottom.inflate();
            TextView tv_cancle_person = (TextView) mViewBottom.findViewById(R.id.tv_entrust_detail_cancle_person);
            TextView tv_cancel_time = (TextView) mViewBottom.findViewById(R.id.tv_entrust_detail_cancle_time);

            tv_cancle_person.setText(repVO.getResult().getWithdrawalsID());
            tv_cancel_time.setText(repVO.getResult().getWithdrawalsTime());
        }

        // As in the commodity handler, the dialog is dismissed once, after the delivery list first
        // lays out.
        mLvDeliveryInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mProgressDialog.dismiss();
                if (mLvDeliveryInfo.getViewTreeObserver().isAlive()) {
                    mLvDeliveryInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /** 获取红字/灰字的页码描述 如 x / y */
    public SpannableString getSpannableString(int currentPage, int maxPage) {
        // Builds "current/max": the current page is red and 18sp, "/max" is grey. For page 2 of 3
        // the text is "2/3"; for page 10 of 12 the red part is "10".
        SpannableString spannableString = new SpannableString(currentPage + "/" + maxPage);
        // The digit count of currentPage marks where the red, enlarged part ends and the grey
        // "/max" part begins.
        int split = String.valueOf(currentPage).length();
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.text_red));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.text_gray));
        // The 18sp size span covers only the current page; the rest keeps the TextView's own text
        // size.
        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 18));
        spannableString.setSpan(span1, 0, split, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, split, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span3, 0, split, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 启动EntrustDetailActivity
     * 
     * @param context
     * @param type 商品委托或已收到的委托单
     * @param entrustId 委托ID
     * @param curOrHistory 历史委托或当前委托
     * @param dealerId 交易商ID
     */
    public static Intent getStartIntent(Context context, int type, String entrustId, String curOrHistory,
                                        String dealerId) {
        // These extra keys must match what onCreate reads. curOrHistory is stored only for
        // TYPE_ENTRUST_DETAIL and ignored otherwise.
        Intent intent = new Intent(context, EntrustDetailActivity.class);
        intent.putExtra("type", type);
        if (type == TYPE_ENTRUST_DETAIL) {
            intent.putExtra("curOrHistory", curOrHistory);
        }
        intent.putExtra("entrustId", entrustId);
        intent.putExtra("dealerId", dealerId);
        return intent;
    }

    public static String getCommodityTradeMode(String parenType, String childType) {
        // Returns null for null names or when no breed list is cached. It stops at the first breed
        // with a matching name: if that breed lacks the commodity, the result is null even when a
        // later breed has it.
        if (parenType == null || childType == null) {
            return null;
        }
        String tradeMode = null;
        List<BreedCommodityQueryRepVO.BreedInfo> breedInfoList = MemoryData.getInstance().getBreedList();
        if (breedInfoList == null) {
            return tradeMode;
        }
        for (int i = 0; i < breedInfoList.size(); i++) {
            if (parenType.equals(breedInfoList.get(i).getBreedName())) {
                List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList =
                        breedInfoList.get(i).getCommodityList().getCommodityInfoList();
                for (int j = 0; j < commodityInfoList.size(); j++) {
                    if (childType.equals(commodityInfoList.get(j).getCommodityName())) {
                        // The inner break keeps the first commodity with the name; the outer break
                        // then ends the breed search.
                        tradeMode = commodityInfoList.get(j).getBelongTradeMode();
                        break;
                    }
                }
                break;
            }
        }
        return tradeMode;
    }

    /**
     * Built once and reused. OK opens LoginActivity for a result, and cancel just closes the
     * dialog.
     */
    private void showNotnotLoginHintDialog() {
        if (mDialogNotLoginHint == null) {
            mDialogNotLoginHint = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirm_dialog_login_hint_title))
                    .setMessage(getResources().getString(R.string.confirm_dialog_login_hint))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(EntrustDetailActivity.this, LoginActivity.class),
                                    REQ_CODE_LOGIN);
                            mDialogNotLoginHint.dismiss();
                        }
                    }).setNegativeButton("取消", null).create();
            mDialogNotLoginHint.setCancelable(true);
        }
        mDialogNotLoginHint.show();
    }

    /**
     * 显示店家信息
     */
    private void showBusinessInfo() {
        // The fragment is created with the order and dealer IDs and shown under a fixed tag.
        DealerInfoDialogFragment dealerInfoDialogFragment =
                DealerInfoDialogFragment.createInstance(mEntrustId, mDealerId);
        dealerInfoDialogFragment.show(getSupportFragmentManager(), "DealerInfoDialogFragment");
    }

    private void buy() {
        // Trading needs a login; otherwise the hint dialog offers one and nothing else happens.
        if (!UserService.getInstance().isLogin()) {
            showNotnotLoginHintDialog();
            return;
        }
        if (mOrderDialogFragment == null) {
            mOrderDialogFragment = new OrderDialogFragment();
        }
        // isAdded stops a second tap from showing the same fragment twice. The fields parsed below
        // come from the commodity handler, and parseDouble throws if any of them is null or not a
        // number.
        if (!mOrderDialogFragment.isAdded()) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setSellBill(mIsRelatedDeliveryNote);
            orderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
            orderInfo.setCommodityName(mCommodityName);
            orderInfo.setMinNumber(Double.parseDouble(mMinOrderQuantity));
            orderInfo.setNumber(Double.parseDouble(mQuantity));
            orderInfo.setOrderId(mEntrustId);
            orderInfo.setPrice(mPrice);
            // The remaining quantity is total minus traded, for example 10 - 2 = 8.
            orderInfo.setTraceNumber(Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity));
            orderInfo.setTradeUnit(Double.parseDouble(mTradeUnit));
            orderInfo.setUnit(mUnit);
            if (mCommodityTradeMode != null) {
                // Trade mode is set only when the lookup found one.
                orderInfo.setTradeMode(Integer.valueOf(mCommodityTradeMode));
            }
            mOrderDialogFragment.setArguments(orderInfo);

            mOrderDialogFragment.show(getSupportFragmentManager(), "OrderDialogFragment");
        }
    }

    private void bargain() {
        if (!UserService.getInstance().isLogin()) {
            showNotnotLoginHintDialog();
            return;
        }
        // Values are passed as text except the direction, which is parsed to an int. The warehouse
        // ID, term and date are set only for the matching address or day type and may be null.
        BargainOrderInfo bargainOrderInfo = new BargainOrderInfo();
        bargainOrderInfo.setSellBill(mIsRelatedDeliveryNote);
        bargainOrderInfo.setOrderId(mEntrustId);
        bargainOrderInfo.setCommodityName(mCommodityName);
        bargainOrderInfo.setPrice(mPrice);
        bargainOrderInfo.setUnit(mUnit);
        bargainOrderInfo.setNumber(mQuantity);
        bargainOrderInfo.setMinNumber(mMinOrderQuantity);
        bargainOrderInfo.setBuyerBond(mBuyerDeposit);
        bargainOrderInfo.setSellerBond(mSellerDeposit);
        bargainOrderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
        bargainOrderInfo.setSettlementAddressType(mDeliveryAddressType);
        bargainOrderInfo.setSettlementWareID(mDeliveryWareID);
        bargainOrderInfo.setSettlementDayType(mDeliveryDayType);
        bargainOrderInfo.setSettlementTerm(mDeliveryTerm);
        bargainOrderInfo.setSettlementDate(mDeliveryDate);
        bargainOrderInfo.setTradeUnit(mTradeUnit);

        // "0" is preset so that a failed parse leaves a value. For example, "10" and "2.5" give
        // 7.5, formatted as "7.50".
        bargainOrderInfo.setTraceNumber("0");
        try {
            double traceNumber = Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity);
            DecimalFormat df = new DecimalFormat("0.00");
            bargainOrderInfo.setTraceNumber(df.format(traceNumber));
        } catch (Exception e) {

        }

        startActivity(BargainActivity.getStartIntent(this, bargainOrderInfo));
    }

    private void sell() {
        if (!UserService.getInstance().isLogin()) {
            showNotnotLoginHintDialog();
            return;
        }
        // A new fragment is made on each call unless the current one is already showing.
        if (mOrderDialogFragment == null || !mOrderDialogFragment.isAdded()) {
            mOrderDialogFragment = new OrderDialogFragment();
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setBuyOrSell(Integer.parseInt(mBuyOrSell));
            orderInfo.setCommodityName(mCommodityName);
            orderInfo.setMinNumber(Double.parseDouble(mMinOrderQuantity));
            orderInfo.setNumber(Double.parseDouble(mQuantity));
            orderInfo.setOrderId(mEntrustId);
            orderInfo.setPrice(mPrice);
            orderInfo.setTraceNumber(Double.parseDouble(mQuantity) - Double.parseDouble(mTradedQuantity));
            orderInfo.setTradeUnit(Double.parseDouble(mTradeUnit));
            orderInfo.setUnit(mUnit);
            if (mCommodityTradeMode != null) {
                orderInfo.setTradeMode(Integer.valueOf(mCommodityTradeMode));
            }
            mOrderDialogFragment.setArguments(orderInfo);

            mOrderDialogFragment.show(getSupportFragmentManager(), "OrderDialogFragment");
        }
    }

    private void cancleEntrust() {
        // On OK the cancel request is queued with the user's session; its reply reaches
        // receiveCancelEntrustRep, which shows the result dialog.
        if (mDialogCancleEntrust == null) {
            mDialogCancleEntrust = new AlertDialog.Builder(mContext).setTitle("信息提示")
                    .setMessage("您确定要撤销该委托吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderCancelReqVO reqVO = new OrderCancelReqVO();
                            reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
                            reqVO.setUserID(UserService.getInstance().getUser().getUserId());
                            reqVO.setOrderID(mEntrustId);
                            CommunicateTask task = new CommunicateTask(EntrustDetailActivity.this, reqVO);
                            MemoryData.getInstance().addTask(task);
                            mDialogCancleEntrust.dismiss();
                        }
                    }).setNegativeButton("取消", null).create();
            mDialogCancleEntrust.setCancelable(true);
        }
        mDialogCancleEntrust.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, since it checks the current login state rather than
        // resultCode. If the newly logged-in dealer owns the order, the trading bar is hidden.
        if (requestCode == REQ_CODE_LOGIN && UserService.getInstance().isLogin() && mDealerId
                .equals(UserService.getInstance().getUser().getUserInfo().getDealerID())) {
            // 登录者就是本委托的交易商时隐藏底部栏
            mViewBottom.setVisibility(View.GONE);
        }
    }

    /** 返回事件 */
    @Override
    public void onBackPressed() {
        // Same rule as the title-bar button: report RESULT_OK only after a successful cancel.
        if (mIsStateChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Pages are the prebuilt views in mIvList. Each page object is its own view, which is why
     * isViewFromObject compares identity.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mIvList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mIvList.get(position));
            // The URL is prefix + "&" + image ID. The image is requested again each time the pager
            // instantiates the page.
            String url = mImgUrlStart + "&" + mImgIdList.get(position);
            GnntImageLoader.getInstance().displayImage(mIvList.get(position), url);
            return mIvList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mIvList for the next time this page is
            // instantiated.
            container.removeView(mIvList.get(position));
        }
    };
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based position to a page number: the third of five pages shows
            // "3/5".
            mTvPageDisplay.setText(getSpannableString(position + 1, mIvList.size()));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Each bottom-bar layout has its own IDs, so every dealer-info ID opens the dealer dialog, and
     * the rest map to buy, sell, bargain or cancel. Unknown IDs are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_business_info:
                showBusinessInfo();
                break;
            case R.id.layout_shopkeepers_info_buy_no_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_buy_buy_no_bargain:
                buy();
                break;
            case R.id.layout_shopkeepers_info_buy_can_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_buy_buy_can_bargain:
                buy();
                break;
            case R.id.layout_bargain_buy_can_bargain:
                bargain();
                break;
            case R.id.layout_shopkeepers_info_buy_have_to_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_bargain_buy_have_to_bargain:
                bargain();
                break;
            case R.id.layout_shopkeepers_info_sell_no_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_sell_sell_no_bargain:
                sell();
                break;
            case R.id.layout_shopkeepers_info_sell_can_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_sell_sell_can_bargain:
                sell();
                break;
            case R.id.layout_bargain_sell_can_bargain:
                bargain();
                break;
            case R.id.layout_shopkeepers_info_sell_have_to_bargain:
                showBusinessInfo();
                break;
            case R.id.layout_bargain_sell_have_to_bargain:
                bargain();
                break;
            case R.id.layout_cancle_entrust:
                cancleEntrust();
                break;

            default:
                break;
            }
        }
    };
}
