/*
 * Implements a screen where a logged-in user proposes changed terms for an existing order: price,
 * quantity, warehouse, settlement deadline, both bonds and free-text terms. The order comes either
 * as a parcelable in the launching intent or, when only an order id is given, from a SubOrderInfo
 * request. Either way initViewData fills the form, and mOrderInfo keeps the original values as
 * defaults. On submit, the click listener runs every check method, then requestBargain builds a
 * BargainReqVO from the original values overridden by each non-empty field and queues it on
 * MemoryData. Both replies come back through onReceiveRep, which branches on the response type.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.BargainOrderInfo;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.SubOrderInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.BargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.SubOrderInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form fields are checked twice: on losing focus, through onEditFocusChangeListener, and all
 * together on submit. Each check method reports its problem through setError or a Toast and
 * returns false, so the submit path can combine them.
 */
public class BargainActivity extends BaseActivity
{
    private static final String     TAG = "BargainActivity";
    
    private TextView                mTvCommodityName;
    private TextView                mTvOrderID;
    private EditText                mEdtPrice;
    private TextView                mTvOrgPrice;
    private TextView                mTvNumberLabel;
    private EditText                mEdtNumber;
    private TextView                mTvOrgNumber;
    private TextView                mTvSellBillNum;
    private LinearLayout            mLayoutWarehouse;
    private TextView                mTvWarehouse;
    private TextView                mTvSellBillWare;
    private TextView                mTvOrgWarehouse;
    private TextView                mTvOrgPayDeadline;
    private RadioButton             mRbPostpone;
    private EditText                mEdtHours;
    private RadioButton             mRbDate;
    private TextView                mTvDate;
    private EditText                mEdtBuyerBond;
    private TextView                mTvOrgBuyerBond;
    private EditText                mEdtSellerBond;
    private TextView                mTvOrgSellerBond;
    private EditText                mEdtAdditionalTerms;
    
    /**
     * Original order values, from the intent or from the SubOrderInfo reply. It supplies the
     * limits for checkPrice and checkNumber and the fallback for every empty field in
     * requestBargain, so every path that reaches those methods needs it to be non-null.
     */
    private BargainOrderInfo        mOrderInfo;
    
    /**
     * Private copy of MemoryData's warehouse list. It is set only when the order's settlement
     * address type is "1" and the shared list is non-empty, and it stays null otherwise. That null
     * is what lets requestBargain skip the warehouse-selection rule.
     */
    private ArrayList<SystemInfoRepVO.War> mWareHouseList;
    /**
     * Index into mWareHouseList of the chosen warehouse; -1 means none. It is set when the order's
     * warehouse id matches a list entry, or when the user picks one in the picker. requestBargain
     * refuses to send while it is negative and the list is non-empty.
     */
    private int                     mCurrentWarePosition = -1;  //仓库下标
    /**
     * Created on first use and reused afterwards. Its string array is filled only when it is
     * created.
     */
    private PickerDialogFragment    mWareHousePickerDialog;
    
    /**
     * Created lazily once and then reused, so the DatePicker keeps its last position between
     * openings.
     */
    private AlertDialog             mDatePickDialog;            //日期选择
    
    /**
     * Order id from the launch intent. It is used only to fetch the order through
     * requestOrderInfo, and again on each retry.
     */
    private String                  mOrderID;
    
