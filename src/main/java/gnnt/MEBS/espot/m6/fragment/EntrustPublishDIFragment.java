/*
 * Second page of an entrust form that collects delivery terms and then publishes an order, saves a
 * template, or does both. The terms are settlement type, payment type, a delivery warehouse or
 * address, a preparation period given as delay days or a fixed date, the buyer and seller
 * deposits, and extra terms. Radio-group and checkbox listeners keep mirror fields in step with
 * the widgets, while the check methods copy the text fields into cached strings.
 * getDataFromUIForPublish and getDataFromUIForSaveTemplate later copy those cached strings into
 * request objects, so validation must run before any request is built. Requests are queued on
 * MemoryData as CommunicateTask objects, and their replies arrive in onReceiveRep, where two
 * request-state fields decide when the progress dialog closes and when the success dialog opens.
 * mStartFrom is copied from the host activity and chooses which buttons and sections are shown and
 * what follows a template save.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderSubmitRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateAddOrUpdateRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 直取委托中，第二页，交割信息
 */

public class EntrustPublishDIFragment extends EntrustPublishBaseFragment {
    /**
     * Created lazily on the first publish and reused afterwards. onReceiveRep dismisses it only
     * after both the publish state and the template state have left REQ_NOT_COMPLETE.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Log tag, used only when the warehouse list is empty in onCreate.
     */
    private final String TAG = "PublishDIFragment";
    //发布委托标志
    private AlertDialog mPublishSuccessDialog;

    /**
     * Copied from the host activity in onCreateView. Its values 1 to 4 choose the visible sections
     * in onCreateView, whether the add-template button saves, and what onReceiveRep does after a
     * template save.
     */
    private int mStartFrom;

    //UI相关组件
    private LinearLayout mLlDeliveryWarehouseIdAll;
    /**
     * Holds the address input. It is shown only while the place type is DESIGNATED_PLACE, and
     * hidden whenever the warehouse row is shown.
     */
    private LinearLayout mLlDeliveryAddressAll;
    /**
     * Payment-type row. It is visible only for own delivery, because payment type is sent only
     * when mDeliveryType is 1.
     */
    private LinearLayout mLlPaymentType;
    private RadioButton mRbOwnDelivery;
    private RadioButton mRbAgreementDelivery;
    private TextView mTvDesignatedDeliveryDate;
    private TextView mTvDeliveryWarehouseId;
    private EditText mEtDeliveryAddress;
    private EditText mEtDelayDeliveryTime;
    private EditText mEtBuyerDeposit;
    private EditText mEtSellerDeposit;
    private EditText mEtExtraTerm;
    private CheckBox mCbAddToTemplate;
    private CheckBox mCbAgreeMarketTerm;
    //RadioGroup
    private RadioGroup mRgDeliveryType;
    //付款方式——货款
    private RadioGroup mRgPaymentType;
    //交收地点类型——和交收仓库编号、交收地址互斥
    private RadioGroup mRgDeliveryPlaceType;
    //交收准备期——延期交收天数和指定交收日期互斥
    private RadioGroup mRbPrepare;
    //交收地点类型——指定交收仓库
    private RadioButton mRbDesignedWareHouse;
    //交收地点类型——指定交收地点
    private RadioButton mRbDesignedPlace;
    //付款方式——货款
    private RadioButton mRbMoneyFirst;
    private RadioButton mRbGoodsFirst;
    private RadioButton mRbNoLimit;
    /**
     * Tapping this row opens the warehouse picker. fillDeliveryDetailDataToUI disables it so a
     * warehouse taken from a delivery note cannot be changed.
     */
    private RelativeLayout mRlDeliveryWarehouseId;
    //交收准备期——指定交易日
    private RelativeLayout mRlDeliveryDate;

    /**
     * Steps the host ViewPager back one page.
     */
    private TextView mTvPrev;
    private TextView mTvAddToTemplate;
    /**
     * Starts publish(). It is hidden in modes 1, 2 and 4.
     */
    private TextView mTvPublish;
    private TextView mTvClickToReadTerm;

    /**
     * Loaded in onCreateView from the selected-icon resource.
     */
    private Drawable mDrawableChecked;

    //交收仓库编号提交数据
    private String mDeliveryWarehouseId;
    /**
     * Copy of MemoryData's warehouse list taken in onCreate. Picker positions index into it, so it
     * must stay in the same order as mWareHouseStringArray.
     */
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;
    /**
     * Picker labels in "warID-warName" form, one per entry of mWareHouseList. It stays null when
     * the list is empty, and showWareHousePickDialog then does nothing.
     */
    private String[] mWareHouseStringArray;
    //PickDialogFragment
    private PickerDialogFragment mWareHousePickerDialogFragment;

    /* 实时数据 */

    /**
     * 交收类型
     * 0--协议交收
     * 1--自行交收
     */
    private final int AGREEMENT_DELIVERY = 0;
    private final int OWN_DELIVERY = 1;
    /**
     * Sent as "0" or "1" in SettlementType. It is set only through the shared radio listener.
     */
    private int mDeliveryType = 0;

    /**
     * 交收类型为自行交收时：
     * 付款方式
     * 0--款到发货
     * 1--货到付款
     * 2--不限
     */
    private final int MONEY_FIRST = 0;
    private final int GOODS_FIRST = 1;
    private final int NO_LIMIT = 2;
    /**
     * Sent as PayType only when mDeliveryType is 1 (own delivery). For agreement delivery the
     * request leaves PayType unset.
     */
    private int mPaymentType = 0;

