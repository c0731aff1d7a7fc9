/*
 * Reads the return code and message from any reply by reflection, calling getResult, then
 * getRetMessage and getRetCode on the result object. The reply type therefore needs no shared
 * interface. getDeclaredMethod only finds methods declared on the reply class itself. If a lookup
 * or the cast fails, the exception is logged and the reply still goes to onReceiveRep. mContext is
 * captured in onCreate for subclasses to use once the fragment is created.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

/**
 * Base for dialog fragments that receive server responses, the same way as BaseFragment: a
 * login-verification failure goes to UserService, any other reply reaches onReceiveRep on the UI
 * thread.
 */
public abstract class BaseDialogFragment extends DialogFragment implements IPostRepVOToUI {
    private static final String TAG = "BaseDialogFragment";
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void postRepVOToUI(final RepVO repVO) {
        try {
            Method getResult = repVO.getClass().getDeclaredMethod("getResult");
            Object result = getResult.invoke(repVO);
            String errorMsg = (String) result.getClass().getDeclaredMethod("getRetMessage").invoke(result);
            // The cast to Long works because Method.invoke boxes a primitive long return value.
            long ret = (Long) result.getClass().getDeclaredMethod("getRetCode").invoke(result);
            // A matching code ends handling here, so onReceiveRep never sees that reply.
            if (Config.LOGIN_VERIFY_FAIL.contains(ret)) {
                UserService.getInstance().loginFailure(ret, errorMsg);
                return;
            }
        } catch (Exception e) {
            GnntLog.e(TAG, e.getMessage());
        }
        // With no activity (the fragment is detached) the reply is dropped, because there is no UI
        // thread to post to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs, since the fragment can be removed
                    // between posting and running.
                    if (isAdded() && !isRemoving()) {
                        onReceiveRep(repVO);
                    }
                }
            });
        }
    }

    /**
     * 收到来自服务器的响应
     */
    protected abstract void onReceiveRep(RepVO repVO);
}