    /**
     * Key for the parcelable order passed by getStartIntent(Context, BargainOrderInfo).
     */
    public static final String EXTRA_ORDER_INFO = "data";
    /**
     * Key for the plain order id passed by getStartIntent(Context, String). It holds the same
     * string value as EXTRA_ORDER_INFO.
     */
    public static final String EXTRA_ENTRUST_ID = "data";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain);
        initView();
        // A complete order in the intent takes priority. The id path needs a network round trip
        // before the form can be filled.
        mOrderInfo = getIntent().getParcelableExtra(EXTRA_ORDER_INFO);
        mOrderID = getIntent().getStringExtra(EXTRA_ENTRUST_ID);
        if (mOrderInfo != null)
        {
            initViewData(mOrderInfo);
        } else
        {
            if (!TextUtils.isEmpty(mOrderID))
            {
                // The form stays empty until onReceiveRep handles the SubOrderInfo reply and calls
                // initViewData.
                requestOrderInfo();
            } else
            {
                // With neither an order nor an id there is nothing to edit, so the screen closes
                // at once.
                Toast.makeText(mContext, R.string.bargain_not_find_order_data, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    
    private void initView()
    {
        TitleBar mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mTvCommodityName = (TextView)findViewById(R.id.tv_bargain_commodity_name);
        mTvOrderID = (TextView)findViewById(R.id.tv_bargain_order_id);
        mEdtPrice = (EditText)findViewById(R.id.edt_bargain_price);
        mTvOrgPrice = (TextView)findViewById(R.id.tv_bargain_price_original);
        mTvNumberLabel = (TextView)findViewById(R.id.tv_bargain_num_label);
        mEdtNumber = (EditText)findViewById(R.id.edt_bargain_num);
        mTvOrgNumber = (TextView)findViewById(R.id.tv_bargain_num_original);
        mTvSellBillNum = (TextView)findViewById(R.id.tv_bargain_num_sell_bill);
        mLayoutWarehouse = (LinearLayout)findViewById(R.id.layout_bargain_warehouse);
        mTvWarehouse = (TextView)findViewById(R.id.tv_bargain_warehouse);
        mTvSellBillWare = (TextView)findViewById(R.id.tv_bargain_warehouse_sell_bill);
        mTvOrgWarehouse = (TextView)findViewById(R.id.tv_bargain_warehouse_original);
        mTvOrgPayDeadline = (TextView)findViewById(R.id.tv_bargain_pay_deadline_original);
        mRbPostpone = (RadioButton)findViewById(R.id.rb_bargain_postpone);
        mEdtHours = (EditText)findViewById(R.id.edt_bargain_hours);
        mRbDate = (RadioButton)findViewById(R.id.rb_bargain_date);
        mTvDate = (TextView)findViewById(R.id.tv_bargain_date);
        mEdtBuyerBond = (EditText)findViewById(R.id.edt_bargain_buyer_bond);
        mTvOrgBuyerBond = (TextView)findViewById(R.id.tv_bargain_buyer_bond_original);
        mEdtSellerBond = (EditText)findViewById(R.id.edt_bargain_seller_bond);
        mTvOrgSellerBond = (TextView)findViewById(R.id.tv_bargain_seller_bond_original);
        mEdtAdditionalTerms = (EditText)findViewById(R.id.edt_bargain_additional_terms);
        Button mBtnDo = (Button)findViewById(R.id.btn_bargain_do);
        
        // Emoji characters are filtered out and the text is capped at 128 characters as it is
        // typed. requestBargain sends the field as it stands, even when empty.
        mEdtAdditionalTerms.setFilters(new InputFilter[] { new EmojiFilter(), new InputFilter.LengthFilter(128) });
        
        // The two radio buttons share one listener, which unchecks the other by hand and clears
        // the field that belongs to the unchecked mode.
        mRbPostpone.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbDate.setOnCheckedChangeListener(onCheckedChangeListener);
        
        // A single click listener serves the back button, the warehouse field, the date field and
        // submit; it tells them apart by view id.
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTvWarehouse.setOnClickListener(onClickListener);
        mTvDate.setOnClickListener(onClickListener);
        mBtnDo.setOnClickListener(onClickListener);
        
        // These five edits are validated when they lose focus. The date and warehouse fields are
        // text views picked through dialogs, so they are not included here.
        mEdtPrice.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtNumber.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtHours.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtBuyerBond.setOnFocusChangeListener(onEditFocusChangeListener);
        mEdtSellerBond.setOnFocusChangeListener(onEditFocusChangeListener);
        
        // Editing price or number clears any error shown on the two bond fields; see
        // afterTextChanged.
        mEdtPrice.addTextChangedListener(onTextChangedListener);
        mEdtNumber.addTextChangedListener(onTextChangedListener);
        
        // Both bond hints state the two-decimal limit that checkBuyerBond and checkSellerBond
        // enforce.
        mEdtBuyerBond.setHint(getString(R.string.bargain_decimal_hint, String.valueOf(2)));
        mEdtSellerBond.setHint(getString(R.string.bargain_decimal_hint, String.valueOf(2)));
    }
    
    /**
     * Fills the form from an order. Each editable field starts at the original value, and the
     * matching read-only label keeps the original for comparison. The deadline mode and the
     * warehouse section depend on the order's type strings.
     */
    private void initViewData(BargainOrderInfo orderInfo)
    {
        mTvCommodityName.setText(orderInfo.getCommodityName());
        mTvOrderID.setText(orderInfo.getOrderId());
        // The label shows the price formatted as yuan by FormatUtil, while the edit gets the raw
        // string so it can be changed and reparsed.
        mTvOrgPrice.setText(FormatUtil.getFormatResult(orderInfo.getPrice(), Format.YUAN));
        mEdtPrice.setText(orderInfo.getPrice());
        // The original-number label is formatted from two values, the order number and the trace
        // number, and the edit is prefilled with the trace number. requestBargain falls back to
        // that same trace number as the quantity.
        mTvOrgNumber.setText(getString(R.string.bargain_num_value, orderInfo.getNumber(), orderInfo.getTraceNumber()));
        mEdtNumber.setText(orderInfo.getTraceNumber());
        mTvNumberLabel.setText(getString(R.string.bargain_num, orderInfo.getUnit()));
        mTvOrgBuyerBond.setText(FormatUtil.getFormatResult(orderInfo.getBuyerBond(), Format.YUAN));
        mEdtBuyerBond.setText(orderInfo.getBuyerBond());
        mTvOrgSellerBond.setText(FormatUtil.getFormatResult(orderInfo.getSellerBond(), Format.YUAN));
        mEdtSellerBond.setText(orderInfo.getSellerBond());
        
        // Buy-or-sell code 1 gets the sell hint, any other value the buy hint. This matches
        // checkPrice, where 1 sets a minimum price and 2 a maximum.
        if (orderInfo.getBuyOrSell() == 1){
            mEdtPrice.setHint(getString(R.string.bargain_price_sell_hint, orderInfo.getPrice()));
        }else {
            mEdtPrice.setHint(getString(R.string.bargain_price_buy_hint, orderInfo.getPrice()));
        }
        
        // For a sell bill the quantity is fixed: the edit is disabled and an explanatory label is
        // shown. checkNumber still validates the prefilled value on submit.
        if (orderInfo.isSellBill())
        {
            mEdtNumber.setEnabled(false);
            mTvSellBillNum.setVisibility(View.VISIBLE);
        }
        
        //备款/备货期限
        if ("0".equals(orderInfo.getSettlementDayType()))
        {
            //按小时
            mRbPostpone.setChecked(true);
            // Checking mRbPostpone just before this fires the change listener, which enables the
            // hours edit and clears the date text. The hours must therefore be written after the
            // check.
            mEdtHours.setText(orderInfo.getSettlementTerm());
            mTvOrgPayDeadline.setText(getString(R.string.bargain_pay_deadline_hours, orderInfo.getSettlementTerm()));
        } else
        {
            //按交收日 时间格式化
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // DateFormat.parse reads from the start of the string and ignores trailing text, so a
            // value with a time part after the date is cut down to "yyyy-MM-dd" by the
            // parse-then-format round trip.
            String dateString = orderInfo.getSettlementDate();
            try
            {
                Date date = simpleDateFormat.parse(dateString);
                dateString = simpleDateFormat.format(date);
                // Writes the normalized date back into mOrderInfo, so requestBargain's fallback
                // uses the same format as the date field. Callers always pass mOrderInfo itself,
                // so parameter and field refer to the same object.
                mOrderInfo.setSettlementDate(dateString);
            } catch (Exception e)
            {
                // If the date cannot be parsed, the raw string is shown and kept unchanged.
                e.printStackTrace();
            }
            // Checking mRbDate clears the hours edit and disables it through the listener. mTvDate
            // is set afterwards so the listener cannot undo it.
            mRbDate.setChecked(true);
            mTvDate.setText(dateString);
            mTvOrgPayDeadline.setText(getString(R.string.bargain_pay_deadline_date, dateString));
        }
        
        //仓库
        if ("1".equals(orderInfo.getSettlementAddressType()))
        {
            // The label first shows the bare warehouse id. The loop below replaces it with
            // "id-name" only when the id is found in the warehouse list.
            mTvOrgWarehouse.setText(orderInfo.getSettlementWareID());
            List<SystemInfoRepVO.War> warList = MemoryData.getInstance().getWarList();
            if (warList != null && warList.size() > 0)
            {
                // The list is copied so the picker and requestBargain work on one stable snapshot
                // taken when the form was filled.
                mWareHouseList = new ArrayList<>();
                mWareHouseList.addAll(warList);
                for (int i = 0; i < mWareHouseList.size(); i++)
                {
                    SystemInfoRepVO.War war = mWareHouseList.get(i);
                    if (TextUtils.equals(orderInfo.getSettlementWareID(), war.getWarID()))
                    {
                        // Preselects the order's own warehouse. With no match the index stays -1,
                        // and the user must pick a warehouse before submitting.
                        mCurrentWarePosition = i;
                        mTvWarehouse.setText(war.getWarID() + "-" + war.getWarName());
                        mTvOrgWarehouse.setText(war.getWarID() + "-" + war.getWarName());
                        break;
                    }
                }
            } else
            {
                Log.e(TAG, "仓库列表无内容");
            }
            // Sell bills lock the warehouse as well as the quantity. The preselected index still
            // satisfies requestBargain's selection rule.
            if (orderInfo.isSellBill())
            {
                mTvWarehouse.setEnabled(false);
                mTvSellBillWare.setVisibility(View.VISIBLE);
            }
        } else
        {
            //无仓库信息则将仓库信息隐藏
            mLayoutWarehouse.setVisibility(View.GONE);
            mTvWarehouse.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    protected void onReceiveRep(RepVO repVO)
    {
        // Handles replies to the two requests this screen queues. The bargain reply counts any
        // non-negative return code as success, while the order-info reply requires exactly zero.
        if (repVO instanceof BargainRepVO)
        {
            BargainRepVO.BargainResult result = ((BargainRepVO)repVO).getResult();
            if (result.getRetCode() >= 0)
            {
                // On success the dialog's OK button closes the screen. On failure, below, the
                // server message is shown and the form stays open for another attempt.
                DialogTool.createMessageDialog(this,
                                               getString(R.string.confirmDialogTitle),
                                               "提交议价申请操作成功！",
                                               getString(R.string.ensure),
                                               new DialogInterface.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which)
                                                   {
                                                       dialog.dismiss();
                                                       BargainActivity.this.finish();
                                                   }
                                               },
                                               -1).show();
            } else
            {
                DialogTool.createMessageDialog(this,
                                               getString(R.string.confirmDialogTitle),
                                               result.getRetMessage(),
                                               getString(R.string.ensure),
                                               new DialogInterface.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which)
                                                   {
                                                       dialog.dismiss();
                                                   }
                                               },
                                               -1).show();
            }
        } else if (repVO instanceof SubOrderInfoRepVO)
        {
            SubOrderInfoRepVO.SubOrderInfoResult result = ((SubOrderInfoRepVO)repVO).getResult();
            if (result.getRetCode() == 0)
            {
                // Rebuilds the order from the reply field by field. The trace number comes from
                // getTraceQuantity, and everything downstream treats it as the default quantity.
                mOrderInfo = new BargainOrderInfo();
                mOrderInfo.setOrderId(result.getOrderId());
                mOrderInfo.setCommodityName(result.getCommodityName());
                mOrderInfo.setPrice(result.getPrice());
                mOrderInfo.setUnit(result.getUnit());
                mOrderInfo.setNumber(result.getNumber());
                mOrderInfo.setMinNumber(result.getMinNumber());
                mOrderInfo.setBuyerBond(result.getBuyerBond());
                mOrderInfo.setSellerBond(result.getSellerBond());
                mOrderInfo.setBuyOrSell(result.getBuyOrSell());
                mOrderInfo.setSettlementAddressType(result.getSettlementAddressType());
                mOrderInfo.setSettlementWareID(result.getSettlementWareID());
                mOrderInfo.setSettlementDayType(result.getSettlementDayType());
                mOrderInfo.setSettlementTerm(result.getSettlementTerm());
                mOrderInfo.setSettlementDate(result.getSettlementDate());
                mOrderInfo.setSellBill(result.isSellBill());
                mOrderInfo.setTraceNumber(result.getTraceQuantity());
                mOrderInfo.setTradeUnit(result.getTradeUnit());
                // Fills the form exactly as the intent path does, and also sets mOrderInfo, which
                // the check methods need.
                initViewData(mOrderInfo);
            } else
            {
                // Retry sends the same order id again through requestOrderInfo. Exit closes the
                // screen, since the form cannot work without an order.
                DialogTool.createConfirmDialog(this,
                                               getString(R.string.confirmDialogTitle),
                                               result.getRetMessage(),
                                               getString(R.string.retry),
                                               getString(R.string.exit),
                                               new DialogInterface.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which)
                                                   {
                                                       dialog.dismiss();
                                                       requestOrderInfo();
                                                   }
                                               },
                                               new DialogInterface.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which)
                                                   {
                                                       dialog.dismiss();
                                                       finish();
                                                   }
                                               },
                                               -1).show();
            }
        }
    }
    
    /**
     * Declares that this screen requires a logged-in user.
     */
    @Override
    public boolean isNeedUserLogin()
    {
        return true;
    }
    
    /**
     * Queues a SubOrderInfo request for mOrderID, using the current user's session. The reply is
     * handled in onReceiveRep.
     */
    private void requestOrderInfo()
    {
        User user = UserService.getInstance().getUser();
        // Without a user there is no session to send, so the screen closes instead of sending the
        // request.
        if (user == null)
        {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SubOrderInfoReqVO subOrderInfoReqVO = new SubOrderInfoReqVO();
        subOrderInfoReqVO.setSessionID(user.getSessionId());
        subOrderInfoReqVO.setUserID(user.getUserId());
        subOrderInfoReqVO.setOrderId(mOrderID);
        CommunicateTask communicateTask = new CommunicateTask(this, subOrderInfoReqVO);
        MemoryData.getInstance().addTask(communicateTask);
    }
    
    
    
    /**
     * Builds the bargain request: every value first comes from mOrderInfo, and then each non-empty
     * form field overrides it. The warehouse rule is applied last and can abort without sending
     * anything. The caller is expected to have run all the check methods.
     */
    private void requestBargain()
    {
        User user = UserService.getInstance().getUser();
        if (user == null)
        {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String price = mEdtPrice.getText().toString();
        String number = mEdtNumber.getText().toString();
        String ware = mTvWarehouse.getText().toString();
        String hoursText = mEdtHours.getText().toString();
        String dateText = mTvDate.getText().toString();
        String buyerBond = mEdtBuyerBond.getText().toString();
        String sellerBond = mEdtSellerBond.getText().toString();
        String additionalTerms = mEdtAdditionalTerms.getText().toString();
        
        BargainReqVO bargainReqVO = new BargainReqVO();
        bargainReqVO.setUserID(user.getUserId());
        bargainReqVO.setSessionID(user.getSessionId());
        bargainReqVO.setOrderID(mOrderInfo.getOrderId());
        // The defaults here apply only where a field is empty. On the submit path the checks have
        // already rejected an empty price, number or bond, so those overrides normally apply.
        bargainReqVO.setPrice(mOrderInfo.getPrice());
        bargainReqVO.setQuantity(mOrderInfo.getTraceNumber());
        // The type is "1" on every path in this method.
        bargainReqVO.setType("1");
        bargainReqVO.setWarID(mOrderInfo.getSettlementWareID());
        bargainReqVO.setHours(mOrderInfo.getSettlementTerm());
        bargainReqVO.setDate(mOrderInfo.getSettlementDate());
        bargainReqVO.setBuyerBond(mOrderInfo.getBuyerBond());
        bargainReqVO.setSellerBond(mOrderInfo.getSellerBond());
        // The day type follows the radio buttons: "0" for a number of hours, "1" for a settlement
        // date.
        if (mRbPostpone.isChecked())
        {
            bargainReqVO.setDayType("0");   //按小时
        } else
        {
            bargainReqVO.setDayType("1"); //按日期
        }
        if (!TextUtils.isEmpty(price))
        {
            bargainReqVO.setPrice(price);
        }
        if (!TextUtils.isEmpty(number))
        {
            bargainReqVO.setQuantity(number);
        }
        // The warehouse text is the displayed "id-name" string. When a warehouse list exists, the
        // selection rule below replaces it with the plain id from the list.
        if (!TextUtils.isEmpty(ware))
        {
            bargainReqVO.setType("1");
            bargainReqVO.setWarID(ware);
        }
        // Hours and date each blank the other when they are present. The radio listener clears the
        // field of the unchecked mode, so normally only one of the two blocks below runs.
        if (!TextUtils.isEmpty(hoursText))
        {
            bargainReqVO.setHours(hoursText);
            bargainReqVO.setDate("");
        }
        if (!TextUtils.isEmpty(dateText))
        {
            bargainReqVO.setDate(dateText);
            bargainReqVO.setHours("");
        }
        if (!TextUtils.isEmpty(buyerBond))
        {
            bargainReqVO.setBuyerBond(buyerBond);
        }
        if (!TextUtils.isEmpty(sellerBond))
        {
            bargainReqVO.setSellerBond(sellerBond);
        }
        bargainReqVO.setOther(additionalTerms);
        
        //仓库列表有内容时必须选择仓库
        if (mWareHouseList != null && mWareHouseList.size() > 0)
        {
            if (mCurrentWarePosition < 0)
            {
                Toast.makeText(mContext, R.string.select_warehouse_please, Toast.LENGTH_SHORT).show();
                return;
            } else
            {
                bargainReqVO.setType("1");
                bargainReqVO.setWarID(mWareHouseList.get(mCurrentWarePosition).getWarID());
            }
        }
        
        CommunicateTask task = new CommunicateTask(this, bargainReqVO);
        // Submits through the task with dialog type 1; the plain order-info request uses the
        // default type.
        task.setDialogType(1);
        // The task is run from MemoryData's task queue, and its reply reaches onReceiveRep.
        MemoryData.getInstance().addTask(task);
    }
    
    View.OnClickListener    onClickListener             = new View.OnClickListener()
                                                        {
                                                            
                                                            @Override
                                                            public void onClick(View v)
                                                            {
                                                                long currentTime;
                                                                int id = v.getId();
                                                                if (id == R.id.btn_bargain_do)
                                                                {
                                                                        // Clicks on submit within 1000 ms of the last
                                                                        // accepted one are ignored. lastClickTime starts at
                                                                        // 0, so the first click always passes.
                                                                        currentTime = System.currentTimeMillis();
                                                                        if (currentTime - lastClickTime < 1000)
                                                                        {
                                                                            return;
                                                                        }
                                                                        lastClickTime = currentTime;
                                                                        
                                                                        // Every check runs, so all invalid fields show their
                                                                        // errors at once. isValidate is still true only
                                                                        // until the first failure, so focus moves to the
                                                                        // first invalid field in form order.
                                                                        boolean isValidate = true;
                                                                        
                                                                        if (!checkPrice()){
                                                                            isValidate = false;
                                                                            mEdtPrice.requestFocus();
                                                                        }
                                                                        if (!checkNumber()){
                                                                            if (isValidate){
                                                                                mEdtNumber.requestFocus();
                                                                            }
                                                                            isValidate = false;
                                                                        }
                                                                        // The deadline is checked only for the selected
                                                                        // mode. A failed date check shows a Toast and moves
                                                                        // no focus, because the date is a clickable text
                                                                        // view.
                                                                        if (mRbPostpone.isChecked())
                                                                        {
                                                                            if (!checkHours()){
                                                                                if (isValidate){
                                                                                    mEdtHours.requestFocus();
                                                                                }
                                                                                isValidate = false;
                                                                            }
                                                                        }
                                                                        if (mRbDate.isChecked())
                                                                        {
                                                                            if (!checkDate()){
                                                                                isValidate = false;
                                                                            }
                                                                        }
                                                                        
                                                                        if(!checkBuyerBond()){
                                                                            if (isValidate){
                                                                                mEdtBuyerBond.requestFocus();
                                                                            }
                                                                            isValidate = false;
                                                                        }
                                                                        if(!checkSellerBond()){
                                                                            if (isValidate){
                                                                                mEdtSellerBond.requestFocus();
                                                                            }
                                                                            isValidate = false;
                                                                        }
                                                                        
                                                                        if (isValidate)
                                                                        {
                                                                            // Reached only when all checks passed.
                                                                            // requestBargain can still refuse if a warehouse
                                                                            // list exists and none is selected.
                                                                            requestBargain();
                                                                        }
                                                                } else if (id == R.id.tv_bargain_warehouse)
                                                                {
                                                                        showWarePickDialog();
                                                                } else if (id == R.id.tv_bargain_date)
                                                                {
                                                                        showDatePickDialog();
                                                                } else if (id == R.id.title_left_button)
                                                                {
                                                                        finish();
                                                                }
                                                            }
                                                        };
    
    /**
     * Makes the two radio buttons mutually exclusive by hand and enables only the input that
     * belongs to the checked mode. The value of the other mode is cleared, which keeps
     * requestBargain from sending both hours and a date.
     */
    CompoundButton.OnCheckedChangeListener
                            onCheckedChangeListener     = new CompoundButton.OnCheckedChangeListener()
                                                        {
                                                            @Override
                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                                            {
                                                                // Only the newly checked button acts. The
                                                                // setChecked(false) call on the other button fires
                                                                // this listener again with isChecked false, which
                                                                // does nothing.
                                                                if (isChecked)
                                                                {
                                                                    if (buttonView == mRbPostpone)
                                                                    {
                                                                        mRbDate.setChecked(false);
                                                                        mTvDate.setEnabled(false);
                                                                        mEdtHours.setEnabled(true);
                                                                        mTvDate.setText("");
                                                                    } else
                                                                    {
                                                                        mRbPostpone.setChecked(false);
                                                                        mEdtHours.setEnabled(false);
                                                                        mTvDate.setEnabled(true);
                                                                        mEdtHours.setText("");
                                                                        // The hours edit loses focus when it is disabled, so
                                                                        // its error from an earlier blur check is removed
                                                                        // explicitly.
                                                                        mEdtHours.setError(null);
                                                                    }
                                                                }
                                                            }
                                                        };
    
    /**
     * Validates a single field when it loses focus, so errors show before submit. Hours are
     * checked only in hours mode, because the field is empty and disabled otherwise.
     */
    View.OnFocusChangeListener
                            onEditFocusChangeListener   = new View.OnFocusChangeListener()
                                                        {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus)
                                                            {
                                                                if (!hasFocus)
                                                                {
                                                                    int id = v.getId();
                                                                    if (id == R.id.edt_bargain_price)
                                                                    {
                                                                            checkPrice();
                                                                    } else if (id == R.id.edt_bargain_num)
                                                                    {
                                                                            checkNumber();
                                                                    } else if (id == R.id.edt_bargain_hours)
                                                                    {
                                                                            if (mRbPostpone.isChecked())
                                                                            {
                                                                                checkHours();
                                                                            }
                                                                    } else if (id == R.id.edt_bargain_buyer_bond)
                                                                    {
                                                                            checkBuyerBond();
                                                                    } else if (id == R.id.edt_bargain_seller_bond)
                                                                    {
                                                                            checkSellerBond();
                                                                    }
                                                                }
                                                            }
                                                        };
    
    /**
     * Watches price and number. Only afterTextChanged acts, clearing the errors shown on the two
     * bond fields after every edit.
     */
    TextWatcher             onTextChangedListener       = new TextWatcher()
                                                        {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                                            {
                                                            }
                                                            
                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count)
                                                            {
                                                            }
                                                            
                                                            @Override
                                                            public void afterTextChanged(Editable s)
                                                            {
                                                                mEdtBuyerBond.setError(null);
                                                                mEdtSellerBond.setError(null);
                                                            }
                                                        };
    
    /**
     * 显示仓库列表弹窗
     */
    private void showWarePickDialog()
    {
        // Does nothing when no warehouses were loaded, which includes orders whose settlement
        // address type is not "1".
        if (mWareHouseList == null || mWareHouseList.isEmpty())
        {
            return;
        }
        // Labels use the same "id-name" form that initViewData writes into mTvWarehouse.
        String[] wareHouseStringArray = new String[mWareHouseList.size()];
        for (int i = 0; i < mWareHouseList.size(); i++)
        {
            wareHouseStringArray[i] = mWareHouseList.get(i).getWarID() + "-" + mWareHouseList.get(i).getWarName();
        }
        
        if (mWareHousePickerDialog == null)
        {
            mWareHousePickerDialog = new PickerDialogFragment();
            mWareHousePickerDialog.setTitle("选择仓库");
            mWareHousePickerDialog.setStringArray(wareHouseStringArray);
            mWareHousePickerDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener()
            {
                @Override
                public void onStringChecked(int position, String string)
                {
                    // Stores the index as well as the text. requestBargain reads the id through
                    // this index rather than parsing the label.
                    mCurrentWarePosition = position;
                    mTvWarehouse.setText(string);
                }
            });
        }
        // Highlights the current choice each time the picker opens; -1 is passed when nothing has
        // been chosen yet.
        mWareHousePickerDialog.setSelectPosition(mCurrentWarePosition);
        mWareHousePickerDialog.show(getSupportFragmentManager(), "PickerDialogFragment");
    }
    
    /**
     * 显示交收日选择弹窗
     */
    private void showDatePickDialog()
    {
        if (mDatePickDialog == null)
        {
            View datePickDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick, null);
            TextView tv_dateConfirm = (TextView)datePickDialogView.findViewById(R.id.tv_date_confirm);
            tv_dateConfirm.setOnClickListener(onClickListener);
            TextView tv_dateCancle = (TextView)datePickDialogView.findViewById(R.id.tv_date_cancle);
            tv_dateCancle.setOnClickListener(onClickListener);
            final DatePicker datePicker = (DatePicker)datePickDialogView.findViewById(R.id.date_picker);
            mDatePickDialog = new AlertDialog.Builder(mContext).setView(datePickDialogView).create();
            tv_dateConfirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The deprecated Date constructor counts years from 1900, and its month is
                    // zero-based like DatePicker.getMonth, so only the year needs adjusting.
                    Date date = new Date(datePicker.getYear() -1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // Written in the same "yyyy-MM-dd" form that checkDate strips of dashes and
                    // compares.
                    mTvDate.setText(simpleDateFormat.format(date));
                    mDatePickDialog.dismiss();
                }
                
            });
            tv_dateCancle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDatePickDialog.dismiss();
                }
            });
            // DatePicker.setMinDate is available from API level 11, so older devices get no lower
            // bound in the picker and rely on checkDate alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try
                {
                    Date date = format.parse(curTradeDay);
                    // The earliest selectable day is one day after the trade day: 24 * 3600 * 1000
                    // = 86,400,000 ms, which still fits in an int. checkDate uses the same rule
                    // and requires a date strictly later than the trade day.
                    datePicker.setMinDate(date.getTime() + 24 * 3600 * 1000);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        mDatePickDialog.show();
    }
    
    /**
     * 议价价格验证
     */
    private boolean checkPrice()
    {
        String priceStr = mEdtPrice.getText().toString();
        if (!TextUtils.isEmpty(priceStr))
        {
            int decimalNum = 0;
            if (priceStr.contains("."))
            {
                // Counts the digits after the first dot. For "12.345" the length is 6 and the dot
                // is at index 2, giving 6 - 2 - 1 = 3, which is over the limit of 2.
                decimalNum = priceStr.length() - priceStr.indexOf(".") - 1;
            }
            if (decimalNum > 2)
            {
                mEdtPrice.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                return false;
            }
            
            try
            {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                double price = Double.parseDouble(priceStr);
                double oldPrice = Double.parseDouble(mOrderInfo.getPrice());
                // With code 2 the new price may not exceed the original, and with code 1 it may
                // not go below it. For example, an original of 100 and code 1 rejects 99.99 and
                // accepts 100. Any other code sets no limit.
                if (mOrderInfo.getBuyOrSell() == 2)
                {
                    if (price > oldPrice)
                    {
                        mEdtPrice.setError(getString(R.string.format_max_value, String.valueOf(mOrderInfo.getPrice())));
                        return false;
                    }
                } else if (mOrderInfo.getBuyOrSell() == 1)
                {
                    if (price < oldPrice)
                    {
                        mEdtPrice.setError(getString(R.string.format_min_value, String.valueOf(mOrderInfo.getPrice())));
                        return false;
                    }
                }
                // Checked after the limit against the original price, so with code 1 and a
                // positive original price a non-positive entry is reported as below the minimum
                // first.
                if (price <= 0)
                {
                    mEdtPrice.setError(getString(R.string.bargain_price_must_more_than_zero));
                    return false;
                }
                if (price > 9.99999999999999E12)
                {
                    mEdtPrice.setError(getString(R.string.format_max_value, decimalFormat.format(9.99999999999999E12)));
                    return false;
                }
            } catch (NumberFormatException e)
            {
                mEdtPrice.setError(getString(R.string.bargain_format_error));
                mEdtPrice.setText("");
                return false;
            }
        } else
        {
            mEdtPrice.setError(getString(R.string.format_empty_error));
            return false;
        }
        return true;
    }
    
    /**
     * 议价数量验证
     */
    private boolean checkNumber()
    {
        // Checks the quantity: not empty, at most two decimals, at least the order's minimum, at
        // most 9.99999999999999E12, and a step from the minimum that NumberValid accepts for the
        // trade unit. Without a minimum or trade unit in the order, the defaults 0 and 1 are used.
        String numberStr = mEdtNumber.getText().toString();
        if (!TextUtils.isEmpty(numberStr))
        {
            int decimalNum = 0;
            if (numberStr.contains("."))
            {
                decimalNum = numberStr.length() - numberStr.indexOf(".") - 1;
            }
            if (decimalNum > 2)
            {
                mEdtNumber.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                return false;
            }
            
            try
            {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                double number = Double.parseDouble(numberStr);
                double minNumber = 0;
                double tradeUnit = 1;
                
                if (!TextUtils.isEmpty(mOrderInfo.getMinNumber())){
                    minNumber = Double.parseDouble(mOrderInfo.getMinNumber());
                }
                
                if (!TextUtils.isEmpty(mOrderInfo.getTradeUnit())){
                    tradeUnit = Double.parseDouble(mOrderInfo.getTradeUnit());
                }
                
                if (number < minNumber)
                {
                    mEdtNumber.setError(getString(R.string.bargain_number_less_min, mOrderInfo.getMinNumber()));
                    return false;
                }
                if (number > 9.99999999999999E12)
                {
                    mEdtNumber.setError(getString(R.string.format_max_value, decimalFormat.format(9.99999999999999E12)));
                    return false;
                }
    
                // Rounds the difference to two decimals before the multiple check, so binary error
                // from the subtraction is removed: for example, 0.3 - 0.1 gives
                // 0.19999999999999998, which becomes 0.20.
                BigDecimal resultDecimal = new BigDecimal(number - minNumber).setScale(2, BigDecimal.ROUND_HALF_UP);
                // NumberValid.integralMultipleValid receives the rounded amount above the minimum
                // together with the trade unit, and the error message quotes both the minimum and
                // the trade unit.
                if (!NumberValid.integralMultipleValid(resultDecimal.doubleValue(), tradeUnit)){
                    mEdtNumber.setError(getString(R.string.order_error_number_with_trade_unit, mOrderInfo.getMinNumber(),
                                                  mOrderInfo.getUnit(), mOrderInfo.getTradeUnit(), mOrderInfo.getUnit()));
                    return false;
                }
            } catch (NumberFormatException e)
            {
                mEdtNumber.setError(getString(R.string.bargain_format_error));
                mEdtNumber.setText("");
                return false;
            }
        } else
        {
            mEdtNumber.setError(getString(R.string.format_empty_error));
            return false;
        }
        return true;
    }
    
    /**
     * 议价备款/备货期限验证
     */
    private boolean checkHours()
    {
        // Checks the hours text only for being a whole number that Integer.parseInt accepts, with
        // no range limit. The system TPT value is parsed too, and if that fails, the hours field
        // is cleared and marked as well.
        String hourStr = mEdtHours.getText().toString();
        if (!TextUtils.isEmpty(hourStr))
        {
            String sysHourStr = "0";
            SystemInfoRepVO.SystemInfoResult systemInfoResult = MemoryData.getInstance().getSystemInfo();
            if (systemInfoResult != null)
            {
                // When no system info is loaded, the default "0" is parsed instead, which always
                // succeeds.
                sysHourStr = MemoryData.getInstance().getSystemInfo().getTPT();
            }
            try
            {
                Integer.parseInt(hourStr);
                Integer.parseInt(sysHourStr);
            } catch (NumberFormatException e)
            {
                mEdtHours.setError(getString(R.string.bargain_format_error));
                mEdtHours.setText("");
                return false;
            }
        } else
        {
            mEdtHours.setError(getString(R.string.format_empty_error));
            return false;
        }
        return true;
    }
    
    /**
     * 议价备款/备货期限验证
     */
    private boolean checkDate()
    {
        // Checks that a date was picked and that it is strictly after the current trade day.
        // Problems are reported with a Toast, because the field is a text view without an error
        // display.
        String dateStr = mTvDate.getText().toString();
        if (!TextUtils.isEmpty(dateStr))
        {
            String curTradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay().replace("-", "");
            // Both dates are in "yyyy-MM-dd" form, so removing the dashes gives eight-digit
            // numbers whose integer order matches calendar order: year, month and day are
            // zero-padded in that order.
            int date = Integer.parseInt(dateStr.replace("-", ""));
            int sdate = Integer.parseInt(curTradeDay);
            if (date <= sdate)
            {
                Toast.makeText(mContext, "日期必须晚于" + curTradeDay, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else
        {
            Toast.makeText(mContext, "备款/备货期限不能为空", Toast.LENGTH_SHORT).show();
            return false;    
        }
        return true;
    }
    
    
    /**
     * 议价买方保证金验证
     */
    private boolean checkBuyerBond()
    {
        // Accepts up to two decimals and at most 9.99999999999999E12; no lower bound is applied
        // here. Unlike the price and number checks, a string that cannot be parsed is left in the
        // field.
        String buyerBondStr = mEdtBuyerBond.getText().toString();
        if (!TextUtils.isEmpty(buyerBondStr)){
            int decimalNum = 0;
            if (buyerBondStr.contains("."))
            {
                decimalNum = buyerBondStr.length() - buyerBondStr.indexOf(".") - 1;
            }
            if (decimalNum > 2)
            {
                mEdtBuyerBond.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                return false;
            }
            
            try {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                double buyerBond = Double.parseDouble(buyerBondStr);
                if (buyerBond > 9.99999999999999E12)
                {
                    mEdtBuyerBond.setError(getString(R.string.format_max_value, decimalFormat.format(9.99999999999999E12)));
                    return false;
                }
            }catch (NumberFormatException e){
                mEdtBuyerBond.setError(getString(R.string.bargain_format_error));
                return false;
            }
        } else {
            mEdtBuyerBond.setError(getString(R.string.format_empty_error));
            return false;
        }
        return true;
    }
    
    /**
     * 议价卖方保证金验证
     */
    private boolean checkSellerBond()
    {
        // Same rules as checkBuyerBond, applied to the seller's bond.
        String sellerBondStr = mEdtSellerBond.getText().toString();
        if (!TextUtils.isEmpty(sellerBondStr)){
            int decimalNum = 0;
            if (sellerBondStr.contains("."))
            {
                decimalNum = sellerBondStr.length() - sellerBondStr.indexOf(".") - 1;
            }
            if (decimalNum > 2)
            {
                mEdtSellerBond.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
                return false;
            }
            
            try {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                double sellerBond = Double.parseDouble(sellerBondStr);
                if (sellerBond > 9.99999999999999E12)
                {
                    mEdtSellerBond.setError(getString(R.string.format_max_value, decimalFormat.format(9.99999999999999E12)));
                    return false;
                }
            }catch (NumberFormatException e){
                mEdtSellerBond.setError(getString(R.string.bargain_format_error));
                return false;
            }
        } else {
            mEdtSellerBond.setError(getString(R.string.format_empty_error));
            return false;
        }
        return true;
    }
    
    /**
     * Time of the last submit click that was accepted, in milliseconds from
     * System.currentTimeMillis(); it is used only by the one-second debounce.
     */
    private long lastClickTime;
    
    /**
     * Launches the screen with a complete order, so the form is filled without a network request.
     */
    public static Intent getStartIntent(Context context, BargainOrderInfo orderInfo)
    {
        Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        return intent;
    }
    
    /**
     * Launches the screen with only an order id, so onCreate fetches the order with
     * requestOrderInfo before the form can be used.
     */
    public static Intent getStartIntent(Context context, String entrustId)
    {
        Intent intent = new Intent(context, BargainActivity.class);
        intent.putExtra(EXTRA_ENTRUST_ID, entrustId);
        return intent;
    }
    
}