    /**
     * 交收地点类型
     * 1--指定交收仓库
     * 2--指定交收地点
     */
    private final int DESIGNATED_WAREHOUSE = 1;
    private final int DESIGNATED_PLACE = 2;
    /**
     * Chooses which field is sent: SettlementWareID when it is 1, SettlementAddress when it is 2.
     * Only the matching check method runs its rule.
     */
    private int mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
    /**
     * Filled by checkDeliveryAddress, and only while the place type is DESIGNATED_PLACE. The
     * request builders read this cached value, not the EditText.
     */
    private String mDeliveryAddress;

    /**
     * 交收准备期类型
     * 0--延期交收天数
     * 1--指定交收日期
     */
    private final int DELAY_DELIVERY_TIME = 0;
    private final int DESIGNATED_DELIVERY_DATE = 1;
    /**
     * The default of delay days matches onCreateView, which disables the date row and fills the
     * delay field with the system DPT value.
     */
    private int mPrepareTermType = DELAY_DELIVERY_TIME;
    /**
     * Trimmed delay text, cached by checkDelayTime only while the type is delay days.
     */
    private String mDelayTime;
    /**
     * Set as yyyy-MM-dd by the date picker or from a template. checkDesignatedDate then strips the
     * dashes in place, which is why the request builders read the date from the TextView instead.
     */
    private String mDesignatedDate;

    /**
     * Trimmed deposit texts and extra terms. They are refreshed on every check call, including the
     * checks triggered when a field loses focus.
     */
    private String mBuyerDeposit;
    private String mSellerDeposit;
    private String mExtraTerm;
    //是否添加模板
    private boolean mIsAddToTemplate = false;
    //是否同意市场条款
    private boolean mIsAgreeMarketTerm;
    //仓库选择状态
    private int mCurPickerSelection = 0;
    /**
     * The first invalid EditText found during one publish press. It receives focus, and checkData
     * clears it afterwards so the next run starts fresh.
     */
    private EditText mEtFirstError;
    //时间选择
    private DatePicker mDatePicker;
    /**
     * Built once on first use and reused. Its confirm and cancel buttons route through the shared
     * onClickListener.
     */
    private AlertDialog mDatePickDialog;
    private TextView mTvDateConfirm;
    private View mViewDatePickDialog;

    /**
     * The three states of one request: no reply yet, success, or failure.
     */
    private final int REQ_NOT_COMPLETE = -1;
    private final int REQ_SUCCESS = 0;
    private final int REQ_FALSE = 1;

    //标记请求完成
    private int mAddToTemplateReqState = REQ_NOT_COMPLETE;

