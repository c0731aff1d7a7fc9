/*
 * A screen for moving funds into or out of the trading account through a bank. The radio group
 * picks the direction, points the current bank list at the inbound or outbound list and
 * auto-selects its first bank through checkBank. checkBank shows the password rows that bank needs
 * and, for outbound transfers, queries the withdrawable amount. The confirm button validates the
 * input and queues a BankInterfaceCommunicateTask with MemoryData. Replies come back through
 * onReceiveRep. The two bank lists are set only through newInstance.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FirmMoneyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.InOutFundsReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankInterfaceActionFragment extends BaseFragment {
	public static final String TAG = "BankInterfaceActionFragment";

	private RadioGroup mRgType;
	private TextView mTvBank;
	private EditText mEdtMoney;
	private LinearLayout mLinerFundsPassword;
	private EditText mEdtPassword;
	private LinearLayout mLinerBankPassword;
	private EditText mEdtBankPassword;
	private LinearLayout mLinearFirmMoney;
	private TextView mTvFirmMoney;
	private TextView mTvEnsure;

	/**
	 * Created on first use and then reused; its listener passes the picked index straight to
	 * checkBank, so the index refers to whatever mCurrentBankList holds at that moment.
	 */
	private PickerDialogFragment mBankPickerDialog;

	private List<BankQueryRepVO.Bank> mInBankList;
	private List<BankQueryRepVO.Bank> mOutBankList;
	/**
	 * Refers to either mInBankList or mOutBankList itself, not a copy, and is reassigned on every
	 * direction change.
	 */
	private List<BankQueryRepVO.Bank> mCurrentBankList;
	/**
	 * Index into mCurrentBankList, or -1 when no bank is chosen; it is reset to -1 on each
	 * direction change, and both the transfer and the balance query refuse to run while it is -1.
	 */
	private int mSelectBankPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_bank_interface_action,
				container, false);

		mRgType = (RadioGroup) root
				.findViewById(R.id.rg_bank_interface_type);
		mTvBank = (TextView) root.findViewById(R.id.tv_bank_interface_bank);
		mEdtMoney = (EditText) root.findViewById(R.id.edt_bank_interface_money);
		mLinerFundsPassword = (LinearLayout) root
				.findViewById(R.id.linear_funds_password);
		mEdtPassword = (EditText) root
				.findViewById(R.id.edt_bank_interface_password);
		mLinerBankPassword = (LinearLayout) root
				.findViewById(R.id.linear_bank_password);
		mEdtBankPassword = (EditText) root
				.findViewById(R.id.edt_bank_interface_bank_password);
		mLinearFirmMoney = (LinearLayout) root
				.findViewById(R.id.linear_funds_firm_money);
		mTvFirmMoney = (TextView) root
				.findViewById(R.id.tv_bank_interface_firm_money);
		mTvEnsure = (TextView) root.findViewById(R.id.tv_bank_interface_ensure);

		mTvBank.setOnClickListener(onClickListener);
		mTvEnsure.setOnClickListener(onClickListener);
		mTvFirmMoney.setOnClickListener(onClickListener);
		mRgType.setOnCheckedChangeListener(onCheckedChangeListener);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Checking the inbound button here fires the change listener that onCreateView attached,
		// which loads the inbound list and selects its first bank.
		super.onViewCreated(view, savedInstanceState);
		((RadioButton) mRgType
				.findViewById(R.id.rb_bank_interface_in))
				.setChecked(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Error markers set during validation are cleared on hide, so they are gone when the
		// screen is shown again.
		if (hidden) {
			if (mEdtMoney != null) {
				mEdtMoney.setError(null);
			}
			if (mEdtPassword != null) {
				mEdtPassword.setError(null);
			}
			if (mEdtBankPassword != null) {
				mEdtBankPassword.setError(null);
			}
		}
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {
		// Dispatches on the response type: a transfer result or a withdrawable-balance result.
		if (repVO instanceof InOutFundsRepVO) {
			final InOutFundsRepVO.InOutMoneyResult result = ((InOutFundsRepVO) repVO)
					.getResult();
			// A return code of 0 counts as success: the amount is cleared and, for an outbound
			// transfer, the balance has changed, so it is queried again.
			if (result.getRetCode() == 0) {
				mEdtMoney.setText("");
				if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {
					mTvFirmMoney.setText("");
					queryFirmMoney();
				}
			}
			// Both passwords are cleared whether the transfer succeeded or failed, and the
			// server's message is shown either way.
			mEdtPassword.setText("");
			mEdtBankPassword.setText("");
			DialogTool.createMessageDialog(mContext,
					getString(R.string.confirmDialogTitle), result.getRetMessage(),
					getString(R.string.ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, -1).show();
		} else if (repVO instanceof FirmMoneyQueryRepVO) {
			FirmMoneyQueryRepVO firmRepvO = (FirmMoneyQueryRepVO) repVO;
			// A missing result or a nonzero code shows an error text in place of the balance.
			if (firmRepvO.getResult() != null && firmRepvO.getResult().getRetcode() == 0) {
				String price = StrConvertTool.fmtDouble2(firmRepvO.getResult()
						.getOutMoney());
				// A negative balance, whose formatted text contains "-", is shown as 0.00.
				if (price.contains("-")) {
					mTvFirmMoney.setText("0.00");
				} else {
					mTvFirmMoney.setText(price);
				}
			} else {
				mTvFirmMoney.setText(R.string.bank_interface_firm_money_error);
			}
		}
	}

	/**
	 * Checks run in a fixed order; the first failure shows a message or field error and returns
	 * before any request is built.
	 */
	private void requestBankInterface() {
		// getCheckedRadioButtonId gives -1 when no button is checked, so this catches an unset
		// direction.
		if (mRgType.getCheckedRadioButtonId() <= 0) {
			Toast.makeText(mContext, R.string.bank_interface_select_type,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mSelectBankPosition == -1) {
			Toast.makeText(mContext, R.string.bank_interface_select_bank_please,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String money = mEdtMoney.getText().toString();
		if (TextUtils.isEmpty(money)) {
			mEdtMoney.setError(getString(R.string.format_empty_error));
			mEdtMoney.requestFocus();
			return;
		} else if (!isMatches(money)) {
			mEdtMoney.setError(getString(R.string.bank_interface_price_error));
			mEdtMoney.requestFocus();
			return;
		} else {//如果不为空检查小数位数
			int temp = 0;
			if (money.contains("."))
				temp = money.length() - money.indexOf(".") - 1;
			if (temp > 2) {
				mEdtMoney.setError(getString(R.string.format_max_decimal_places
						, String.valueOf(2)));
				return;
			}
		}

		// isMatches accepts "0", "0.0" and "0.00", so those exact zero forms are rejected here;
		// other zero spellings such as "00" already fail the pattern.
		if (money.equals("0") || money.equals("0.0")
				|| money.equals("0.00")) {
			mEdtMoney.setError(getString(R.string.bank_interface_price_zero));
			mEdtMoney.requestFocus();
			return;
		}

		// The selected bank's flags decide which of the two passwords must be filled; the same
		// flags controlled which password rows are visible.
		BankQueryRepVO.Bank bank = mCurrentBankList.get(mSelectBankPosition);

		String fundsPassword = mEdtPassword.getText().toString();
		if (bank.isAskFundsPassword() && TextUtils.isEmpty(fundsPassword)) {
			mEdtPassword.setError(getString(R.string.format_empty_error));
			mEdtPassword.requestFocus();
			return;
		}

		String bankPassword = mEdtBankPassword.getText().toString();
		if (bank.isAskBankPassword() && TextUtils.isEmpty(bankPassword)) {
			mEdtBankPassword.setError(getString(R.string.format_empty_error));
			mEdtBankPassword.requestFocus();
			return;
		}

		// The direction goes to the server as a string code: "0" for inbound, "1" for outbound.
		String action;
		if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in) {
			action = "0";
		} else {
			action = "1";
		}

		hideInputMethod();

		// With no logged-in user, nothing is sent and a login-failure toast is shown.
		User user = UserService.getInstance().getUser();
		if (user != null) {
			InOutFundsReqVO reqVO = new InOutFundsReqVO();
			reqVO.setUserID(user.getUserId());
			reqVO.setSessionID(user.getSessionId());
			reqVO.setAction(action);
			reqVO.setMoney(money);
			reqVO.setFundsPassword(fundsPassword);
			reqVO.setBankPassword(bankPassword);
			reqVO.setBankCode(bank.getCode());
			BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(
					this, reqVO);
			task.setDialogType(1);
			// The task is queued rather than run here; its reply arrives later through
			// onReceiveRep.
			MemoryData.getInstance().addTask(task);
		} else {
			Toast.makeText(mContext, R.string.main_login_failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs a selected bank, yet the request carries only the user and session IDs, no bank code.
	 * It does nothing silently when no user is logged in.
	 */
	private void queryFirmMoney() {
		if (mSelectBankPosition == -1) {
			return;
		}
		User user = UserService.getInstance().getUser();
		if (user != null) {
			FirmMoneyQueryReqVO reqVO = new FirmMoneyQueryReqVO();
			reqVO.setUserID(user.getUserId());
			reqVO.setSessionID(user.getSessionId());
			BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(
					this, reqVO, true);
			task.setDialogType(2);
			MemoryData.getInstance().addTask(task);
		}
	}

	/**
	 * One listener serves the bank field, the balance text and the confirm button, told apart by
	 * view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_bank_interface_bank:
				if (mRgType.getCheckedRadioButtonId() <= 0) {
					Toast.makeText(mContext, R.string.bank_interface_select_type,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// With no banks for the chosen direction, a message naming that direction is shown
				// instead of the picker.
				if (mCurrentBankList == null || mCurrentBankList.isEmpty()) {
					int resID;
					if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in) {
						resID = R.string.bank_interface_in_bank_empty;
					} else {
						resID = R.string.bank_interface_out_bank_empty;
					}

					DialogTool.createMessageDialog(mContext,
							getString(R.string.confirmDialogTitle),
							getString(resID), getString(R.string.ensure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, -1).show();
				} else {
					showBankDialog();
				}
				break;
			// Tapping the balance blanks it and fetches it again, acting as a manual refresh.
			case R.id.tv_bank_interface_firm_money:
				mTvFirmMoney.setText("");
				queryFirmMoney();
				break;
			case R.id.tv_bank_interface_ensure://请求银转
				requestBankInterface();
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener
			= new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each branch resets the selection and bank text before swapping lists, so a position
			// from the previous list is never used with the new one. Any id other than the inbound
			// button takes the outbound branch.
			if (checkedId == R.id.rb_bank_interface_in) {
				mSelectBankPosition = -1;
				mTvBank.setText("");

				mCurrentBankList = mInBankList;
				if (mCurrentBankList == null || mCurrentBankList.isEmpty()) {
					DialogTool.createMessageDialog(mContext,
							getString(R.string.confirmDialogTitle),
							getString(R.string.bank_interface_in_bank_empty),
							getString(R.string.ensure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, -1).show();
				} else {
					checkBank(0);
				}
				// The balance row is hidden for inbound transfers; the outbound branch leaves it
				// to checkBank to show it.
				mLinearFirmMoney.setVisibility(View.GONE);
				mTvFirmMoney.setText("");
			} else {
				mSelectBankPosition = -1;
				mTvBank.setText("");

				mCurrentBankList = mOutBankList;
				if (mCurrentBankList == null || mCurrentBankList.isEmpty()) {
					DialogTool.createMessageDialog(mContext,
							getString(R.string.confirmDialogTitle),
							getString(R.string.bank_interface_out_bank_empty),
							getString(R.string.ensure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, -1).show();
				} else {
					checkBank(0);
				}
			}
		}
	};

	/**
	 * 界面展示、位置切换
	 */
	private void checkBank(int position) {
		// Returns without changing anything when there is no list or the index is negative.
		if (mCurrentBankList == null || position > mCurrentBankList.size()
				|| position < 0) {
			return;
		}

		BankQueryRepVO.Bank bank = mCurrentBankList.get(position);
		// Each password row is visible only when the bank asks for that password.
		if (bank.isAskFundsPassword()) {
			mLinerFundsPassword.setVisibility(View.VISIBLE);
		} else {
			mLinerFundsPassword.setVisibility(View.GONE);
		}

		if (bank.isAskBankPassword()) {
			mLinerBankPassword.setVisibility(View.VISIBLE);
		} else {
			mLinerBankPassword.setVisibility(View.GONE);
		}

		mTvBank.setText(bank.getName());
		mSelectBankPosition = position;

		// For outbound transfers, the balance row is shown blank and filled when the query's reply
		// arrives.
		if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {
			queryFirmMoney();
			mLinearFirmMoney.setVisibility(View.VISIBLE);
			mTvFirmMoney.setText("");
		}
	}

	/**
	 * Does nothing when no list is loaded.
	 */
	private void showBankDialog() {
		if (mCurrentBankList == null) {
			return;
		}

		if (mBankPickerDialog == null) {
			mBankPickerDialog = new PickerDialogFragment();
			mBankPickerDialog.setTitle(getString(R.string.bank_interface_choice_bank));

			mBankPickerDialog.setOnStringCheckedListener(
					new PickerDialogFragment.OnStringCheckedListener() {
						@Override
						public void onStringChecked(int position, String string) {
							checkBank(position);
						}
					});
		}

		// Bank names are rebuilt on every opening, so the picker always lists the banks for the
		// current direction.
		String[] array = new String[mCurrentBankList.size()];
		for (int i = 0; i < mCurrentBankList.size(); i++) {
			array[i] = mCurrentBankList.get(i).getName();
		}
		mBankPickerDialog.setStringArray(array);

		// The current choice is preselected only when one exists and falls inside the new name
		// array.
		if (mSelectBankPosition != -1 && mSelectBankPosition < array.length) {
			mBankPickerDialog.setSelectPosition(mSelectBankPosition);
		}

		mBankPickerDialog.show(getChildFragmentManager(), "PickerDialogFragment");
	}

	/**
	 * The integer part is either 0 or one to ten digits without a leading zero, with an optional
	 * dot and one or two decimals. For example, "0.5" and "1234.56" match, while "012", "12.",
	 * "1.234" and an eleven-digit integer do not.
	 */
	public static boolean isMatches(String strPrice) {
		Pattern p = Pattern
				.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
		Matcher m = p.matcher(strPrice);

		return m.matches();
	}

	/**
	 * Stores the given list references on the new fragment; they are read later, whenever the
	 * direction changes.
	 */
	public static BankInterfaceActionFragment newInstance(
			List<BankQueryRepVO.Bank> inBankList,
			List<BankQueryRepVO.Bank> outBankList) {

		BankInterfaceActionFragment fragment = new BankInterfaceActionFragment();
		fragment.mInBankList = inBankList;
		fragment.mOutBankList = outBankList;
		return fragment;
	}
}
