/*
 * Shows a bottom dialog where the user picks a quantity of one order and submits a pick-off
 * request for it. The order arrives as an OrderInfo through setArguments(OrderInfo) and is read in
 * onCreate. onCreateView builds the views and picks the sell or buy styling, and onViewCreated
 * fills in the texts and locks the quantity when the order is a sell bill. The plus and minus
 * buttons go through changOrderNumber, and the submit button goes through doOrder, which validates
 * the quantity and queues a CommunicateTask. onReceiveRep either asks the user to confirm and
 * resends, or closes the dialog, shows the server message and notifies the success listener.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.PickOffOrderReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickOffOrderRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** 下单弹框 */

public class OrderDialogFragment extends BaseDialogFragment {
	public static final String TAG = "OrderDialogFragment";
	private static final String EXTRA_ORDER_INFO = "ORDER_INFO";

	/**
	 * Values sent as the request's isJudge flag. The first submit uses JUDGE, and after the user
	 * accepts the server's confirmation prompt the request is resent with NOT_JUDGE.
	 */
	private static final int NOT_JUDGE = 1;
	private static final int JUDGE = 2;

	private TextView mTvName;
	private TextView mTvPrice;

	private LinearLayout mLinearNumber;

	private TextView mTvNum;
	private TextView mTvMinBuyNum;
	private TextView mTvTraceNum;
	private TextView mTvPayhint;
	private EditText mEdtNum;

	private ImageButton mImgBtnReduce;
	private ImageButton mImgBtnIncrease;

	private CheckBox mCbPaySecurityDeposit;
	private TextView mTvDo;

	/**
	 * Every quantity shown or written back to the field uses two decimals, so 3 becomes "3.00" and
	 * 12.5 becomes "12.50".
	 */
	private DecimalFormat mNumberFormat = new DecimalFormat("0.00");
	/**
	 * Holds the sell or buy wording that is inserted into quantity error messages. It is set in
	 * onCreateView.
	 */
	private String mTradeString = "";

	private OrderInfo mOrderInfo;
	/**
	 * One reused toast, so each setText replaces the current message instead of queuing a new
	 * toast.
	 */
	private Toast mErrorToast;

	/**
	 * Time of the last accepted submit click, used for the one-second debounce.
	 */
	private long lastClickTime;

	private OnOrderSuccessListener mOnOrderSuccessListener;

