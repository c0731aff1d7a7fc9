/*
 * Hosts the four bottom tabs as fragments in one container and keeps them in step with the user
 * session. A RadioGroup selection calls showFragment, which hides the other fragments and shows
 * the chosen one, adding it by tag on first use. The activity caches the login flag and the User
 * it last reported to the tabs. checkUserLoginStatus compares UserService's current state with
 * that cache on each resume and on login failure, then notifies each BaseFragment. Trade-day
 * changes from UserService are passed on to every BaseFragment as well.
 */
package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 主界面：首页、求购、供应、我的 四个标签
 */
public class MainActivity extends BaseActivity {
    /** 各界面当前显示的登录状态 */
    private boolean mIsLogin;
    /**
     * The User object last passed to the tabs; it is compared by reference to detect a different
     * login.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user service is set up before BaseActivity registers this screen as its listener.
        UserService.getInstance().initService();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Seeded from the service, so the first onResume finds no change and sends no
        // notification.
        mIsLogin = UserService.getInstance().isLogin();
        mUser = UserService.getInstance().getUser();
        RadioGroup rgTabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_main_home) {
                    showFragment(HomeFragment.TAG_HOME);
                } else if (checkedId == R.id.rb_main_purchase) {
                    showFragment(HomeFragment.TAG_PURCHASE);
                } else if (checkedId == R.id.rb_main_supply) {
                    showFragment(HomeFragment.TAG_SUPPLY);
                } else if (checkedId == R.id.rb_main_user) {
                    showFragment(UserManagerFragment.TAG);
                }
            }
        });
        // Only on a fresh start: checking the home tab fires the listener above, which adds
        // HomeFragment.
        if (savedInstanceState == null) {
            rgTabs.check(R.id.rb_main_home);
        }
    }

    /**
     * Shows the tab's fragment (made on first use) and hides the others.
     */
    private void showFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Null entries are skipped. Every added fragment with a different tag is hidden, so only
        // the chosen tab stays visible.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && !tag.equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // The three home-style tabs share HomeFragment, built for each tag by getInstance;
            // only the user tab has its own class.
            fragment = UserManagerFragment.TAG.equals(tag) ? new UserManagerFragment() : HomeFragment.getInstance(tag);
            transaction.add(R.id.main_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // Now, not later: RadioGroup.check reports the same tab twice.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login or logout made on another screen shows here.
        checkUserLoginStatus(UserService.getInstance().isLogin());
    }

    /**
     * Tells the tabs when the login state or the logged-in user differs from what they show.
     */
    public void checkUserLoginStatus(boolean isLogin) {
        User user = UserService.getInstance().getUser();
        // A change of login state takes priority. For example, logged-out to logged-in sends only
        // onUserLoginStatusChanged(true), not onLoginUserChanged as well.
        if (isLogin != mIsLogin) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onUserLoginStatusChanged(isLogin);
                }
            }
        } else if (isLogin && user != mUser) {
            // The state is unchanged but the User instance differs, for example after logging in
            // again; the tabs receive the new user.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onLoginUserChanged(user);
                }
            }
        }
        // The cache is updated in every case, so each change is reported only once.
        mIsLogin = isLogin;
        mUser = user;
    }

    @Override
    public void onLoginFailure(long retCode, String retMessage) {
        // Unlike BaseActivity's version, this screen stays open; it moves the tabs to the
        // logged-out state and shows the server message.
        checkUserLoginStatus(false);
        DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), retMessage,
                getString(R.string.ensure), null, -1).show();
    }

    @Override
    public void onTradeDayChanged() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onTradeDayChanged();
            }
        }
    }

    /**
     * This activity sends no requests of its own, so there is no reply to handle.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    @Override
    public boolean isNeedUserLogin() {
        // The main screen can be reached without logging in.
        return false;
    }
}
