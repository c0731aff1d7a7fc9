/*
 * Hosts exactly one child page in R.id.container and swaps it as the login state changes.
 * onViewCreated adds UserCenterFragment when UserService reports a login and UserUnloginFragment
 * otherwise. Both change callbacks remove every current child and add a fresh page in a single
 * transaction.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.List;

/**
 * 用户中心
 */
public class UserManagerFragment extends BaseFragment {

    public static final String TAG = "UserManagerFragment";
    /**
     * Cached in onCreate so all three methods work on the same child manager.
     */
    private FragmentManager mChildFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildFragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // When the child manager has already restored a page into the container, for example after
        // the fragment is recreated, adding another would stack two pages.
        if (mChildFragmentManager.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        if (UserService.getInstance().isLogin()) {
            //用户登录
            UserCenterFragment fragment = new UserCenterFragment();
            transaction.add(R.id.container, fragment, UserCenterFragment.TAG);
        } else {
            UserUnloginFragment fragment = new UserUnloginFragment();
            transaction.add(R.id.container, fragment, UserUnloginFragment.TAG);
        }
        transaction.commit();
    }


    /***
     * 用户登录状态改变
     ***/
    @Override
    public void onUserLoginStatusChanged(boolean isLogin) {
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        // Every child is removed before the new page is added in the same transaction, so the
        // container never shows two pages. Null entries in the list are skipped.
        List<Fragment> fragmentList = mChildFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment == null) {
                    continue;
                }
                transaction.remove(fragment);
            }
        }
        if (isLogin) {
            //用户登录
            UserCenterFragment fragment = new UserCenterFragment();
            transaction.add(R.id.container, fragment, UserCenterFragment.TAG);
        } else {
            UserUnloginFragment fragment = new UserUnloginFragment();
            transaction.add(R.id.container, fragment, UserUnloginFragment.TAG);
        }
        // commitAllowingStateLoss lets the swap run even after the host has saved its state; the
        // change may then be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }


    /***
     * 登录用户切换
     ***/
    @Override
    public void onLoginUserChanged(User currentUser) {
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mChildFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment == null) {
                    continue;
                }

                transaction.remove(fragment);
            }
        }
        //用户登录
        UserCenterFragment fragment = new UserCenterFragment();
        transaction.add(R.id.container, fragment, UserCenterFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
