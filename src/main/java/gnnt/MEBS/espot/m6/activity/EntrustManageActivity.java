/*
 * Shows entrust lists in one of six list fragments, picked by two radio groups (current or
 * history, and buy, sell or all) plus a state filter chosen from a drop-down list. Each radio
 * change updates mCurrOrHis or mBuySell. It then finds the fragment for that pair by tag, creating
 * it on first use, gives it the current state filter and makes it the only visible fragment
 * through showFragment. A state picked in the popup is pushed to every fragment the manager holds,
 * so hidden lists keep the same filter.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.EntrustManageFragment;

import java.util.Arrays;
import java.util.List;

public class EntrustManageActivity extends BaseActivity {
	private ImageButton mImgBtnBack;
	private RadioGroup mRgTime;
	private RadioGroup mRgEntrustType;
	private FragmentManager mFragmentManager;
	private short mCurrOrHis; // 实时0 历史1
	private short mBuySell; // 买1 卖2 全部3
	/**
	 * -1 matches the first entry of the state list, which onCreate shows as the first label; the
	 * popup listener gives the mapping from list positions to values.
	 */
	private short mEntrustState = -1;
	private PopupWindow mPopupWindow;
	private TextView mTvState;
	private String[] mEntrustStateArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_manage);
		mFragmentManager = getSupportFragmentManager();
		mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		mImgBtnBack.setOnClickListener(onClickListener);
		mRgTime = (RadioGroup) findViewById(R.id.rg_time);
		mRgEntrustType = (RadioGroup) findViewById(R.id.rg_entrust_type);
		mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
		mRgEntrustType.setOnCheckedChangeListener(onCheckedChangeListener);
		// Listeners are registered before these buttons are checked, so checking them runs
		// onCheckedChanged. The first setChecked leaves mBuySell at its default 0, so no fragment
		// is shown until the second group gets a checked button.
		RadioButton radioButton = (RadioButton) mRgTime.getChildAt(0);
		radioButton.setChecked(true);
		RadioButton radioButton2 = (RadioButton) mRgEntrustType.getChildAt(0);
		radioButton2.setChecked(true);

		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvState.setOnClickListener(onClickListener);
		mEntrustStateArr = getResources().getStringArray(R.array.entrust_state);
		mTvState.setText(mEntrustStateArr[0]);
	}

	private void showPopupWindow() {
		// A new popup is built on each click of the state label, and it is dismissed and cleared
		// after a pick.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_state_list, null);
		ListView lvState = (ListView) contentView.findViewById(R.id.lv_state);
		// Click listener of conditional refresh options when selecting diff
		// entrust state
		lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTvState.setText(mEntrustStateArr[position]);
				// Positions map to state codes by subtracting one, and the last entry is forced to
				// 11. For example, with five entries, positions 0 to 3 give -1, 0, 1 and 2, while
				// position 4 gives 3, which equals length minus 2 and becomes 11.
				mEntrustState = (short) (position - 1);
				if (mEntrustState == (mEntrustStateArr.length - 2)) {
					mEntrustState = 11;
				}

				// Pass the selected entrust state to every fragment
				List<Fragment> fragmentList = mFragmentManager.getFragments();
				if (fragmentList != null) {
					for (Fragment fragment : fragmentList) {
						((EntrustManageFragment) fragment)
								.setEntrustState(mEntrustState);
					}
				}
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
		StateSelectAdapter adapter = new StateSelectAdapter(mContext);
		lvState.setAdapter(adapter);
		adapter.addDataList(Arrays.asList(mEntrustStateArr));
		// 115 dp converted to pixels, for example 230 px at a density of 2.0.
		int popupWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 115, getResources()
						.getDisplayMetrics()));
		mPopupWindow = new PopupWindow(contentView, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With the transparent background drawable, outside touches can dismiss the window, and
		// being focusable lets it take the back key.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// The negative y offset pulls the popup 15 px up so it overlaps the bottom of the label.
		mPopupWindow.showAsDropDown(mTvState, 0, -15);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBtn_back:
				finish();
				break;
			case R.id.tv_state:
				showPopupWindow();
				break;
			default:
				break;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the group that changed is updated; the other field keeps its last value, so the
			// pair reflects both groups.
			int groupId = group.getId();
			switch (groupId) {
			case R.id.rg_time:
				if (checkedId == R.id.rdBtn_current) {
					mCurrOrHis = 0;
				} else if (checkedId == R.id.rdBtn_history) {
					mCurrOrHis = 1;
				}
				break;
			case R.id.rg_entrust_type:
				if (checkedId == R.id.rb_entrust_buy) {
					mBuySell = 1;
				} else if (checkedId == R.id.rb_entrust_sell) {
					mBuySell = 2;
				} else if (checkedId == R.id.rb_entrust_all) {
					mBuySell = 3;
				}
				break;
			default:
				break;
			}

			// Each of the six branches reuses the fragment added under its tag, or creates it on
			// first use. It sets the current state filter before showing the fragment, so a newly
			// created one starts with the filter already picked.
			if (mCurrOrHis == 0) { // 当前
				if (mBuySell == 1) { // 买
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("current_buy");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("current_buy");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_buy");
				} else if (mBuySell == 2) { // 卖
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("current_sell");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("current_sell");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_sell");
				} else if (mBuySell == 3) { // 全部
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("current_all");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("current_all");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_all");
				}
			} else if (mCurrOrHis == 1) { // 历史
				if (mBuySell == 1) { // 买
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("history_buy");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("history_buy");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "history_buy");
				} else if (mBuySell == 2) { // 卖
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("history_sell");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("history_sell");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "history_sell");
				} else if (mBuySell == 3) { // 全部
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager
							.findFragmentByTag("history_all");
					if (fragment == null) {
						fragment = EntrustManageFragment
								.getInstance("history_all");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "history_all");
				}
			}
		}
	};

	/**
	 * Show the fragment with the given tag and hide all others
	 *
	 * @param showFragment
	 * @param tag
	 */
	private void showFragment(Fragment showFragment, String tag) {
		// Hides every fragment the manager holds. It then shows the target if it is already among
		// them, or adds it to fl_container under the tag so findFragmentByTag finds it next time.
		// The null checks cover getFragments returning null before anything has been added.
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		List<Fragment> fragmentList = mFragmentManager.getFragments();
		if (fragmentList != null) {
			for (Fragment fragment : fragmentList) {
				fragmentTransaction.hide(fragment);
			}
		}

		if (fragmentList != null && fragmentList.contains(showFragment)) {
			fragmentTransaction.show(showFragment);
		} else {
			fragmentTransaction.add(R.id.fl_container, showFragment, tag);
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onReceiveRep(RepVO paramRepVO) {

	}

	@Override
	public boolean isNeedUserLogin() {
		return true;
	}

	/**
	 * Static, so the value is shared by all instances and outlives a single activity; in this
	 * class only the two accessors below touch it.
	 */
	public static long sPreDataChangeTime;

	public static long getPreDataChangeTime() {
		return sPreDataChangeTime;
	}

	public static void setPreDataChangeTime(long preDataChangeTime) {
		sPreDataChangeTime = preDataChangeTime;
	}

}
