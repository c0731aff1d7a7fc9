/*
 * Lists bargains in one of six tagged fragments chosen by two radio groups: current or history,
 * and started, received or all. A state filter is picked from a popup list. Each radio change
 * combines mCurrOrHis and mBargainType, finds or creates the fragment for that tag, gives it the
 * current state filter and shows it while hiding the rest. Picking a state in the popup passes the
 * new filter to every fragment the manager holds. A static timestamp with accessors is also kept
 * here.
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
import gnnt.MEBS.espot.m6.fragment.BargainManageFragment;

import java.util.Arrays;
import java.util.List;

public class BargainManageActivity extends BaseActivity {
	private ImageButton mImgBtnBack;
	private RadioGroup mRgTime;
	private RadioGroup mRgBargainType;
	private TextView mTvState;
	/**
	 * 0 means current and 1 history. The default 0 matches the first time button checked in
	 * onCreate.
	 */
	private short mCurrOrHis;
	/**
	 * 1 is started, 2 received and 3 all. It stays 0 until the type group first fires, and 0
	 * selects no fragment.
	 */
	private short mBargainType;
	private String[] mBargainStateArr;
	/**
	 * Static, so the value is shared by every instance and outlives any one activity.
	 */
	public static long sPreDataChangeTime;
	private PopupWindow mPopupWindow;
	private FragmentManager mFragmentManager;
	/**
	 * -1 pairs with the first entry of the state array, which is the text shown at start, because
	 * popup position p is stored as p - 1.
	 */
	private short mBargainState = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargain_manage);
		this.mFragmentManager = getSupportFragmentManager();
		this.mImgBtnBack = ((ImageButton) findViewById(R.id.imgBtn_back));
		this.mRgTime = ((RadioGroup) findViewById(R.id.rg_time));
		this.mRgBargainType = ((RadioGroup) findViewById(R.id.rg_bargain_type));
		this.mTvState = ((TextView) findViewById(R.id.tv_state));

		this.mImgBtnBack.setOnClickListener(this.onClickListener);
		this.mRgTime.setOnCheckedChangeListener(this.onCheckedChangeListener);
		this.mRgBargainType.setOnCheckedChangeListener(this.onCheckedChangeListener);
		this.mTvState.setOnClickListener(this.onClickListener);
		((RadioButton) this.mRgTime.getChildAt(0)).setChecked(true);
		((RadioButton) this.mRgBargainType.getChildAt(0)).setChecked(true);
		// The state array can be loaded after the initial checks because the radio listener does
		// not read it.
		this.mBargainStateArr = getResources().getStringArray(R.array.bargain_state);
		this.mTvState.setText(this.mBargainStateArr[0]);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBtn_back:
				BargainManageActivity.this.finish();
				break;
			case R.id.tv_state:
				BargainManageActivity.this.showPopupWindow();
			}
		}
	};
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.rg_time:
				if (checkedId == R.id.rdBtn_current) {
					BargainManageActivity.this.mCurrOrHis = 0;
				} else if (checkedId == R.id.rdBtn_history) {
					BargainManageActivity.this.mCurrOrHis = 1;
				}
				break;
			case R.id.rg_bargain_type:
				if (checkedId == R.id.rdBtn_start_bargain) {
					BargainManageActivity.this.mBargainType = 1;
				} else if (checkedId == R.id.rdBtn_receive_bargain) {
					BargainManageActivity.this.mBargainType = 2;
				} else if (checkedId == R.id.rdBtn_all_bargain) {
					BargainManageActivity.this.mBargainType = 3;
				}
				break;
			}
			// Both groups share this listener, so after one field changes the fragment is chosen
			// from both. Each tag names one fragment, which is reused from the manager when
			// present and otherwise created with that tag.
			if (BargainManageActivity.this.mCurrOrHis == 0) {
				if (BargainManageActivity.this.mBargainType == 1) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("current_start_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_start_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "current_start_bargain");
				} else if (BargainManageActivity.this.mBargainType == 2) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("current_receive_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_receive_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "current_receive_bargain");
				} else if (BargainManageActivity.this.mBargainType == 3) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("current_all_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("current_all_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "current_all_bargain");
				}
			} else if (BargainManageActivity.this.mCurrOrHis == 1) {
				if (BargainManageActivity.this.mBargainType == 1) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("history_start_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_start_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "history_start_bargain");
				} else if (BargainManageActivity.this.mBargainType == 2) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("history_receive_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_receive_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "history_receive_bargain");
				} else if (BargainManageActivity.this.mBargainType == 3) {
					BargainManageFragment fragment = (BargainManageFragment) BargainManageActivity.this.mFragmentManager.findFragmentByTag("history_all_bargain");
					if (fragment == null) {
						fragment = BargainManageFragment.getInstance("history_all_bargain");
					}
					fragment.setBargainState(BargainManageActivity.this.mBargainState);
					BargainManageActivity.this.showFragment(fragment, "history_all_bargain");
				}
			}
		}
	};

	private void showPopupWindow() {
		View view = LayoutInflater.from(this.mContext).inflate(R.layout.popupwindow_state_list, null);
		ListView lvState = (ListView) view.findViewById(R.id.lv_state);
		lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BargainManageActivity.this.mTvState.setText(BargainManageActivity.this.mBargainStateArr[position]);
				// Example: tapping position 0 stores -1, the startup value, and position 3 stores
				// 2.
				BargainManageActivity.this.mBargainState = ((short) (position - 1));
				// The new state goes to every attached fragment, not just the visible one, so a
				// tab switched to later already has the same filter.
				List<Fragment> fragmentList = BargainManageActivity.this.mFragmentManager.getFragments();
				if (fragmentList != null) {
					for (Fragment fragment : fragmentList) {
						((BargainManageFragment) fragment).setBargainState(BargainManageActivity.this.mBargainState);
					}
				}
				// The window is dropped after dismissing, so the next tap on the state text builds
				// a fresh one.
				if (BargainManageActivity.this.mPopupWindow != null) {
					BargainManageActivity.this.mPopupWindow.dismiss();
					BargainManageActivity.this.mPopupWindow = null;
				}
			}
		});
		StateSelectAdapter adapter = new StateSelectAdapter(this.mContext);
		lvState.setAdapter(adapter);
		adapter.addDataList(Arrays.asList(this.mBargainStateArr));
		// Unit 1 is dip, so 115 dp becomes pixels for this screen, e.g. 230 px at density 2.0. The
		// height -2 wraps the content.
		int width = Math.round(TypedValue.applyDimension(1, 115.0F, getResources().getDisplayMetrics()));
		this.mPopupWindow = new PopupWindow(view, width, -2);
		this.mPopupWindow.setOutsideTouchable(true);
		this.mPopupWindow.setFocusable(true);
		// A transparent ColorDrawable gives the window a background, which older platform releases
		// need before outside touches dismiss it.
		ColorDrawable cd = new ColorDrawable(0);
		this.mPopupWindow.setBackgroundDrawable(cd);
		// Drops the list just under the state text, shifted 15 px up.
		this.mPopupWindow.showAsDropDown(this.mTvState, 0, -15);
	}

	/**
	 * Hides every fragment in the manager, then shows the target if it is already there or adds it
	 * under its tag, all in one transaction. Hidden fragments keep their views and state, and the
	 * tag lets findFragmentByTag return the same instance later.
	 */
	private void showFragment(Fragment showFragment, String tag) {
		FragmentTransaction fragmentTransaction = this.mFragmentManager.beginTransaction();
		List<Fragment> fragmentList = this.mFragmentManager.getFragments();
		if (fragmentList != null) {
			for (Fragment fragment : fragmentList) {
				fragmentTransaction.hide(fragment);
			}
		}
		if ((fragmentList != null) && (fragmentList.contains(showFragment))) {
			fragmentTransaction.show(showFragment);
		} else {
			fragmentTransaction.add(R.id.fl_container, showFragment, tag);
		}
		fragmentTransaction.commit();
	}

	public static long getPreDataChangeTime() {
		return sPreDataChangeTime;
	}

	public static void setPreDataChangeTime(long preDataChangeTime) {
		sPreDataChangeTime = preDataChangeTime;
	}

	/**
	 * Tells the base activity that this page needs a logged-in user. onReceiveRep is empty because
	 * no request is sent from here.
	 */
	public boolean isNeedUserLogin() {
		return true;
	}

	protected void onReceiveRep(RepVO repVO) {
	}
}