    /**
     * Paired with mAddToTemplateReqState so that replies arriving in either order close the
     * progress dialog only after both are settled.
     */
    private int mPublishReqState = REQ_NOT_COMPLETE;
    /**
     * True only between a publish button tap and the end of checkData. It lets
     * noteFirstErrorEditText move focus to an error only on a button press, not on focus-loss
     * checks.
     */
    private boolean mIsPressPublish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the warehouse picker data once per fragment. An empty or null list in MemoryData
        // leaves mWareHouseStringArray null.
        super.onCreate(savedInstanceState);
        mWareHouseList = new ArrayList<>();
        if (MemoryData.getInstance().getWarList() == null || MemoryData.getInstance().getWarList().size() == 0) {
            Log.e(TAG, "仓库列表无内容");
        } else {
            List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
            mWareHouseList.addAll(warList);
            mWareHouseStringArray = new String[mWareHouseList.size()];
            for (int i = 0; i < mWareHouseList.size(); i++) {
                // Example: warID "W01" and warName "North" give the label "W01-North".
                // fillDataToUI and fillDeliveryDetailDataToUI build the same form.
                mWareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" + mWareHouseList.get(i).getWarName();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        // Inflated with a null parent, so the fragment framework attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_entrust_publish_di, null);
        mTvDesignatedDeliveryDate = ((TextView) view.findViewById(R.id.tv_designated_delivery_date));
        mTvDeliveryWarehouseId = ((TextView) view.findViewById(R.id.tv_delivery_warehouse_num));
        mEtDeliveryAddress = ((EditText) view.findViewById(R.id.et_delivery_address));
        mEtDelayDeliveryTime = ((EditText) view.findViewById(R.id.et_delay_delivery_time));
        mEtBuyerDeposit = (EditText) view.findViewById(R.id.et_buyer_deposit);
        mEtSellerDeposit = (EditText) view.findViewById(R.id.et_seller_deposit);
        mEtExtraTerm = (EditText) view.findViewById(R.id.et_extra_term);
        mCbAddToTemplate = (CheckBox) view.findViewById(R.id.cb_add_template);
        mCbAgreeMarketTerm = (CheckBox) view.findViewById(R.id.cb_agree_term);
        mLlDeliveryWarehouseIdAll = (LinearLayout) view.findViewById(R.id.ll_delivery_warehouse_num_all);
        mLlDeliveryAddressAll = (LinearLayout) view.findViewById(R.id.ll_delivery_address_all);
        mRgDeliveryType = (RadioGroup) view.findViewById(R.id.rg_delivery_type);
        mLlPaymentType = (LinearLayout) view.findViewById(R.id.ll_payment_type);
        mRgPaymentType = (RadioGroup) view.findViewById(R.id.rg_payment_type);
        mRgDeliveryPlaceType = (RadioGroup) view.findViewById(R.id.rg_delivery_place_type);
        mRbPrepare = ((RadioGroup) view.findViewById(R.id.rg_prepare_money_and_goods_term));
        mRbDesignedPlace = (RadioButton) view.findViewById(R.id.rb_designated_place);
        mRbDesignedWareHouse = (RadioButton) view.findViewById(R.id.rb_designated_warehouse);
        mRbMoneyFirst = (RadioButton) view.findViewById(R.id.rb_money_first);
        mRbGoodsFirst = (RadioButton) view.findViewById(R.id.rb_goods_first);
        mRbNoLimit = (RadioButton) view.findViewById(R.id.rb_no_limit);
        mRbAgreementDelivery = (RadioButton) view.findViewById(R.id.rb_agreement_delivery);
        mRbOwnDelivery = (RadioButton) view.findViewById(R.id.rb_own_delivery);
        mRlDeliveryWarehouseId = ((RelativeLayout) view.findViewById(R.id.rl_delivery_warehouse_num));
        mRlDeliveryDate = ((RelativeLayout) view.findViewById(R.id.rl_designated_delivery_date));
        mTvPrev = ((TextView) view.findViewById(R.id.tv_prev_second));
        mTvAddToTemplate = ((TextView) view.findViewById(R.id.tv_add_to_template));
        mTvPublish = ((TextView) view.findViewById(R.id.tv_click_publish));
        mTvClickToReadTerm = ((TextView) view.findViewById(R.id.tv_read_term));

        // Two filters per field: emoji input is stopped, and length is capped at 256 for extra
        // terms and 32 for the address. This matches the limits in checkExtraTerm and
        // checkDeliveryAddress.
        mEtExtraTerm.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(256)});
        mEtDeliveryAddress.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(32)});

        // Each text field is validated when it loses focus. Because mIsPressPublish is false then,
        // focus is not pulled back to the field.
        mEtDeliveryAddress.setOnFocusChangeListener(onFocusChangeListener);
        mEtDelayDeliveryTime.setOnFocusChangeListener(onFocusChangeListener);
        mEtBuyerDeposit.setOnFocusChangeListener(onFocusChangeListener);
        mEtSellerDeposit.setOnFocusChangeListener(onFocusChangeListener);

        // All four groups share one listener. Their button ids are distinct, so a single switch on
        // the checked id tells them apart.
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgPaymentType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryPlaceType.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbPrepare.setOnCheckedChangeListener(onCheckedChangeListener);

        mCbAddToTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsAddToTemplate = b;
            }
        });
        mCbAgreeMarketTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsAgreeMarketTerm = b;
            }
        });

        mRlDeliveryWarehouseId.setOnClickListener(onClickListener);
        mRlDeliveryDate.setOnClickListener(onClickListener);
        mTvPrev.setOnClickListener(onClickListener);
        mTvAddToTemplate.setOnClickListener(onClickListener);
        mTvPublish.setOnClickListener(onClickListener);
        mTvClickToReadTerm.setOnClickListener(onClickListener);

        // Reads the starting checked state, because the change listener fires only on later
        // changes.
        mIsAgreeMarketTerm = mCbAgreeMarketTerm.isChecked();

        // Disabled because delay days is the default preparation type. The date row is enabled
        // only when the designated-date button is chosen.
        mRlDeliveryDate.setEnabled(false);
        //设置默认交收期
        mEtDelayDeliveryTime.setText(MemoryData.getInstance().getSystemInfo().getDPT());
        mStartFrom = mActivity.mStartFrom;
        // Mode 1 hides publish, the add-template option, the market terms and both deposit rows,
        // leaving only the add-template button.
        if (mStartFrom == 1) {
            mTvPublish.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 2) {
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setText("保存模板");
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
        } else if (mStartFrom == 3) {
            mTvAddToTemplate.setVisibility(View.GONE);
        } else if (mStartFrom == 4) {
            mTvPublish.setVisibility(View.GONE);
            mTvAddToTemplate.setVisibility(View.GONE);
            view.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
            view.findViewById(R.id.ll_market_term).setVisibility(View.GONE);
            view.findViewById(R.id.ll_seller_deposit).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buyer_deposit).setVisibility(View.GONE);
            int p2 = DisplayUtil.dip2px(mContext, 25);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvPrev.getLayoutParams();
            params.setMargins(p2, 0, p2, 0);
        }
        return view;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Publish reply. The success dialog opens here only if the template request has already
        // settled. Otherwise the template branch opens it when that reply arrives.
        if (repVO instanceof OrderSubmitRepVO) {
            if (((OrderSubmitRepVO) repVO).getResult().getRetCode() == 0) {
                mPublishReqState = REQ_SUCCESS;
                if (mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                    showPublishSuccessDialog();
                }
            } else {
                mPublishReqState = REQ_FALSE;
                Toast.makeText(mContext, ((OrderSubmitRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
        } else if (repVO instanceof TemplateAddOrUpdateRepVO) {
            if (((TemplateAddOrUpdateRepVO) repVO).getResult().getRetCode() == 0) {
                mAddToTemplateReqState = REQ_SUCCESS;
                // Mode 2 returns RESULT_OK and closes. Mode 1 closes without setting a result.
                // Mode 3 only shows a toast, because publishing also runs in that mode.
                if (mStartFrom == 2) {
                    Toast.makeText(mContext, "保存模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else if (mStartFrom == 1) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                } else if (mStartFrom == 3) {
                    Toast.makeText(mContext, "添加模板成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                mAddToTemplateReqState = REQ_FALSE;
                Toast.makeText(mContext, ((TemplateAddOrUpdateRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
            if (mPublishReqState != REQ_NOT_COMPLETE && mAddToTemplateReqState != REQ_NOT_COMPLETE) {
                mProgressDialog.dismiss();
            }
            // In mode 3 the template reply may arrive after the publish reply. A publish success
            // already recorded triggers the success dialog now. A publish failure resets both
            // states for the next attempt.
            if (mStartFrom == 3) {
                if (mPublishReqState == REQ_SUCCESS) {
                    showPublishSuccessDialog();
                } else if (mPublishReqState == REQ_FALSE) {
                    mPublishReqState = REQ_NOT_COMPLETE;
                    mAddToTemplateReqState = REQ_NOT_COMPLETE;
                }
            }
        }
    }

    private void showPublishSuccessDialog() {
        // Built fresh on each success, then made non-cancelable so the only way out is the
        // positive button. That button sets RESULT_OK and finishes the activity.
        mPublishSuccessDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.confirmDialogTitle))
                .setMessage("委托发布成功！")
                .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                })
                .create();
        mPublishSuccessDialog.setCancelable(false);
        mPublishSuccessDialog.show();
    }

    /**
     * 提交数据，发布委托
     */
    private void publish() {
        // Validation runs first and also caches the field values that the request builders read
        // later.
        if (!checkData()) {
            return;
        }
        if (!mIsAgreeMarketTerm) {
            showToast("请确认同意市场条款");
            return;
        }

        // Shown with cancelable set to false, so the user cannot dismiss it while requests are in
        // flight.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(mContext, null, "委托发布中，请稍后...", false, false);
        }
        mProgressDialog.show();
        // Each press starts a fresh pair of request states.
        mPublishReqState = REQ_NOT_COMPLETE;
        mAddToTemplateReqState = REQ_NOT_COMPLETE;
        // With the template option on, a template request is queued first and its reply settles
        // mAddToTemplateReqState. Otherwise that state is marked success at once, so the publish
        // reply alone decides the outcome.
        if (mIsAddToTemplate) {
            //如果添加模板
            saveTemplate();
        } else {
            mAddToTemplateReqState = REQ_SUCCESS;
        }
        // The request object is filled on a background thread, and onPostExecute queues the
        // network task on the main thread.
        PublishAsyncTask publishAsyncTask = new PublishAsyncTask();
        publishAsyncTask.execute();
    }

    private boolean checkData() {
        // mIsPressPublish and mEtFirstError are cleared on both paths. The radio-based checks run
        // only after every text check passes, and they report by toast.
        if (!checkAllEditText()) {
            //置回状态，防止遗留
            mIsPressPublish = false;
            mEtFirstError = null;
            return false;
        }
        //置回状态，防止遗留
        mIsPressPublish = false;
        mEtFirstError = null;
        return checkAllSelectFrame();
    }

    private boolean checkAllEditText() {
        //全部检测完成，只保留第一条错误提示
        mErrorHint = null;
        boolean isCorrect = true;
        isCorrect &= checkDeliveryAddress();
        isCorrect &= checkDelayTime();
        isCorrect &= checkBuyerDeposite();
        isCorrect &= checkSellerDeposite();
        isCorrect &= checkExtraTerm();
        return isCorrect;
    }

    /**
     * 指定交收地点时，交收地址为空或过长则提示输入
     */
    private boolean checkDeliveryAddress() {
        // The old error is cleared first, so a valid value removes a stale mark. When a warehouse
        // is chosen, the address is neither read nor checked.
        mEtDeliveryAddress.setError(null);
        if (mDeliveryPlaceType == DESIGNATED_PLACE) {
            mDeliveryAddress = mEtDeliveryAddress.getText().toString().trim();
            if (mDeliveryAddress.equals("")) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint ="交收地址不能为空";
                }
                return false;
            } else if (mDeliveryAddress.length() > 32) {
                noteFirstErrorEditText(mEtDeliveryAddress);
                mEtDeliveryAddress.setError("最多32个字符");
                if (mErrorHint == null) {
                    mErrorHint ="交收地址最多32个字符";
                }
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 延期交收天数为空则提示输入
     */
    private boolean checkDelayTime() {
        mEtDelayDeliveryTime.setError(null);
        // Checked only when delay days is the chosen preparation type. With a designated date, the
        // old mDelayTime is kept but not sent.
        if (mPrepareTermType == DELAY_DELIVERY_TIME) {
            mDelayTime = mEtDelayDeliveryTime.getText().toString().trim();
            if (mDelayTime.equals("")) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                mEtDelayDeliveryTime.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint ="成交后延期不能为空";
                }
                return false;
            } else if (Double.parseDouble(mDelayTime) > 99999) {
                noteFirstErrorEditText(mEtDelayDeliveryTime);
                if (mErrorHint == null) {
                    mErrorHint ="成交后延期最大值为99999";
                }
                mEtDelayDeliveryTime.setError("最大值为99999");
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 买方履约保证金为空则提示输入
     */
    private boolean checkBuyerDeposite() {
        mEtBuyerDeposit.setError(null);
        mBuyerDeposit = mEtBuyerDeposit.getText().toString().trim();
        // A lone "." counts as empty, because it is not a usable number.
        if (mBuyerDeposit.equals("") || ".".equals(mBuyerDeposit)) {
            noteFirstErrorEditText(mEtBuyerDeposit);
            mEtBuyerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint ="买方履约保证金不能为空";
            }
            return false;
        } else {
            int digits = 0;
            // Counts the digits after the point. Example: "12.345" has length 6 and its point at
            // index 2, so digits = 6 - 2 - 1 = 3, which exceeds 2 and is rejected.
            if (mBuyerDeposit.contains(".")) {
                digits = mBuyerDeposit.length() - mBuyerDeposit.indexOf(".") - 1;
            }
            if (digits > 2) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint ="买方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mBuyerDeposit) > 9999999999999.99) {
                noteFirstErrorEditText(mEtBuyerDeposit);
                mEtBuyerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint ="买方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
            return true;
        }
    }

    /**
     * 卖方履约保证金为空则提示输入
     */
    private boolean checkSellerDeposite() {
        mEtSellerDeposit.setError(null);
        mSellerDeposit = mEtSellerDeposit.getText().toString().trim();
        // Same rules as the buyer deposit: empty or "." rejected, at most 2 decimals, and capped
        // at 9999999999999.99.
        if (mSellerDeposit.equals("") || ".".equals(mSellerDeposit)) {
            noteFirstErrorEditText(mEtSellerDeposit);
            mEtSellerDeposit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint ="卖方履约保证金不能为空";
            }
            return false;
        } else {
            int digits = 0;
            // Example: "5.1" has length 3 and its point at index 1, so digits = 1 and the value is
            // allowed.
            if (mSellerDeposit.contains(".")) {
                digits = mSellerDeposit.length() - mSellerDeposit.indexOf(".") - 1;
            }
            if (digits > 2) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最多2位小数");
                if (mErrorHint == null) {
                    mErrorHint ="卖方履约保证金最多2位小数";
                }
                return false;
            } else if (Double.parseDouble(mSellerDeposit) > 9999999999999.99) {
                noteFirstErrorEditText(mEtSellerDeposit);
                mEtSellerDeposit.setError("最大值为9999999999999.99");
                if (mErrorHint == null) {
                    mErrorHint ="卖方履约保证金最大值为9999999999999.99";
                }
                return false;
            }
            return true;
        }
    }

    /**
     * 附加条款过长则提示
     */
    private boolean checkExtraTerm() {
        mEtExtraTerm.setError(null);
        // The text is trimmed before the length is measured. An empty value passes, because extra
        // terms are optional.
        mExtraTerm = mEtExtraTerm.getText().toString().trim();
        if (mExtraTerm.length() > 256) {
            noteFirstErrorEditText(mEtExtraTerm);
            mEtExtraTerm.setError("最多256个字符");
            if (mErrorHint == null) {
                mErrorHint ="附加条款最多256个字符";
            }
            return false;
        } else {
            return true;
        }
    }

    private void noteFirstErrorEditText(EditText etMaybeFirst) {
        // Only the first error of a publish press takes focus. Focus-loss checks leave
        // mIsPressPublish false, so the field the user moved to keeps focus.
        if (mEtFirstError == null) {
            if (mIsPressPublish) {
                mEtFirstError = etMaybeFirst;
                etMaybeFirst.requestFocus();
            }
        }
    }

    /**
     * 检测所有Radio被选中项的结果
     */
    private boolean checkAllSelectFrame() {
        // Warehouse is checked before date, so at most one toast appears per attempt.
        if (!checkDeliveryWarehouseId()) {
            return false;
        }
        if (!checkDesignatedDate()) {
            return false;
        }
        return true;
    }


    /**
     * 判断交收仓库编号是否有效
     */
    private boolean checkDeliveryWarehouseId() {
        // A warehouse id is required only for DESIGNATED_WAREHOUSE. It is set by the picker, a
        // template, or a delivery note, and cleared by deleteDeliveryDetailDataFromUI.
        if (mDeliveryPlaceType == DESIGNATED_WAREHOUSE) {
            if (mDeliveryWarehouseId == null) {
                showToast("请选择交收仓库");
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 判断所选时间是否合法
     */
    private boolean checkDesignatedDate() {
        if (mPrepareTermType == DESIGNATED_DELIVERY_DATE) {
            if (mDesignatedDate == null) {
                showToast("请选择交货日期");
                return false;
            }
            // Both dates drop their dashes, and yyyyMMdd is compared as an integer, so the chosen
            // date must be strictly later than the current trade day. An equal date fails.
            String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
            curTradeDay = curTradeDay.replace("-", "");
            mDesignatedDate = mDesignatedDate.replace("-", "");
            if (Integer.parseInt(mDesignatedDate) <= Integer.parseInt(curTradeDay)) {
                showToast("日期必须晚于" + curTradeDay);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }


    /**
     * 提交数据，保存模板
     */
    private void saveTemplate() {
        // saveTemplate runs its own validation because it is also called straight from the
        // add-template button, not only through publish.
        if (!checkData()) {
            return;
        }
        // With no logged-in user, no request is queued.
        if (UserService.getInstance().getUser() == null) {
            return;
        }
        TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO = new TemplateAddOrUpdateReqVO();
        templateAddOrUpdateReqVO.setUserID(UserService.getInstance().getUser().getUserId());
        templateAddOrUpdateReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());

        //如果是模板修改，设置templateID
        if (mStartFrom == 2) {
            // Only mode 2 sends a template id. The other modes leave it unset.
            if (mActivity.mTemplateId != null) {
                templateAddOrUpdateReqVO.setTemplateId(mActivity.mTemplateId);
            }
        }
        mActivity.getDataFromUIForSavaTemplate(templateAddOrUpdateReqVO);
        CommunicateTask task = new CommunicateTask(this, templateAddOrUpdateReqVO);
        // Mode 3 runs alongside publish, which already shows its own progress dialog. So dialog
        // type 2 is used there, and the other modes get type 1 with a template-upload message.
        if (mStartFrom != 3) {
            task.setDialogType(1);
            task.setDialogMessage("模板上传中，请稍后...");
        } else {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 显示时间选择dialog
     */
    private void showDatePickDialog() {
        // Inflated and wired once. Later calls only show the same dialog again, so the picker
        // keeps the last date the user chose.
        if (mDatePickDialog == null) {
            mViewDatePickDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
            mTvDateConfirm = ((TextView) mViewDatePickDialog.findViewById(R.id.tv_date_confirm));
            mTvDateConfirm.setOnClickListener(onClickListener);
            TextView tvDateCancle = ((TextView) mViewDatePickDialog.findViewById(R.id.tv_date_cancle));
            tvDateCancle.setOnClickListener(onClickListener);
            mDatePicker = (DatePicker) mViewDatePickDialog.findViewById(R.id.date_picker);
            // setMinDate is used only on Honeycomb and later, where the DatePicker supports it.
            // The minimum is the trade day plus 24*60*60*1000 = 86,400,000 ms, which is the next
            // day.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String curTradeDay = UserService.getInstance().getTradeDay();
                SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date date = sim.parse(curTradeDay);
                    mDatePicker.setMinDate(date.getTime() + (long) 1 * 24 * 60 * 60 * 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mDatePickDialog = new AlertDialog.Builder(mContext)
                    .setView(mViewDatePickDialog)
                    .create();
        }
        mDatePickDialog.show();
    }

    /**
     * 显示仓库选择列表
     */
    private void showWareHousePickDialog() {
        // With no warehouse data there is nothing to pick, so tapping the row does nothing.
        if (mWareHouseStringArray == null) {
            return;
        }
        // The picker fragment and its listener are created once. The callback maps the chosen
        // position back through mWareHouseList to get the id that is sent.
        if (mWareHousePickerDialogFragment == null) {
            mWareHousePickerDialogFragment = new PickerDialogFragment();
            mWareHousePickerDialogFragment.setTitle("选择仓库");
            mWareHousePickerDialogFragment.setStringArray(mWareHouseStringArray);
            mWareHousePickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    mCurPickerSelection = position;
                    mDeliveryWarehouseId = mWareHouseList.get(mCurPickerSelection).getWarID();
                    mTvDeliveryWarehouseId.setText(string);
                }
            });
        }
        // The isAdded guard stops a second show while the picker is already on screen. The last
        // chosen position is preselected.
        if (!mWareHousePickerDialogFragment.isAdded()) {
            mWareHousePickerDialogFragment.setSelectPosition(mCurPickerSelection);
            mWareHousePickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
        }
    }

    /**
     * 传入模板详情请求返回数据，填充相应的UI
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        // Old errors are cleared first, so marks from earlier input do not remain over values
        // loaded from the template.
        mEtDelayDeliveryTime.setError(null);
        mEtDeliveryAddress.setError(null);
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);

        // "0" selects agreement delivery, and any other value selects own delivery. Each check()
        // that changes the selection passes through the shared radio listener, which updates the
        // mirror fields and visibility.
        String deliveryType = templateDetailRepVO.getResult().getSettlementType();
        if ("0".equals(deliveryType)) {
            mRgDeliveryType.check(R.id.rb_agreement_delivery);
        } else {
            mRgDeliveryType.check(R.id.rb_own_delivery);
            String paymentType = templateDetailRepVO.getResult().getPayType();
            // Payment type is applied only for own delivery. Values other than "0" or "1" fall
            // back to no limit.
            if ("0".equals(paymentType)) {
                mRgPaymentType.check(R.id.rb_money_first);
            } else if ("1".equals(paymentType)) {
                mRgPaymentType.check(R.id.rb_goods_first);
            } else {
                mRgPaymentType.check(R.id.rb_no_limit);
            }
        }
        String deliveryPlaceType = templateDetailRepVO.getResult().getSettlementAddressType();
        if ("1".equals(deliveryPlaceType)) {
            mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
            mDeliveryWarehouseId = templateDetailRepVO.getResult().getSettlementWareID();
            // Finds the warehouse in the local list so the picker opens on it and the label reads
            // "id-name". If the id is missing from the list, the id is kept but the label is left
            // unchanged.
            for (int i = 0; i < mWareHouseList.size(); i++) {
                SystemInfoRepVO.War war = mWareHouseList.get(i);
                if (war.getWarID().equals(mDeliveryWarehouseId)) {
                    mCurPickerSelection = i;
                    String warName = mDeliveryWarehouseId + "-" + war.getWarName();
                    mTvDeliveryWarehouseId.setText(warName);
                    break;
                }
            }
        } else {
            mRgDeliveryPlaceType.check(R.id.rb_designated_place);
            mEtDeliveryAddress.setText(templateDetailRepVO.getResult().getSettlementAddress());
        }
        String prepare = templateDetailRepVO.getResult().getSettlementDayType();
        // "0" loads delay days, and any other value loads a designated date, which is written both
        // to the label and to mDesignatedDate for checkDesignatedDate.
        if ("0".equals(prepare)) {
            mRbPrepare.check(R.id.rb_delay_delivery_date);
            mEtDelayDeliveryTime.setText(templateDetailRepVO.getResult().getSettlementTerm());
        } else {
            mRbPrepare.check(R.id.rb_designated_delivery_date);
            mTvDesignatedDeliveryDate.setText(templateDetailRepVO.getResult().getSettlementDate());
            mDesignatedDate = templateDetailRepVO.getResult().getSettlementDate();
        }
        mEtExtraTerm.setText(templateDetailRepVO.getResult().getCodicil());
    }

    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        mEtBuyerDeposit.setError(null);
        mEtSellerDeposit.setError(null);

        // The warehouse comes from the delivery note. The loop sets the "id-name" label for each
        // matching entry.
        mDeliveryWarehouseId = deliveryNoteDetailRepVO.getResult().getWareHouseId();
        String warName;
        List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
        for (int i = 0; i < warList.size(); i++) {
            if (mDeliveryWarehouseId.equals(warList.get(i).getWarID())) {
                warName = mDeliveryWarehouseId + "-" + warList.get(i).getWarName();
                mTvDeliveryWarehouseId.setText(warName);
            }
        }
        // The warehouse is forced as the place type, and the row is locked and the address option
        // hidden so the user cannot switch away from it.
        mRgDeliveryPlaceType.check(R.id.rb_designated_warehouse);
        mRlDeliveryWarehouseId.setEnabled(false);
        mRbDesignedPlace.setVisibility(View.GONE);
    }

    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Reverses fillDeliveryDetailDataToUI: the id is cleared, so checkDeliveryWarehouseId
        // fails until a warehouse is picked again, and the address option returns.
        mDeliveryWarehouseId = null;
        mRlDeliveryWarehouseId.setEnabled(true);
        mTvDeliveryWarehouseId.setText("");
        mRbDesignedPlace.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        // DepositPayTerm always comes from the system info TPT value, not from this page.
        orderSubmitReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());
        orderSubmitReqVO.setSettlementType(String.valueOf(mDeliveryType));
        if (mDeliveryType == 1) {
            orderSubmitReqVO.setPayType(String.valueOf(mPaymentType));
        }
        orderSubmitReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        // Literal 1 and 2 match DESIGNATED_WAREHOUSE and DESIGNATED_PLACE, and 0 and 1 below match
        // the preparation-type constants.
        if (mDeliveryPlaceType == 1) {
            orderSubmitReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == 2) {
            orderSubmitReqVO.setSettlementAddress(mDeliveryAddress);
        }
        orderSubmitReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == 0) {
            orderSubmitReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == 1) {
            // The label is read because it keeps the dashed yyyy-MM-dd form, while mDesignatedDate
            // may have lost its dashes in checkDesignatedDate.
            orderSubmitReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        // The deposits and extra terms are the trimmed strings cached by the last check calls, not
        // re-read from the widgets.
        orderSubmitReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        orderSubmitReqVO.setSellerSecurityDesposit(mSellerDeposit);
        orderSubmitReqVO.setCodicil(mExtraTerm);
    }

    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        // Fills the template request with the same fields and rules as getDataFromUIForPublish, so
        // a change to one usually needs the same change in the other.
        templateAddOrUpdateReqVO.setDepositPayTerm(MemoryData.getInstance().getSystemInfo().getTPT());
        templateAddOrUpdateReqVO.setSettlementType(String.valueOf(mDeliveryType));
        if (mDeliveryType == 1) {
            templateAddOrUpdateReqVO.setPayType(String.valueOf(mPaymentType));
        }
        templateAddOrUpdateReqVO.setSettlementAddressType(String.valueOf(mDeliveryPlaceType));
        if (mDeliveryPlaceType == 1) {
            templateAddOrUpdateReqVO.setSettlementWareID(mDeliveryWarehouseId);
        } else if (mDeliveryPlaceType == 2) {
            templateAddOrUpdateReqVO.setSettlementAddress(mDeliveryAddress);
        }
        templateAddOrUpdateReqVO.setSettlementDayType(String.valueOf(mPrepareTermType));
        if (mPrepareTermType == 0) {
            templateAddOrUpdateReqVO.setSettlementTerm(mDelayTime);
        } else if (mPrepareTermType == 1) {
            templateAddOrUpdateReqVO.setSettlementDate(mTvDesignatedDeliveryDate.getText().toString());
        }
        templateAddOrUpdateReqVO.setBuyerSecurityDeposit(mBuyerDeposit);
        templateAddOrUpdateReqVO.setSellerSecurityDesposit(mSellerDeposit);
        templateAddOrUpdateReqVO.setCodicil(mExtraTerm);
    }

    /**
     * 将按数值计算出来的保证金结果填入相应EditText
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String curEntrustQuantity, String fixedValue, boolean isBuyer, boolean isShowToast) {
        // With no quantity there is nothing to compute, and the field is left as it is.
        if (TextUtils.isEmpty(curEntrustQuantity)) {
            return;
        }
        // Deposit = fixed value x quantity. Example: "0.125" x "1" = 0.125, which HALF_UP formats
        // to "0.13". "1.5" x "3" gives "4.50".
        double i = Double.parseDouble(fixedValue) * Double.parseDouble(curEntrustQuantity);
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        boolean isValueChanged = false;
        if (isBuyer) {
            // The toast fires only when the formatted result differs from the current text, so
            // repeated calls with the same inputs stay silent.
            if (!mEtBuyerDeposit.getText().toString().equals(df.format(i))) {
                isValueChanged = true;
            }
            mEtBuyerDeposit.setText(df.format(i));
            if (isShowToast && isValueChanged) {
                showToast("履约保证金发生改变");
            }
        } else {
            if (!mEtSellerDeposit.getText().toString().equals(df.format(i))) {
                isValueChanged = true;
            }
            mEtSellerDeposit.setText(df.format(i));
            if (isShowToast && isValueChanged) {
                showToast("履约保证金发生改变");
            }
        }
    }

    /**
     * 将按比率计算出来的保证金结果填入相应EditText
     */
    public void setBuyerOrSellerDepositWhenRate(String curEntrustQuantity, String curEntrustPrice, String rateString, boolean isBuyer, boolean isShowToast) {
        //当数量，价格为空时不会有履约保证金的计算结果
        if (TextUtils.isEmpty(curEntrustQuantity) || TextUtils.isEmpty(curEntrustPrice)) {
            return;
        }

        // A missing rate counts as 0, which gives a deposit of "0.00".
        double rate = 0;
        if (!TextUtils.isEmpty(rateString)) {
            rate = Double.parseDouble(rateString);
        }
        // Deposit = quantity x price x rate. Example: 10 x 2.5 x 0.1 = 2.5, formatted as "2.50".
        double i = Double.parseDouble(curEntrustQuantity) * Double.parseDouble(curEntrustPrice) * rate;

        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        boolean isValueChanged = false;
        if (isBuyer) {
            // The result is compared with the current text before it is written, so the change
            // toast appears only when the shown value really changes.
            if (!mEtBuyerDeposit.getText().toString().equals(df.format(i))) {
                isValueChanged = true;
            }
            mEtBuyerDeposit.setText(df.format(i));
            if (isShowToast && isValueChanged) {
                showToast("履约保证金发生改变");
            }
        } else {
            if (!mEtSellerDeposit.getText().toString().equals(df.format(i))) {
                isValueChanged = true;
            }
            mEtSellerDeposit.setText(df.format(i));
            if (isShowToast && isValueChanged) {
                showToast("履约保证金发生改变");
            }
        }
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Each case updates one mirror field and the rows that depend on it. Ids from all four
            // groups share this switch.
            switch (i) {
                case R.id.rb_agreement_delivery:
                    mDeliveryType = AGREEMENT_DELIVERY;
                    //隐藏付款方式
                    mLlPaymentType.setVisibility(View.GONE);
                    break;
                case R.id.rb_own_delivery:
                    mDeliveryType = OWN_DELIVERY;
                    mLlPaymentType.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_money_first:
                    mPaymentType = MONEY_FIRST;
                    break;
                case R.id.rb_goods_first:
                    mPaymentType = GOODS_FIRST;
                    break;
                case R.id.rb_no_limit:
                    mPaymentType = NO_LIMIT;
                    break;
                case R.id.rb_designated_warehouse:
                    mDeliveryPlaceType = DESIGNATED_WAREHOUSE;
                    //显示指定交收仓库
                    mLlDeliveryWarehouseIdAll.setVisibility(View.VISIBLE);
                    mLlDeliveryAddressAll.setVisibility(View.GONE);
                    break;
                case R.id.rb_designated_place:
                    mDeliveryPlaceType = DESIGNATED_PLACE;
                    //显示指定交收地点
                    mLlDeliveryWarehouseIdAll.setVisibility(View.GONE);
                    mLlDeliveryAddressAll.setVisibility(View.VISIBLE);
                    break;
                // Delay days: the delay field becomes editable and black, and the date row is
                // disabled and greyed.
                case R.id.rb_delay_delivery_date:
                    mPrepareTermType = DELAY_DELIVERY_TIME;
                    mEtDelayDeliveryTime.setEnabled(true);
                    mRlDeliveryDate.setEnabled(false);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_black));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                // Designated date: the delay field is disabled and its error cleared, because
                // checkDelayTime skips it in this mode.
                case R.id.rb_designated_delivery_date:
                    mPrepareTermType = DESIGNATED_DELIVERY_DATE;
                    mEtDelayDeliveryTime.setEnabled(false);
                    mRlDeliveryDate.setEnabled(true);
                    mEtDelayDeliveryTime.setError(null);
                    mEtDelayDeliveryTime.setTextColor(getResources().getColor(R.color.text_gray));
                    mTvDesignatedDeliveryDate.setTextColor(getResources().getColor(R.color.text_black));
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_prev_second:
                    // Steps back only when hosted by EntrustPublishActivity and not already on the
                    // first page. The keyboard is hidden in every case.
                    if (mContext instanceof EntrustPublishActivity) {
                        ViewPager viewPager = mActivity.mViewPager;
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    hideInput(mActivity, view);
                    break;
                case R.id.rl_delivery_warehouse_num:
                    showWareHousePickDialog();
                    break;
                case R.id.tv_add_to_template:
                    //如果是添加、保存模板
                    if (mStartFrom == 2) {
                        saveTemplate();
                    } else if (mStartFrom == 1) {
                        saveTemplate();
                    }
                    break;
                case R.id.tv_read_term:
                    Intent intent = new Intent(mActivity, MarketTermActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_click_publish:
                    // Set before publish() so the validation run can move focus to the first
                    // invalid field.
                    mIsPressPublish = true;
                    publish();
                    break;
                case R.id.rl_designated_delivery_date:
                    showDatePickDialog();
                    break;
                case R.id.tv_date_confirm:
                    String y = String.valueOf(mDatePicker.getYear());
                    // DatePicker months are zero-based, so 1 is added. Month and day are padded to
                    // two digits; for example month index 6 gives "07" and day 5 gives "05".
                    String m = String.valueOf(mDatePicker.getMonth() + 1);
                    String d = String.valueOf(mDatePicker.getDayOfMonth());
                    if (m.length() == 1) {
                        m = "0" + m;
                    }
                    if (d.length() == 1) {
                        d = "0" + d;
                    }
                    // Stored in yyyy-MM-dd form, the same form the label shows and that
                    // getDataFromUIForPublish sends.
                    mDesignatedDate = y + "-" + m + "-" + d;
                    Log.d("选择日期",mDesignatedDate+"ghxa");
                    mTvDesignatedDeliveryDate.setText(mDesignatedDate);
                    mDatePickDialog.dismiss();
                    break;
                case R.id.tv_date_cancle:
                    mDatePickDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Only focus loss triggers validation. The extra-terms field gets no focus listener
            // and is checked only on submit.
            if (!b) {
                if (view == mEtDeliveryAddress) {
                    checkDeliveryAddress();
                } else if (view == mEtDelayDeliveryTime) {
                    checkDelayTime();
                } else if (view == mEtBuyerDeposit) {
                    checkBuyerDeposite();
                } else if (view == mEtSellerDeposit) {
                    checkSellerDeposite();
                }
            }
        }
    };

    private class PublishAsyncTask extends AsyncTask<Void, Void, OrderSubmitReqVO> {
        @Override
        protected OrderSubmitReqVO doInBackground(Void... params) {
            // Runs off the main thread. User id and session id come from UserService, and the
            // activity fills in the remaining order fields.
            OrderSubmitReqVO orderSubmitReqVO = new OrderSubmitReqVO();
            orderSubmitReqVO.setUserID(UserService.getInstance().getUser().getUserId());
            orderSubmitReqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
            mActivity.getDataFromUIForPublish(orderSubmitReqVO);
            return orderSubmitReqVO;
        }

        @Override
        protected void onPostExecute(OrderSubmitReqVO orderSubmitReqVO) {
            // Runs back on the main thread. Dialog type 2 is used because publish() already shows
            // its own progress dialog, and the reply comes back through onReceiveRep.
            CommunicateTask task = new CommunicateTask(EntrustPublishDIFragment.this, orderSubmitReqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }
}