	private TextView mTvSellBillHint;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_order_close) {
				dismiss();
			} else if (id == R.id.imgBtn_order_increase) {
				// Steps by the trade unit. These buttons are disabled in onViewCreated when no
				// OrderInfo arrived, so mOrderInfo is set whenever they can fire.
				changOrderNumber(mOrderInfo.getTradeUnit());
			} else if (id == R.id.imgBtn_order_reduce) {
				changOrderNumber(-mOrderInfo.getTradeUnit());
			} else if (id == R.id.btn_order_do) {
				long currentTime = System.currentTimeMillis();
				// Only accepted clicks move lastClickTime. With clicks at 1000, 1600 and 2100 ms,
				// the second is ignored and the third goes through because 2100 - 1000 is not
				// below 1000.
				if (currentTime - lastClickTime < 1000) {
					return;
				}
				lastClickTime = currentTime;
				doOrder(JUDGE);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// INVISIBLE rather than GONE keeps the hint's space, so the layout does not jump when
			// the box is toggled.
			if (checked) {
				mTvPayhint.setVisibility(View.INVISIBLE);

			} else {
				mTvPayhint.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The OrderInfo must have been put in the arguments through setArguments(OrderInfo)
			// before creation; otherwise mOrderInfo stays null and onViewCreated disables the
			// form.
			mOrderInfo = bundle.getParcelable(EXTRA_ORDER_INFO);
		}

		mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before inflation and relies on the dialog already existing, so the window can be
		// placed at the bottom at full width.
		initWindowParams();
		View rootView = inflater.inflate(R.layout.fragment_order, container, false);
		ImageButton mImgClose = (ImageButton) rootView.findViewById(R.id.img_order_close);

		mTvName = (TextView) rootView.findViewById(R.id.tv_order_name);
		mTvPrice = (TextView) rootView.findViewById(R.id.tv_order_price);
		mLinearNumber = (LinearLayout) rootView.findViewById(R.id.linear_number);
		mTvNum = (TextView) rootView.findViewById(R.id.tv_order_num);
		mTvMinBuyNum = (TextView) rootView.findViewById(R.id.tv_order_min_num);
		mTvTraceNum = (TextView) rootView.findViewById(R.id.tv_order_trace_num);
		mTvPayhint = (TextView) rootView.findViewById(R.id.tv_order_pay_hint);
		mEdtNum = (EditText) rootView.findViewById(R.id.edt_order_num);
		mTvSellBillHint = (TextView) rootView.findViewById(R.id.tv_order_sell_bill_hint);
		mImgBtnReduce = (ImageButton) rootView.findViewById(R.id.imgBtn_order_reduce);
		mImgBtnIncrease = (ImageButton) rootView.findViewById(R.id.imgBtn_order_increase);
		mCbPaySecurityDeposit = (CheckBox) rootView.findViewById(R.id.cb_order_security_deposit);
		mTvDo = (TextView) rootView.findViewById(R.id.btn_order_do);
		
		// A buyOrSell of 1 switches to blue backgrounds and the sell label. Any other value, or a
		// missing OrderInfo, keeps the default look and the buy wording.
		if (mOrderInfo != null && mOrderInfo.getBuyOrSell() == 1) {
			mEdtNum.setBackgroundResource(R.drawable.bg_order_edittext_blue);
			mImgBtnReduce.setBackgroundResource(R.drawable.selector_order_num_left_blue);
			mImgBtnIncrease.setBackgroundResource(R.drawable.selector_order_num_right_blue);
			mTvDo.setBackgroundResource(R.drawable.selector_button_blue);
			mTvDo.setText(R.string.order_action_sell);
			mTradeString = "销售";
		} else {
			mTradeString = "采购";
		}
		
		mImgClose.setOnClickListener(onClickListener);
		mImgBtnReduce.setOnClickListener(onClickListener);
		mImgBtnIncrease.setOnClickListener(onClickListener);
		mCbPaySecurityDeposit.setOnCheckedChangeListener(onCheckedChangeListener);
		mTvDo.setOnClickListener(onClickListener);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mOrderInfo != null) {
			mTvName.setText(mOrderInfo.getCommodityName());
			mTvPrice.setText(FormatUtil.getFormatResult(mOrderInfo.getPrice(), Format.YUAN));
			// Shows the total quantity with its unit, for example "100.00(t)" when the number is
			// 100 and the unit is "t".
			mTvNum.setText(mNumberFormat.format(mOrderInfo.getNumber()) + "(" + mOrderInfo.getUnit() + ")");
			String minNumStr = getString(R.string.order_min_number_format, mNumberFormat.format(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(), mNumberFormat.format(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit());
			mTvMinBuyNum.setText(minNumStr);
			SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
			String traceNumStr = getString(R.string.order_trace_number_format, mNumberFormat.format(mOrderInfo.getTraceNumber()), mOrderInfo.getUnit());
			mTvTraceNum.setText(traceNumStr);
			if (mOrderInfo.getBuyOrSell() == 1) {
				mTvPayhint.setText(getString(R.string.order_pay_hint_sell_format, systemInfo.getTPT()));
			} else {
				mTvPayhint.setText(getString(R.string.order_pay_hint_buy_format, systemInfo.getTPT()));
			}
			// The field starts at the trace number, the largest quantity allowed.
			setNumberText(mOrderInfo.getTraceNumber());
			mCbPaySecurityDeposit.setChecked(false);
			// For a sell bill the quantity is fixed at the trace number: the field cannot take
			// focus and both steppers are off. Tapping the row or the field only shows a toast.
			if (mOrderInfo.isSellBill()) {
				mEdtNum.setFocusable(false);
				mImgBtnIncrease.setEnabled(false);
				mImgBtnIncrease.setClickable(false);
				mImgBtnReduce.setEnabled(false);
				mImgBtnReduce.setClickable(false);
				mTvSellBillHint.setVisibility(View.VISIBLE);
				mLinearNumber.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
						mErrorToast.show();
					}
				});
				mEdtNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorToast.setText(getString(R.string.bargain_sell_bill_num));
						mErrorToast.show();
					}
				});
			} else {
				mEdtNum.setFocusable(true);
				mEdtNum.requestFocus();
			}
			// In trade mode 2 the deposit is compulsory, so the option and its hint are hidden and
			// the box is checked. doOrder also forces the flag to true in this mode.
			if (mOrderInfo.getTradeMode() == 2) {
				mTvPayhint.setVisibility(View.GONE);
				mCbPaySecurityDeposit.setVisibility(View.GONE);
				mCbPaySecurityDeposit.setChecked(true);
			}
		} else {
			// Without an OrderInfo every input and the submit button are disabled, and only the
			// close button stays usable.
			Toast.makeText(mContext, R.string.order_empty_argument, Toast.LENGTH_SHORT).show();
			mEdtNum.setEnabled(false);
			mTvDo.setEnabled(false);
			mImgBtnReduce.setEnabled(false);
			mImgBtnIncrease.setEnabled(false);
			mCbPaySecurityDeposit.setEnabled(false);
		}
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {
		if (repVO instanceof PickOffOrderRepVO) {
			PickOffOrderRepVO.PickOffOrderResult result = ((PickOffOrderRepVO) repVO).getResult();
			// This return code means the server wants the user to confirm. Its message is shown,
			// and confirming resends the same quantity with NOT_JUDGE so the check is skipped.
			if (result.getRetCode() == 304300101002L) {
				// 确认摘牌
				String message = result.getRetMessage();
				DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), message, "确定", getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doOrder(NOT_JUDGE);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, -1).show();
			} else {
				// For any other code the order dialog is closed first, and the result is shown in
				// a separate message dialog built on mContext.
				dismiss();
				String message = result.getRetMessage();
				DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message, getString(R.string.ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, -1).show();
				// Only a non-negative return code counts as success for the listener. A negative
				// code still shows its message but notifies nobody.
				if (result.getRetCode() >= 0) {
					if (mOnOrderSuccessListener != null) {
						mOnOrderSuccessListener.onSuccess();
					}
				}
			}
		}
	}

	/**
	 * 调整委托数量
	 * 
	 * @param changeNumber
	 */
	private void changOrderNumber(double changeNumber) {
		// An empty field counts as 0. Unparsable text clears the field and stops here.
		String currentNumString = mEdtNum.getText().toString();
		double currentNum = 0;
		if (!TextUtils.isEmpty(currentNumString)) {
			try {
				currentNum = Double.valueOf(currentNumString);
			} catch (NumberFormatException e) {
				mEdtNum.setText("");
				mErrorToast.setText(R.string.order_format_error);
				mErrorToast.show();
				GnntLog.w(TAG, e.getMessage());
				return;
			}
		}
		// Exact equality with a bound blocks the step with a toast. Other overshoots are clamped
		// below instead.
		if (currentNum == mOrderInfo.getTraceNumber() && changeNumber > 0) {
			mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
			mErrorToast.show();
			return;
		}
		if (currentNum == mOrderInfo.getMinNumber() && changeNumber < 0) {
			mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
			mErrorToast.show();
			return;
		}
		currentNum += changeNumber;

		// With min 10, unit 5 and trace 23, a value of 20 plus 5 gives 25, which is clamped to 23.
		// A value of 12 minus 5 gives 7, which is clamped to 10. A value of 23 minus 5 gives 18,
		// which is kept here and left for validNumber to check against the unit grid.
		if (currentNum > mOrderInfo.getTraceNumber()) {
			setNumberText(mOrderInfo.getTraceNumber());
		} else if (currentNum < mOrderInfo.getMinNumber()) {
			setNumberText(mOrderInfo.getMinNumber());
		} else {
			setNumberText(currentNum);
		}
	}

	/**
	 * 校验数量
	 * 
	 * @param number
	 * @return
	 */
	private boolean validNumber(double number) {
		// An out-of-range value shows a toast, resets the field to the nearest bound and returns
		// false, so the user must submit again.
		if (number < mOrderInfo.getMinNumber()) {
			mErrorToast.setText(getString(R.string.order_error_less_than_min, mTradeString));
			mErrorToast.show();
			setNumberText(mOrderInfo.getMinNumber());
			return false;
		}
		if (number > mOrderInfo.getTraceNumber()) {
			mErrorToast.setText(getString(R.string.order_error_more_than_trace, mTradeString));
			mErrorToast.show();
			setNumberText(mOrderInfo.getTraceNumber());
			return false;
		}
		// 小数相减可能产生浮点误差，因此差值保留两位小数
		BigDecimal resultDecimal = new BigDecimal(number - mOrderInfo.getMinNumber()).setScale(2, BigDecimal.ROUND_HALF_UP);
		// The amount above the minimum must be a whole multiple of the trade unit. With min 10 and
		// unit 5, 25 passes (15.00) and 23 fails (13.00), and the failure is shown as an error on
		// the field.
		if (!NumberValid.integralMultipleValid(resultDecimal.doubleValue(), mOrderInfo.getTradeUnit())) {
			mEdtNum.setError(getString(R.string.order_error_number_with_trade_unit, String.valueOf(mOrderInfo.getMinNumber()), mOrderInfo.getUnit(), String.valueOf(mOrderInfo.getTradeUnit()), mOrderInfo.getUnit()));
			mEdtNum.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 触发交易
	 */
	private void doOrder(int judge) {
		String numStr = mEdtNum.getText().toString();
		// 判断委托数量是否为空
		if (TextUtils.isEmpty(numStr)) {
			mErrorToast.setText(getString(R.string.order_error_number_empty, mTradeString));
			mErrorToast.show();
			return;
		}
		int decimalNum = 0;
		// Decimals are counted after the first dot: "1.234" has 3 and is rejected, "1.5" has 1,
		// and "1." has 0.
		if (numStr.contains(".")) {
			decimalNum = numStr.length() - numStr.indexOf(".") - 1;
		}
		if (decimalNum > 2) {
			mEdtNum.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
			mEdtNum.requestFocus();
			return;
		}
		double number;
		try {
			number = Double.valueOf(numStr);
		} catch (NumberFormatException e) {
			mEdtNum.setText("");
			mErrorToast.setText(R.string.order_format_error);
			mErrorToast.show();
			return;
		}
		boolean isPaySecurityDeposit;
		// 交易模式为2时一定要缴纳保证金，保证金选项不显示
		if (mOrderInfo.getTradeMode() == 2) {
			isPaySecurityDeposit = true;
		} else {
			isPaySecurityDeposit = mCbPaySecurityDeposit.isChecked();
		}
		// Nothing is sent, and no message is shown, when there is no logged-in user.
		if (validNumber(number)) {
			User user = UserService.getInstance().getUser();
			if (user != null) {
				PickOffOrderReqVO pickOffOrderReqVO = new PickOffOrderReqVO();
				pickOffOrderReqVO.setUserID(user.getUserId());
				pickOffOrderReqVO.setSessionID(user.getSessionId());
				pickOffOrderReqVO.setOrderID(mOrderInfo.getOrderId());
				// The text the user typed is sent as the quantity, not a reformatted number.
				pickOffOrderReqVO.setQuantity(numStr);
				pickOffOrderReqVO.setPaySecurityDeposit(isPaySecurityDeposit);// 是否缴纳保证金
				pickOffOrderReqVO.setIsJudge(judge);// 摘牌判断：2需判断，1已确认不判断
				CommunicateTask task = new CommunicateTask(this, pickOffOrderReqVO);
				task.setDialogType(1);
				// Queues the request through MemoryData. A PickOffOrderRepVO reply is handled in
				// onReceiveRep.
				MemoryData.getInstance().addTask(task);
			}
		}
	}

	/**
	 * 更改数量文本
	 * 
	 * @param number
	 */
	private void setNumberText(double number) {
		String numberString = mNumberFormat.format(number);
		mEdtNum.setText(numberString);
		// Moves the cursor to the end of the new text so typing continues after it.
		mEdtNum.setSelection(numberString.length());
	}

	/**
	 * 初始化弹框窗口参数
	 */
	private void initWindowParams() {
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		// The layout resizes for the keyboard, and the keyboard stays hidden when the dialog
		// opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * Overloads Fragment.setArguments(Bundle). Call it before the dialog is shown so that onCreate
	 * can read the order.
	 */
	public void setArguments(OrderInfo orderInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_ORDER_INFO, orderInfo);
		setArguments(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The listener is notified only from onReceiveRep, after the dialog has been dismissed.
	 */
	public void setOnOrderSuccessListener(OnOrderSuccessListener onOrderSuccessListener) {
		mOnOrderSuccessListener = onOrderSuccessListener;
	}

	public interface OnOrderSuccessListener {
		void onSuccess();
	}
}
