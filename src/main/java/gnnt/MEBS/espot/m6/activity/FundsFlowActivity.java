/*
 * Shows funds flow records with a back button, a time radio group that switches between a
 * "current" and a "history" FundsFlowFragment, and a state label that opens a dropdown of business
 * names. The selected business number is kept in mBusinessNo. Picking a dropdown row maps its
 * position to a business number and pushes it to every fragment the manager holds. Switching tabs
 * hands the stored number to the fragment about to be shown. Each tab's fragment is created once
 * under its tag and is later hidden or shown, not replaced.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.Color;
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
import gnnt.MEBS.espot.m6.fragment.FundsFlowFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 资金流水Activity
 *
 */
public class FundsFlowActivity extends BaseActivity {
    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private TextView mTvState;

    private PopupWindow mPopupWindow;

    /**
     * Fragments receive -1 until a row is picked; getBusinessNo also returns -1 for position 0 and
     * for any position outside 1 to 9.
     */
    private int mBusinessNo = -1;
    private FragmentManager mFragmentManager;

    private String[] mBusinessNameArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the first radio button is checked below, because that check runs the
        // listener, which uses the manager.
        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_funds_flow);
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        // The listener is attached before the first child is checked, so the check fires it and a
        // fragment is shown on start.
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);

        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvState.setOnClickListener(onClickListener);

        mBusinessNameArr = getResources().getStringArray(R.array.funds_flow_business_name);
        // The first name is shown at start, matching -1, which getBusinessNo gives for position 0.
        mTvState.setText(mBusinessNameArr[0]);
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
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Fragment fragment = null;
            switch (checkedId) {
                case R.id.rdBtn_current:
                    // Reusing the fragment found by tag keeps its state across tab switches. The
                    // business number is set before showFragment, so a newly created fragment also
                    // gets the current selection.
                    fragment = (FundsFlowFragment) mFragmentManager.findFragmentByTag("current");
                    if (fragment == null) {
                        fragment = FundsFlowFragment.getInstance("current");
                    }
                    ((FundsFlowFragment) fragment).setBusinessNo(mBusinessNo);
                    showFragment(fragment, "current");
                    break;
                case R.id.rdBtn_history:
                    fragment = (FundsFlowFragment) mFragmentManager.findFragmentByTag("history");
                    if (fragment == null) {
                        fragment = FundsFlowFragment.getInstance("history");
                    }
                    ((FundsFlowFragment) fragment).setBusinessNo(mBusinessNo);
                    showFragment(fragment, "history");
                    break;
            }
        }
    };

    /**
     * In one transaction, every held fragment is hidden, then the target is added under its tag
     * or, if already held, shown again. For example, choosing history for the first time hides
     * current and adds history.
     */
    private void showFragment(Fragment showFragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }
        // A null list means nothing has been added yet, so the fragment is added.
        if (fragmentList == null || !fragmentList.contains(showFragment)) {
            fragmentTransaction.add(R.id.fl_container, showFragment, tag);
        } else {
            fragmentTransaction.show(showFragment);
        }
        fragmentTransaction.commit();
    }

    private void showPopupWindow() {
        // A new view and popup are built on each open.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvState = (ListView) view.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes each list row view is a TextView.
                mTvState.setText(((TextView) view).getText().toString());
                mBusinessNo = getBusinessNo(position);
                // Hidden fragments are updated too, so both tabs use the same business number;
                // each held fragment is cast to FundsFlowFragment.
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        ((FundsFlowFragment) fragment).setBusinessNo(mBusinessNo);
                    }
                }
                // Clearing the field lets the next tap build a fresh window.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        StateSelectAdapter stateSelectAdapter = new StateSelectAdapter(mContext);
        lvState.setAdapter(stateSelectAdapter);
        stateSelectAdapter.addDataList(Arrays.asList(mBusinessNameArr));

        // Converts 150 dp to pixels; at a display density of 2.0 this gives 300 px.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()));
        mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable set below, this lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Drops the list below the state label, shifted up by 15 pixels.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * Positions 1 to 9 map to fixed codes that are not contiguous; for example, position 6 gives
     * 304009.
     */
    private int getBusinessNo(int position) {
        int businessNo = -1;
        if (position == 1) {
            businessNo = 304003;
        } else if (position == 2) {
            businessNo = 304004;
        } else if (position == 3) {
            businessNo = 304005;
        } else if (position == 4) {
            businessNo = 304006;
        } else if (position == 5) {
            businessNo = 304007;
        } else if (position == 6) {
            businessNo = 304009;
        } else if (position == 7) {
            businessNo = 304011;
        } else if (position == 8) {
            businessNo = 304013;
        } else if (position == 9) {
            businessNo = 304014;
        }

        return businessNo;
    }

    /**
     * Nothing received here is handled.
     */
    @Override
    protected void onReceiveRep(RepVO vo) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
