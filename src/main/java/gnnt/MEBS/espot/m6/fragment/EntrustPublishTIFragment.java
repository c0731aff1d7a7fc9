/*
 * Backs one page of the entrust-publish ViewPager. The page collects unit price, quantity, minimum
 * order, increment and validity period, checks each value, and whenever the price or quantity text
 * changes it asks the host activity to recompute the buyer and seller deposit amounts. Fields are
 * checked one at a time when they lose focus, and all together when Next is pressed. The check
 * methods also cache the trimmed text in string fields, and the request-building methods copy
 * those fields, so a check must run before a publish or template save reads them. One shared
 * listener keeps the trade way, deposit choice and validity mode in int fields, while public hooks
 * prefill the page from a template or a delivery note, lock or unlock the quantity fields, and
 * expose the raw price and quantity.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

public class EntrustPublishTIFragment extends EntrustPublishBaseFragment {

    //商品单价
    private EditText mEtCommodityPrice;
    /**
     * Trimmed price text, written only by checkCommodityPrice and later copied into the publish
     * and template requests; the other cached strings below follow the same pattern with their own
     * check methods.
     */
    private String mCommodityPrice;
    //委托数量
    private EditText mEtEntrustNum;
    private String mEntrustNum;
    //起订量
    private EditText mEtOderMinNum;
    private String mOderMinNum;
    //递增量
    private EditText mEtUnit;
    private String mUnit;
    //指定信息有效期
    private EditText mEtDesignatedInfoTerm;
    private String mDesignedInfoTerm;
    //交易方式
    private RadioGroup mRgTransactionMode;
    /**
     * Values held in mTransactionMode and sent as the trade-way string: the no-bargain radio
     * stores 1, the can-bargain radio 2 and the have-to-bargain radio 3, matching the
     * "1"/"2"/other mapping used when a template is loaded.
     */
    private final int DIRECT_TRANSACTION = 1;
    private final int CAN_BARGAIN_TRANSACTION = 2;
    private final int NO_BARGAIN_TRANSACTION = 3;
    /**
     * Starts at 2, so a request built before any radio change reports the can-bargain trade way.
     */
    private int mTransactionMode = CAN_BARGAIN_TRANSACTION;
    private RadioButton mRbNoBargain;
    private RadioButton mRbCanBargain;
    private RadioButton mRbHaveToBargain;
    //是否缴纳保证金
    private RadioGroup mRgIsPayDeposit;
    /**
     * Values held in mIsPayDeposit and sent as the pay-deposit string unless the commodity's trade
     * mode forces "1"; the default is 2.
     */
    private final int DIRECT_PAY_DEPOSIT = 1;
    private final int NO_DIRECT_PAY_DEPOSIT = 2;
    private int mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT;
    private RadioButton mRbPayDeposit;
    private RadioButton mRbNotPayDeposit;
    //信息有效期
    private RadioGroup mRgInfoTerm;
    /**
     * Internal validity mode only: 0 is sent as "-1" hours and 1 sends the typed hour count; the
     * default is the typed-term mode.
     */
    private final int LONG_TIME_AVAILABLE = 0;
    private final int DESIGNED_TERM = 1;
    private int mInfoTerm = DESIGNED_TERM;
    private ViewGroup mLlDesignatedInfoTerm;
    private ViewGroup mLlIsPayDepositAll;
    private RadioButton mRbInfoTermLong;
    private RadioButton mRbDesignatedInfoTerm;
    //下一步、上一步按钮
    private TextView mTvPrev;
    private TextView mTvNext;

    /**
     * Copied from the host activity in onCreateView; the value 3 is the only one that keeps the
     * deposit section visible and turns on the must-bargain permission check.
     */
    private int mStartFrom;

    /**
     * Built lazily by showNoHaveToBargainPermissionHintDialog on first use and reused after that.
     */
    private AlertDialog noHaveToBargainPermissionHintDialog;

    private Drawable mDrawableChecked;
    //委托总量标题、起订量标题
    private TextView mTvEntrustNumTitle;
    private TextView mTvOderMinNumTitle;

    //第一个出错的EditText
    private EditText mEtFirstError;
    //是否是点击下一步触使失去焦点事件
    private boolean mIsPressNext = false;

    /**
     * Inflates the layout and binds every view. It seeds the validity-term field with the system
     * default OVT value and attaches the focus, text, click and radio listeners, then hides the
     * deposit section unless the page was started in mode 3. The host must be an
     * EntrustPublishActivity, because the start mode is read through a cast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawableChecked = getResources().getDrawable(R.drawable.ic_selected);
        View v = inflater.inflate(R.layout.fragment_entrust_publish_ti, null);
        mTvEntrustNumTitle = (TextView) v.findViewById(R.id.tv_num_title);
        mTvOderMinNumTitle = (TextView) v.findViewById(R.id.tv_min_num_title);
        mEtCommodityPrice = (EditText) v.findViewById(R.id.et_commodity_price);
        mEtEntrustNum = (EditText) v.findViewById(R.id.et_entrust_num);
        mEtOderMinNum = (EditText) v.findViewById(R.id.et_oder_min_num);
        mEtUnit = (EditText) v.findViewById(R.id.et_unit);
        mEtDesignatedInfoTerm = (EditText) v.findViewById(R.id. et_designated_info_term);
        mRbNoBargain = (RadioButton) v.findViewById(R.id.rb_no_bargain_transaction);
        mRbCanBargain = (RadioButton) v.findViewById(R.id.rb_can_bargain_transaction);
        mRbHaveToBargain = (RadioButton) v.findViewById(R.id.rb_have_to_bargain_transaction);
        mRbInfoTermLong = (RadioButton) v.findViewById(R.id.rb_info_term_long);
        mRbDesignatedInfoTerm = (RadioButton) v.findViewById(R.id.rb_designated_info_term);
        mRbPayDeposit = (RadioButton) v.findViewById(R.id.rb_pay_deposit);
        mRbNotPayDeposit = (RadioButton) v.findViewById(R.id.rb_not_pay_deposit);
        mLlIsPayDepositAll = (ViewGroup) v.findViewById(R.id.ll_is_pay_deposit);
        mLlDesignatedInfoTerm = (ViewGroup) v.findViewById(R.id.ll_designated_info_term);
        mRgTransactionMode = (RadioGroup) v.findViewById(R.id.rg_transaction_mode);
        mRgIsPayDeposit = (RadioGroup) v.findViewById(R.id.rg_is_pay_deposit);
        mRgInfoTerm = (RadioGroup) v.findViewById(R.id.rg_info_term);
        mTvPrev = (TextView) v.findViewById(R.id.tv_prev_first);
        mTvNext = (TextView) v.findViewById(R.id.tv_next_second);
        //默认信息有效期
        mEtDesignatedInfoTerm.setText(MemoryData.getInstance().getSystemInfo().getOVT());

        //设置EditText的焦点变化监听器
        mEtCommodityPrice.setOnFocusChangeListener(onFocusChangeListener);
        mEtEntrustNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtOderMinNum.setOnFocusChangeListener(onFocusChangeListener);
        mEtUnit.setOnFocusChangeListener(onFocusChangeListener);
        mEtDesignatedInfoTerm.setOnFocusChangeListener(onFocusChangeListener);

        // Recomputes deposits from the new quantity. Text set by the fill methods also passes
        // through here, so loading a template or delivery note updates the deposits as well.
        mEtEntrustNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a lone "." cannot be parsed as a number, so no recalculation
                // happens until a digit is present; clearing the field therefore leaves the last
                // computed deposits in place.
                if(TextUtils.isEmpty(s.toString())){
                    return;
                }
                if(".".equals(s.toString())){
                    return;
                }
                reCalculateDepositQuantity(s.toString());
            }
        });
        // Same guards as the quantity watcher, but a price change only reaches deposits computed
        // as a rate, because fixed-value deposits do not depend on price.
        mEtCommodityPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    return;
                }
                if(".".equals(s.toString())){
                    return;
                }
                reCalculateDepositPrice(s.toString());
            }
        });

        //设置点击事件监听器
        mTvPrev.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);

        //设置RadioGroup的监听器
        mRgTransactionMode.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgIsPayDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgInfoTerm.setOnCheckedChangeListener(onCheckedChangeListener);

        // A mode other than 3 hides the whole deposit section here; showOrHidePayDepositLayout can
        // later show it again.
        mStartFrom = ((EntrustPublishActivity)getActivity()).mStartFrom;
        if(mStartFrom != 3){
            //去除是否交纳保证金部分
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * 判断该商品信息的保证金信息是否为空
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo){
        // True when the breed info is null or lacks either its deposit type or its deposit value.
        // Callers then use the system defaults, DMM as the type and DMR as the value, so a breed
        // with a type but no value still falls back to both defaults.
        if(breedInfo == null
                || TextUtils.isEmpty(breedInfo.getDepositType())
                || TextUtils.isEmpty(breedInfo.getDeposit())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Pushes new deposit amounts for both sides after a quantity change. When the user has a
     * margin setting for the current commodity type, that setting prices one side of the order and
     * the breed info or system defaults price the other. Without a setting, both sides use the
     * breed info or the defaults. The last argument is true for the side the inline notes label
     * seller and false for the buyer.
     */
    private void reCalculateDepositQuantity(String quantity){
        UserInfoRepVO.MarginSetting marginSetting = null;
        // Without a logged-in user no margin setting is looked up, and the code takes the same
        // path as a user who has no setting for this commodity type.
        if(UserService.getInstance().getUser() != null){
            marginSetting = UserService.getInstance().getUser()
                    .getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }

        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        // With a margin setting, a buy/sell value other than 1 or 2 matches neither branch, so no
        // deposit is updated.
        if(marginSetting != null){
            //买方或卖方一个不用交纳，一个要根据单独设置定
            if(mActivity.getCurBuyOrSell() == 1) {
                //是买单
                if("1".equals(marginSetting.getMarginType())){
                    //卖方是固定值
                    //卖方设置
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(),
                            true);
                    //买方设置
                    String depositType = null;
                    String depositValue = null;
                    // For example, with breed info that is null or has an empty deposit value, the
                    // buyer side uses DMM and DMR from system info; otherwise it uses the breed's
                    // own type and value.
                    if(isBreedInfoDepositEmpty(breedInfo)){
                        //使用系统参数里的默认参数
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    // Type "1" passes only the quantity and the value. Every other type also
                    // passes the price field's current text, which may be empty or unchecked at
                    // this point.
                    if("1".equals(depositType)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, depositValue,
                                false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                                depositValue, false);
                    }
                }else{
                    //卖方是按比例的
                    //卖方设置
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            marginSetting.getMarginValue(), true);
                    //买方设置
                    String depositType = null;
                    String depositValue = null;
                    if(isBreedInfoDepositEmpty(breedInfo)){
                        //使用系统参数里的默认参数
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    }else{
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    if("1".equals(depositType)){
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, depositValue,
                                false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                                depositValue, false);
                    }
                }
            }else if(mActivity.getCurBuyOrSell() == 2){
                //是卖单
                if("1".equals(marginSetting.getMarginType())){
                    //买方是固定值
                    //买方设置
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, marginSetting.getMarginValue(),
                            false);
                    //卖方设置
                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        //使用系统参数里的默认参数
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, depositValue,
                                true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                                depositValue, true);
                    }
                }else{
                    //买方是按比例的
                    //买方设置
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            marginSetting.getMarginValue(), false);
                    //卖方设置
                    String depositType = null;
                    String depositValue = null;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        //使用系统参数里的默认参数
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        depositValue = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity, depositValue,
                                true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                                depositValue, true);
                    }
                }
            }
        }else{
            // No margin setting: both sides get identical deposits from one source, either the
            // system defaults or the breed's own type and value.
            if (isBreedInfoDepositEmpty(breedInfo)) {
                //使用系统参数里的默认参数
                if("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())){
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity,
                            MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity,
                            MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }else{
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            } else {
                //使用该品种的参数
                if("1".equals(breedInfo.getDepositType())){
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity,
                            breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(quantity,
                            breedInfo.getDeposit(), false);
                }else{
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(quantity, mEtCommodityPrice.getText().toString(),
                            breedInfo.getDeposit(), false);
                }
            }
        }
    }

    /**
     * Price-change counterpart of reCalculateDepositQuantity. It reads the quantity from its field
     * and updates only deposits whose type is "2" (rate). Fixed-value deposits are left as they
     * are, because they do not change with price.
     */
    private void reCalculateDepositPrice(String price){
        UserInfoRepVO.MarginSetting marginSetting = null;
        if(UserService.getInstance().getUser() != null){
            marginSetting = UserService.getInstance().getUser()
                    .getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        }

        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mActivity.getCurCommodityTypeId());
        if(marginSetting != null){
            //买方或卖方一个不用交纳，一个要根据单独设置定
            if(mActivity.getCurBuyOrSell() == 1) {
                //是买单
                if("2".equals(marginSetting.getMarginType())){
                    //卖方是比例
                    //卖方设置
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(),
                            price, marginSetting.getMarginValue(), true);
                }
                //买方按照品种设置
                String depositValue = null;
                // depositValue stays null unless the resolved type is "2". For example, breed info
                // with type "1" fails both branches, and the buyer deposit is not touched.
                if(isBreedInfoDepositEmpty(breedInfo) &&
                        "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())){
                    //买方要走默认参数
                    depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                }else if(!isBreedInfoDepositEmpty(breedInfo) &&
                        "2".equals(breedInfo.getDepositType())){
                    //买方按比例
                    depositValue = breedInfo.getDeposit();
                }

                // Only a resolved rate value triggers the buyer update; a null value means the
                // buyer side is fixed and needs no price-based recalculation.
                if(depositValue != null){
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            depositValue, false);
                }
            }else if(mActivity.getCurBuyOrSell() == 2){
                //是卖单
                if("2".equals(marginSetting.getMarginType())){
                    //买方是比例
                    //买方设置
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            marginSetting.getMarginValue(), false);
                }
                //卖方按照品种设置
                String depositValue = null;
                if(isBreedInfoDepositEmpty(breedInfo) &&
                        "2".equals(MemoryData.getInstance().getSystemInfo().getDMM())){
                    //卖方要走默认参数
                    depositValue = MemoryData.getInstance().getSystemInfo().getDMR();
                }else if(!isBreedInfoDepositEmpty(breedInfo) &&
                        "2".equals(breedInfo.getDepositType())){
                    //卖方按比例
                    depositValue = breedInfo.getDeposit();
                }

                if(depositValue != null){
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            depositValue, true);
                }
            }
        }else{
            // Without a margin setting, both sides are updated together, but only when the chosen
            // source (defaults or breed) is rate-based.
            if (isBreedInfoDepositEmpty(breedInfo)) {
                //使用系统参数里的默认参数
                String depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                if("2".equals(depositType)) {
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            } else {
                //使用该品种的参数
                String depositType = breedInfo.getDepositType();
                if("2".equals(depositType)){
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(mEtEntrustNum.getText().toString(), price,
                            breedInfo.getDeposit(), false);
                }
            }
        }
    }

    /**
     * Shows the "no must-bargain permission" notice, creating the dialog once with the mContext
     * passed in. The positive button has no listener, so it only dismisses the dialog.
     */
    private void showNoHaveToBargainPermissionHintDialog(){
        if (noHaveToBargainPermissionHintDialog == null) {
            noHaveToBargainPermissionHintDialog = new AlertDialog.Builder(mContext)
                    .setTitle(getResources().getString(R.string.confirmDialogTitle))
                    .setMessage("对不起，您没有选择必须议价的权限")
                    .setPositiveButton(getResources().getString(R.string.ensure), null)
                    .create();
            noHaveToBargainPermissionHintDialog.setCancelable(true);
        }
        noHaveToBargainPermissionHintDialog.show();
    }

    //数据校验
    private boolean checkData(){
        // Runs the full check, then clears the Next-press flag and the first-error marker on both
        // outcomes. Later focus-loss checks then show errors without moving focus, and the next
        // press of Next starts a fresh search for the first bad field.
        boolean isAllDataCorrect = checkAllEditText();

        if(isAllDataCorrect){
            //校验是否通过，检查全部控件都没有异常，返回true
            mIsPressNext = false;
            mEtFirstError = null;
            return true;
        }else{
            mIsPressNext = false;
            mEtFirstError = null;
            return false;
        }
    }

    private boolean checkAllEditText(){
        // The message is cleared first because each check writes mErrorHint only while it is null;
        // the first failing field in the order below supplies the message.
        mErrorHint = null;
        // The non-short-circuit & makes every check run even after a failure, so all bad fields
        // get their error marker and the cached strings are all refreshed.
        boolean isCorrect = true;
        //商品单价合法性检查
        isCorrect = isCorrect & checkCommodityPrice();
        //委托数量合法性检查
        isCorrect = isCorrect & checkEntrustNum();
        //起订量合法性检查
        isCorrect = isCorrect & checkOderMinNum();
        //递增量合法性检查
        isCorrect = isCorrect & checkUnit();
        //信息有效期合法性检查
        isCorrect = isCorrect & checkInfoTerm();

        return isCorrect;
    }

    /**
     * Validates the price and caches its trimmed text. The checks run in order and stop at the
     * first failure: empty or ".", more than two decimals, above 9999999999999.99, below 0.01.
     */
    private boolean checkCommodityPrice() {
        mEtCommodityPrice.setError(null);
        mCommodityPrice = mEtCommodityPrice.getText().toString().trim();
        if (mCommodityPrice.equals("") || ".".equals(mCommodityPrice)) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "商品单价不能为空";
            }
            return false;
        }
        // Decimals are counted after the first dot. For example, "12.345" has length 6 and a dot
        // at index 2, giving 6 - 2 - 1 = 3 and a failure, while "12." gives 0.
        int decimalNum = 0;
        if (mCommodityPrice.contains(".")) {
            decimalNum = mCommodityPrice.length() - mCommodityPrice.indexOf(".") - 1;
        }
        if (decimalNum > 2) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "商品单价最多2位小数";
            }
            return false;
        }

        // The upper bound 9.99999999999999E12 is the 9999999999999.99 named in the message, the
        // largest value with two decimals that fits the allowed width.
        double commodityPriceDouble = Double.parseDouble(mCommodityPrice);
        if (commodityPriceDouble > 9.99999999999999E12) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "商品单价最大值为9999999999999.99";
            }
            return false;
        }
        if (commodityPriceDouble < 0.01) {
            noteFirstErrorEditText(mEtCommodityPrice);
            mEtCommodityPrice.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "商品单价最小值为0.01";
            }
            return false;
        }
        return true;
    }

    /**
     * Same rules as the price check, applied to the quantity field, caching its trimmed text in
     * mEntrustNum.
     */
    private boolean checkEntrustNum() {
        mEtEntrustNum.setError(null);
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        if (mEntrustNum.equals("") || ".".equals(mEntrustNum)) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "委托数量不能为空";
            }
            return false;
        }
        int decimalNum = 0;
        if (mEntrustNum.contains(".")) {
            decimalNum = mEntrustNum.length() - mEntrustNum.indexOf(".") - 1;
        }
        if (decimalNum > 2) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最多2位小数";
            }
            return false;
        }

        double entrustNumDouble = Double.parseDouble(mEntrustNum);
        if (entrustNumDouble > 9.99999999999999E12) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最大值为9999999999999.99";
            }
            return false;
        }
        if (entrustNumDouble < 0.01) {
            noteFirstErrorEditText(mEtEntrustNum);
            mEtEntrustNum.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "委托数量最小值为0.01";
            }
            return false;
        }

        return true;
    }

    /**
     * Reads quantity and increment again because this check can run alone from a focus change.
     * Comparisons against those fields then use their current text even if their own checks have
     * not run.
     */
    private boolean checkOderMinNum() {
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mUnit = mEtUnit.getText().toString().trim();
        mEtOderMinNum.setError(null);
        if (mOderMinNum.equals("") || ".".equals(mOderMinNum)) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "起订量不能为空";
            }
            return false;
        }
        int decimalNum = 0;
        if (mOderMinNum.contains(".")) {
            decimalNum = mOderMinNum.length() - mOderMinNum.indexOf(".") - 1;
        }
        if (decimalNum > 2) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "起订量最多2位小数";
            }
            return false;
        }

        double oderMinNumDouble = Double.parseDouble(mOderMinNum);
        if (oderMinNumDouble > 9.99999999999999E12) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "起订量最大值为9999999999999.99";
            }
            return false;
        }
        if (oderMinNumDouble < 0.01) {
            noteFirstErrorEditText(mEtOderMinNum);
            mEtOderMinNum.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "起订量最小值为0.01";
            }
            return false;
        }

        // The minimum order may not exceed the quantity. For example, minimum 10 with quantity 5
        // fails, and 5 with 5 passes. This rule is skipped while the quantity is empty or ".".
        if(!TextUtils.isEmpty(mEntrustNum)
                && !".".equals(mEntrustNum)){
            //检查 起订量>委托量
            if(oderMinNumDouble > Double.parseDouble(mEntrustNum)){
                noteFirstErrorEditText(mEtOderMinNum);
                mEtOderMinNum.setError("不能大于交易总量");
                if (mErrorHint == null) {
                    mErrorHint = "起订量不能大于交易总量";
                }
                return false;
            }
        }

        if(!TextUtils.isEmpty(mUnit)
                && !".".equals(mUnit)){
            //检查 起订量是否为递增量的整数倍
            if(Double.parseDouble(mUnit) > 0){
                if(!NumberValid.integralMultipleValid(oderMinNumDouble, Double.parseDouble(mUnit))){
                    noteFirstErrorEditText(mEtOderMinNum);
                    mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
                    if (mErrorHint == null) {
                        mErrorHint = "起订量必须为超出部分递增值的整数倍";
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates the increment with the same format and range rules. It then requires the increment
     * to be no larger than the quantity, and the minimum order to be a whole multiple of it.
     */
    private boolean checkUnit() {
        mUnit = mEtUnit.getText().toString().trim();
        mOderMinNum = mEtOderMinNum.getText().toString().trim();
        mEntrustNum = mEtEntrustNum.getText().toString().trim();
        mEtUnit.setError(null);
        if (mUnit.equals("") || ".".equals(mUnit)) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "超出递增不能为空";
            }
            return false;
        }
        int decimalNum = 0;
        if (mUnit.contains(".")) {
            decimalNum = mUnit.length() - mUnit.indexOf(".") - 1;
        }
        if (decimalNum > 2) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最多2位小数");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最多2位小数";
            }
            return false;
        }

        double unitDouble = Double.parseDouble(mUnit);
        if (unitDouble > 9.99999999999999E12) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最大值为9999999999999.99");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最大值为9999999999999.99";
            }
            return false;
        }
        if (unitDouble < 0.01) {
            noteFirstErrorEditText(mEtUnit);
            mEtUnit.setError("最小值为0.01");
            if (mErrorHint == null) {
                mErrorHint = "超出递增最小值为0.01";
            }
            return false;
        }

        // This compares against mEntrustNum, which checkUnit re-reads from the quantity field
        // above.
        if(!TextUtils.isEmpty(mEntrustNum)
                && !".".equals(mEntrustNum)){
            //检查 递增量>委托数量
            if(unitDouble > Double.parseDouble(mEntrustNum)){
                noteFirstErrorEditText(mEtUnit);
                mEtUnit.setError("不能大于委托数量");
                if (mErrorHint == null) {
                    mErrorHint = "超出递增不能大于委托数量";
                }
                return false;
            }
        }

        // A failed multiple rule is reported on the minimum-order field, not the increment field,
        // so leaving the increment field can place an error marker and, during Next, focus on the
        // minimum-order field.
        if(!TextUtils.isEmpty(mOderMinNum)
                && !".".equals(mOderMinNum)){
            //检查 起订量是否为递增量的整数倍
            if(!NumberValid.integralMultipleValid(Double.valueOf(mOderMinNum), unitDouble)){
                noteFirstErrorEditText(mEtOderMinNum);
                mEtOderMinNum.setError("起订量必须为超出部分递增值的整数倍");
                if (mErrorHint == null) {
                    mErrorHint = "起订量必须为超出部分递增值的整数倍";
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the typed hour count only when a typed term is selected; in long-term mode the field
     * is ignored and always passes.
     */
    private boolean checkInfoTerm() {
        mEtDesignatedInfoTerm.setError(null);
        if (mInfoTerm == DESIGNED_TERM) {//指定期限
            mDesignedInfoTerm = mEtDesignatedInfoTerm.getText().toString().trim();
            if (mDesignedInfoTerm.equals("")) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("不能为空");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期不能为空";
                }
                return false;
            }
            int term;
            // Any text that is not a plain int, such as "1.5", "abc" or a number past the int
            // range, becomes Integer.MAX_VALUE and then fails the 99999 maximum. "0" fails the
            // minimum of 1.
            try {
                term = Integer.parseInt(mDesignedInfoTerm);
            } catch (NumberFormatException e) {
                term = Integer.MAX_VALUE;
            }
            if (term < 1) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最小值为1");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期最小值为1";
                }
                return false;
            }
            if (term > 99999) {
                noteFirstErrorEditText(mEtDesignatedInfoTerm);
                mEtDesignatedInfoTerm.setError("最大值为99999");
                if (mErrorHint == null) {
                    mErrorHint = "信息有效期最大值为99999";
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Records and focuses the first failing field, but only during a Next press. Checks run in
     * page order, so focus lands on the earliest bad field. Moving focus can make the field that
     * loses it re-run its own check, but with the marker already set that nested check cannot move
     * focus again.
     */
    private void noteFirstErrorEditText(EditText etMaybeFirst){
        if(mEtFirstError == null && mIsPressNext){
            mEtFirstError = etMaybeFirst;
            etMaybeFirst.requestFocus();
        }
    }

    /**
     * Loads a saved template into the page. Errors are cleared first so old markers do not linger
     * over the new values.
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        mEtCommodityPrice.setError(null);
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);
        mEtDesignatedInfoTerm.setError(null);
        // Price is set before quantity, so the quantity watcher's recalculation already sees the
        // template's price. Each setText fires the matching watcher.
        mEtCommodityPrice.setText(templateDetailRepVO.getResult().getPrice());
        mEtEntrustNum.setText(templateDetailRepVO.getResult().getQuantity());
        mEtOderMinNum.setText(templateDetailRepVO.getResult().getMinTradeQuantity());
        mEtUnit.setText(templateDetailRepVO.getResult().getTradeUnit());

        // "1" selects no-bargain, "2" can-bargain, and any other value, including null, selects
        // have-to-bargain. That selection can be reverted by the permission check in the radio
        // listener.
        String transactionMode = templateDetailRepVO.getResult().getTradeWay();
        if("1".equals(transactionMode)) {
            mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
        }else if("2".equals(transactionMode)){
            mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
        }else {
            mRgTransactionMode.check(R.id.rb_have_to_bargain_transaction);
        }

        // "-1" means long-term validity. Any other value selects the typed term and is written
        // into the field without checking; the next check validates it.
        String infoTerm = templateDetailRepVO.getResult().getVaildHours();
        if("-1".equals(infoTerm)){
            mRgInfoTerm.check(R.id.rb_info_term_long);
        }else{
            mRgInfoTerm.check(R.id.rb_designated_info_term);
            mEtDesignatedInfoTerm.setText(infoTerm);
        }
    }

    /**
     * Locks the page to a delivery note: quantity, minimum order and increment are all set to the
     * note's number and made read-only, so the minimum equals the quantity and the increment
     * equals the quantity.
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO detailRepVO) {
        mEtEntrustNum.setError(null);
        mEtOderMinNum.setError(null);
        mEtUnit.setError(null);
        mEtEntrustNum.setText(detailRepVO.getResult().getNum());
        mEtOderMinNum.setText(detailRepVO.getResult().getNum());
        mEtUnit.setText(detailRepVO.getResult().getNum());
        mEtEntrustNum.setEnabled(false);
        mEtOderMinNum.setEnabled(false);
        mEtUnit.setEnabled(false);
        // Only the pay-deposit radio is hidden; the not-pay radio and the stored deposit choice
        // stay as they were.
        mRbPayDeposit.setVisibility(View.GONE);
    }

    /**
     * Undoes fillDeliveryDetailDataToUI by clearing and re-enabling the three fields and showing
     * the pay-deposit radio again.
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        // Clearing to empty text returns early in the quantity watcher, so the deposits computed
        // from the delivery number stay until a new quantity is typed.
        mEtEntrustNum.setText("");
        mEtOderMinNum.setText("");
        mEtUnit.setText("");
        mEtEntrustNum.setEnabled(true);
        mEtOderMinNum.setEnabled(true);
        mEtUnit.setEnabled(true);
        mRbPayDeposit.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the cached strings, which only hold current values if the check methods ran after the
     * last edit; a successful Next press guarantees that.
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        orderSubmitReqVO.setPrice(mCommodityPrice);
        orderSubmitReqVO.setQuantity(mEntrustNum);
        orderSubmitReqVO.setMinQuantity(mOderMinNum);
        orderSubmitReqVO.setTradeUnit(mUnit);
        orderSubmitReqVO.setTradeWay(String.valueOf(mTransactionMode));
        // Trade mode "2" forces the pay-deposit value "1", whatever the radio shows.
        if("2".equals(mActivity.getCurCommodityTradeMode())){
            //是保证金比例商品，务必缴纳
            orderSubmitReqVO.setPaySecurityDeposit("1");
        }else{
            orderSubmitReqVO.setPaySecurityDeposit(String.valueOf(mIsPayDeposit));
        }
        // mInfoTerm only ever holds 0 or 1, so exactly one of these branches sets the valid hours.
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            orderSubmitReqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            orderSubmitReqVO.setVaildHours(mDesignedInfoTerm);
        }
    }

    /**
     * Same copy as for publishing, relying on the same cached strings from the checks.
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        templateAddOrUpdateReqVO.setPrice(mCommodityPrice);
        templateAddOrUpdateReqVO.setQuantity(mEntrustNum);
        templateAddOrUpdateReqVO.setMinQuantity(mOderMinNum);
        templateAddOrUpdateReqVO.setTradeUnit(mUnit);
        templateAddOrUpdateReqVO.setTradeWay(String.valueOf(mTransactionMode));
        // Templates always store pay-deposit "1", independent of the radio and the commodity trade
        // mode.
        templateAddOrUpdateReqVO.setPaySecurityDeposit("1");
        if (mInfoTerm == LONG_TIME_AVAILABLE) {
            templateAddOrUpdateReqVO.setVaildHours("-1");
        } else if (mInfoTerm == DESIGNED_TERM) {
            templateAddOrUpdateReqVO.setVaildHours(mDesignedInfoTerm);
        }
    }

    /**
     * Returns the raw, untrimmed field text, which is not the validated mCommodityPrice; it may be
     * empty or unchecked.
     */
    public String getEntrustPrice(){
        return mEtCommodityPrice.getText().toString();
    }

    public String getEntrustQuantity(){
        return mEtEntrustNum.getText().toString();
    }

    /**
     * Appends the unit in full-width brackets to both quantity titles. For example, "kg" turns the
     * quantity title into its base text followed by "（kg）". Repeated calls rebuild each title from
     * the resource string, so units never stack.
     */
    public void addQuantityUnitToTI(String quantityUnit){
        String unitChinese = "（" + quantityUnit + "）";
        String entrustNumTitle = getResources().getString(R.string.entrust_publish_num) + unitChinese;
        mTvEntrustNumTitle.setText(entrustNumTitle);

        String oderMinNumTitle = getResources().getString(R.string.entrust_publish_min_num) + unitChinese;
        mTvOderMinNumTitle.setText(oderMinNumTitle);
    }

    /**
     * Lets the host override the visibility chosen from the start mode in onCreateView.
     */
    public void showOrHidePayDepositLayout(boolean show){
        if(show){
            mLlIsPayDepositAll.setVisibility(View.VISIBLE);
        }else{
            mLlIsPayDepositAll.setVisibility(View.GONE);
        }
    }

    //选择提交订单类型RadioGroup的点击事件监听器
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        // One listener serves all three radio groups, because their button ids are distinct and
        // each case updates only its own group's state.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_no_bargain_transaction://不议价
                    mTransactionMode = DIRECT_TRANSACTION;
                    break;
                case R.id.rb_can_bargain_transaction:
                    mTransactionMode = CAN_BARGAIN_TRANSACTION;
                    break;
                case R.id.rb_have_to_bargain_transaction:
                    // A user flagged "0" in page mode 3 may not choose must-bargain.
                    // mTransactionMode has not changed yet, so it still names the previous choice,
                    // which is restored.
                    if(("0".equals(UserService.getInstance().getUser().getUserInfo().getCanCheckMustBargain()))
                            && mStartFrom == 3){
                        // The notice appears only while the activity's current page is 1; on any
                        // other page the selection is reverted silently.
                        if(mActivity.mCurPage == 1){
                            //提示没有选择必须议价的权限
                            showNoHaveToBargainPermissionHintDialog();
                        }
                        // Re-checking another button fires this listener again and stores that
                        // mode. A previous mode of 2, including the default, falls back to
                        // can-bargain.
                        if(mTransactionMode == DIRECT_TRANSACTION){
                            mRgTransactionMode.check(R.id.rb_no_bargain_transaction);
                        }else{
                            mRgTransactionMode.check(R.id.rb_can_bargain_transaction);
                        }
                        return;
                    }
                    mTransactionMode = NO_BARGAIN_TRANSACTION;
                    break;
                case R.id.rb_pay_deposit:
                    mIsPayDeposit = DIRECT_PAY_DEPOSIT;
                    break;
                case R.id.rb_not_pay_deposit:
                    mIsPayDeposit = NO_DIRECT_PAY_DEPOSIT;
                    break;
                case R.id.rb_info_term_long:
                    // INVISIBLE keeps the term row's space in the layout, so the page does not
                    // shift when switching between modes; only the mode switch changes what is
                    // checked and sent.
                    mLlDesignatedInfoTerm.setVisibility(View.INVISIBLE);
                    mInfoTerm = LONG_TIME_AVAILABLE;
                    break;
                case R.id.rb_designated_info_term:
                    mLlDesignatedInfoTerm.setVisibility(View.VISIBLE);
                    mInfoTerm = DESIGNED_TERM;
                    break;

            }
        }
    };

    //上一步、下一步处理的点击事件监听器
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Prev moves back one page and always hides the keyboard. Next sets the Next-press flag so
        // validation can move focus, advances only if every check passes, and hides the keyboard
        // only on success.
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_prev_first:
                    if(mContext instanceof EntrustPublishActivity){
                        ViewPager viewPager = ((EntrustPublishActivity)mContext).mViewPager;
                        // Staying put on the first page avoids asking the pager for index -1.
                        if(viewPager.getCurrentItem() > 0){
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                    hideInput(mActivity, v);
                    break;
                case R.id.tv_next_second:
                    //仅在点击下一步的时候，设置此标记
                    mIsPressNext = true;
                    if(checkData()){
                        if(mContext instanceof EntrustPublishActivity){
                            ViewPager viewPager = ((EntrustPublishActivity)mContext).mViewPager;
                            // Advances only while the pager's child count exceeds the current
                            // index.
                            if(viewPager.getChildCount() > viewPager.getCurrentItem()){
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                        hideInput(mActivity, v);
                    }
                    break;
            }

        }
    };

    //EditText焦点变化监听器
    private EditText.OnFocusChangeListener onFocusChangeListener = new EditText.OnFocusChangeListener() {
        // On focus loss only the field just left is checked. Outside a Next press this shows the
        // error marker but never moves focus, and it refreshes that field's cached text.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus){//如果失去焦点
                if(v == mEtCommodityPrice){
                    checkCommodityPrice();
                }else if(v == mEtEntrustNum){
                    checkEntrustNum();
                }else if(v == mEtOderMinNum){
                    checkOderMinNum();
                }else if(v == mEtUnit){
                    checkUnit();
                }else if(v == mEtDesignatedInfoTerm){
                    checkInfoTerm();
                }
            }
        }
    };
}
