/*
 * Host for the funds pages. onCreate reads the function key from its arguments and builds the page
 * list once. onCreateView adds each page as a child fragment with only the first one visible, and
 * builds one tab per page, showing the tab row only when there are two or more pages. It then
 * starts a bank-info query. On success the banks are stored in MemoryData and every page's update
 * runs; on failure the server message is shown. gotoFragment switches pages with hide and show and
 * records the current index in mCurrent.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.SetMainBankFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IRequestBankInfoComplete;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.RequestBankInfoUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 按功能键（参数 "functionKey"）显示对应页面；多个页面时上方显示页签
 */
public class FundWorkFragment extends Fragment implements IViewPager, IRequestBankInfoComplete {
    private final List<BaseFragment> mPages = new ArrayList<>();
    private LinearLayout mLlTabs;
    private int mCurrent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist and carry "functionKey". A key that matches no branch below leaves
        // mPages empty, so no tab and no page appear.
        E_M6FundsFunctionKey key = (E_M6FundsFunctionKey) getArguments().getSerializable("functionKey");
        if (key == E_M6FundsFunctionKey.Regest) {
            mPages.add(new RegestFragment());
            // Regest is the only branch that yields two pages, with signing first and the
            // main-bank page second, so it alone shows the tab row.
            mPages.add(new SetMainBankFragment());
        } else if (key == E_M6FundsFunctionKey.FundFlow) {
            mPages.add(new BankFlowFragment());
        } else if (key == E_M6FundsFunctionKey.FundTransfer) {
            mPages.add(new FundTransferFragment());
        } else if (key == E_M6FundsFunctionKey.UserToatlAsset) {
            mPages.add(new TotalAssetFragment());
        } else if (key == E_M6FundsFunctionKey.UserInfo || key == E_M6FundsFunctionKey.ChangeUserInfo) {
            // Both keys share one page type, and the flag is true only for ChangeUserInfo.
            mPages.add(UserInfoFragment.newInstance(key == E_M6FundsFunctionKey.ChangeUserInfo));
        } else if (key == E_M6FundsFunctionKey.ChangeFundPwd) {
            mPages.add(new ChangeFundPwdFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_fund_work_layout, container, false);
        mLlTabs = (LinearLayout) view.findViewById(R.id.m6b_ll_tabs);
        mLlTabs.setVisibility(mPages.size() > 1 ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.size(); i++) {
            // The loop index is copied into a final local so each tab's listener keeps its own
            // position.
            final int position = i;
            // The tab is inflated against mLlTabs for its layout params but not attached, and it
            // is then added explicitly below.
            TextView tab = (TextView) inflater.inflate(R.layout.m6b_tab_item_layout, mLlTabs, false);
            tab.setText(mPages.get(i).getPagerTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoFragment(position);
                }
            });
            mLlTabs.addView(tab);
            // Pages that are already attached are not added twice. Among newly added pages, all
            // after index 0 start hidden, so only the first shows.
            if (!mPages.get(i).isAdded()) {
                transaction.add(R.id.m6b_fl_fund_work, mPages.get(i));
                if (i > 0) {
                    transaction.hide(mPages.get(i));
                }
            }
        }
        transaction.commit();
        // selectTab also writes mCurrent, so a recreated view highlights the index that was
        // current before.
        selectTab(mCurrent);
        requestBankInfo();
        return view;
    }

    /**
     * 查询银行信息，完成后通知各页面更新
     */
    public void requestBankInfo() {
        new RequestBankInfoUtil(this).requestBankInfoThread(getActivity());
    }

    @Override
    public void gotoFragment(int position) {
        // Positions that are out of range or already current are ignored, so tapping the active
        // tab commits nothing.
        if (position < 0 || position >= mPages.size() || position == mCurrent) {
            return;
        }
        getChildFragmentManager().beginTransaction().hide(mPages.get(mCurrent)).show(mPages.get(position)).commit();
        selectTab(position);
        // The newly shown page is told that it is visible to the user.
        mPages.get(position).setUserVisibleHint(true);
    }

    private void selectTab(int position) {
        mCurrent = position;
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            // Highlighting goes by index alone, so the tab order must match the mPages order.
            mLlTabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onSuccessed(BanksInfoQueryRepVO repVO) {
        // A missing result list stores null, and the pages then see no banks.
        MemoryData.getInstance().setBankInfos(repVO.getResultList() == null ? null : repVO.getResultList().getREC());
        for (BaseFragment page : mPages) {
            // Hidden pages are updated too, so each one is current when it is switched to.
            page.update();
        }
    }

    @Override
    public void onFailed(BanksInfoQueryRepVO repVO) {
        // The dialog is skipped once this fragment has detached, because it needs getActivity.
        if (isAdded()) {
            DialogUtil.showDialog(getActivity(), repVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
        }
    }

    /**
     * Nothing needs to happen after either outcome.
     */
    @Override
    public void onFinally(BanksInfoQueryRepVO repVO) {
    }
}
