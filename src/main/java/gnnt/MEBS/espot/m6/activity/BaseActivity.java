/*
 * Gives every screen a shared way to receive server replies and session events. Task replies
 * arrive through postRepVOToUI on whatever thread the task used. A login-verification failure code
 * goes to UserService; every other reply is posted to the UI thread and passed to the subclass's
 * onReceiveRep unless the screen is finishing. Each instance registers with UserService in
 * onCreate and unregisters in onDestroy, so onLoginFailure and onTradeDayChanged can reach it only
 * while it exists.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

/**
 * Base of the app's activities: receives replies from tasks (on any thread) and hands them to
 * onReceiveRep on the UI thread; listens to UserService for login failure and trade-day change.
 */
public abstract class BaseActivity extends FragmentActivity implements IPostRepVOToUI {
    private static final String TAG = "BaseActivity";

    /**
     * Set to this in onCreate; subclasses use it for toasts, dialogs and inflaters.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        UserService.getInstance().registerStateChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        UserService.getInstance().unRegisterStateChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        // As in BaseFragment: a login-verification failure goes to UserService, not onReceiveRep.
        try {
            // The reply class is not known here, so getResult, getRetMessage and getRetCode are
            // looked up by reflection. getDeclaredMethod finds only methods declared on that exact
            // class. Any lookup, invoke or cast failure is logged, and the reply then goes on to
            // onReceiveRep as usual.
            Method getResult = repVO.getClass().getDeclaredMethod("getResult");
            Object result = getResult.invoke(repVO);
            String errorMsg = (String) result.getClass().getDeclaredMethod("getRetMessage").invoke(result);
            long ret = (Long) result.getClass().getDeclaredMethod("getRetCode").invoke(result);
            // Returning here means onReceiveRep never sees this reply.
            if (Config.LOGIN_VERIFY_FAIL.contains(ret)) {
                UserService.getInstance().loginFailure(ret, errorMsg);
                return;
            }
        } catch (Exception e) {
            GnntLog.e(TAG, e.getMessage());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply can arrive after finish(); skipping it keeps a closing screen's views
                // untouched.
                if (!isFinishing()) {
                    onReceiveRep(repVO);
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 收到来自服务器的响应（UI线程）
     */
    protected abstract void onReceiveRep(RepVO repVO);

    /**
     * 本页面是否需要用户登录
     */
    public abstract boolean isNeedUserLogin();

    /**
     * 用户登录失效（被踢、会话过期）：需要登录的页面关闭
     */
    public void onLoginFailure(long retCode, String retMessage) {
        // Screens usable without login stay open; MainActivity overrides this method to refresh
        // its tabs instead.
        if (isNeedUserLogin()) {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 切换交易日
     */
    public void onTradeDayChanged() {
    }
}
