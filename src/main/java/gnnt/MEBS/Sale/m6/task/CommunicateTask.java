/*
 * Runs one request as a queued task. It sends the ReqVO over an HTTP channel and reads the
 * result's code and message by reflection. It then either hands the RepVO to the IPostRepVOToUI
 * receiver or, for the listed return codes, stops task acceptance and shows a re-login or message
 * dialog on the UI thread instead. The channel comes from setHttpCommunicate or, when none is set,
 * from the shared MemoryData.
 */
package gnnt.MEBS.Sale.m6.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.m6.Config;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.fragment.MainFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.PendingOrderMainFragment;
import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommunicateTask extends Task {

    /**
     * Returned by needExecuteImmediate; it stays false unless the three-argument constructor sets
     * it.
     */
    private boolean mNeedExecuteImmediate = false;

    /**
     * Optional per-task channel; null means run falls back to the one held by MemoryData.
     */
    private HTTPCommunicate mHttpCommunicate = null;

    /**
     * 请求包VO
     */
    private ReqVO mReqVO;

    /**
     * 以TAG标记标志响应VO状态
     */
    private String mTag;

    /**
     * Set on the UI thread during the re-login path and read later by the dialog's OK handler,
     * which is why it is a field rather than a local.
     */
    private Fragment mFragment = null;

    /**
     * Rejects a null request up front, since info and run dereference it without further checks.
     */
    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
        super(postRepVOToUI);
        if (reqVO == null)
            throw new IllegalArgumentException("reqVO is null");

        mReqVO = reqVO;
        mNeedExecuteImmediate = needExecuteImmediate;
    }

    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        this(postRepVOToUI, reqVO, false);
    }

    public void setHttpCommunicate(HTTPCommunicate httpCommunicate) {
        mHttpCommunicate = httpCommunicate;
    }

    /**
     * 是否需要立即执行
     */
    @Override
    public boolean needExecuteImmediate() {
        return mNeedExecuteImmediate;
    }

    @Override
    public String info() {
        return "通讯请求包内容［" + mReqVO.toXmlString() + "]";
    }

    @Override
    public void run() {
        // A channel given through setHttpCommunicate takes precedence over the shared one.
        HTTPCommunicate httpCommunicate = mHttpCommunicate;
        if (httpCommunicate == null) {
            httpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        }
        RepVO response = httpCommunicate.getResponseVO(mReqVO);

        GnntLog.d(getClass().getName(), response.toString());

        try {
            // The response must declare getResult, and its result must declare getRetMessage and
            // getRetcode. Any lookup or invoke failure lands in the catch below, which only logs
            // it and lets the response be posted normally.
            Method getResultMethod = response.getClass().getDeclaredMethod("getResult");
            Object resultObj = getResultMethod.invoke(response);

            Class resultCls = resultObj.getClass();

            // A null or empty tag leaves the result untouched, and a result class without a TAG
            // field only prints the stack trace before processing continues.
            if (!TextUtils.isEmpty(mTag)) {
                try {
                    Field fieldTag = resultCls.getDeclaredField("TAG");
                    fieldTag.setAccessible(true);
                    fieldTag.set(resultObj, mTag);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }

            Method getRetMessageMethod = resultCls.getDeclaredMethod("getRetMessage");
            Method getRetCodeMethod = resultCls.getDeclaredMethod("getRetcode");

            String retMessage = (String) getRetMessageMethod.invoke(resultObj);

            final long retCode = (Long) getRetCodeMethod.invoke(resultObj);
            final long finalRetCode = retCode;

            final String finalRetMessage = retMessage;

            // These three codes and any code in Config.LOGIN_TIMEOUTS divert the response: task
            // acceptance is switched off in MemoryData and the response is never posted to the
            // receiver.
            if (retCode == -102130040004L || retCode == -102130040005L || retCode == -102130040002L || Config.LOGIN_TIMEOUTS.contains(retCode)) {
                MemoryData.getInstance().setAcceptTaskFlag(false);
                final Activity activity = this.postRepVOToUI.getActivity();

                // With no activity there is nowhere to show a dialog, so the task ends silently.
                if (activity == null) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                        I_TradeManagementInterface tradeManagementInterface = null;

                        if (frameworkInterface != null) {
                            tradeManagementInterface = frameworkInterface.getTradeManagementInterfaceDao();
                        }

                        // With no current fragment the framework's re-login dialog is the only
                        // feedback; the long code is narrowed to int for it.
                        Fragment fragment = MemoryData.getInstance().getCurFragment();
                        if (fragment == null) {
                            if (tradeManagementInterface != null) {
                                tradeManagementInterface.displayReLoginDialog((int) finalRetCode, finalRetMessage);
                            }
                            return;
                        }

                        mFragment = fragment.getParentFragment();

                        if (mFragment == null) {
                            return;
                        }

                        // Walks up to the ManagerFragment. If the current fragment's parent is a
                        // MainFragment M, mFragment becomes M's parent and tmp_fragment M's
                        // grandparent. If the parent is already a ManagerFragment, tmp_fragment is
                        // one level above it.
                        Fragment tmp_fragment = null;

                        if (mFragment instanceof ManagerFragment) {
                            tmp_fragment = mFragment.getParentFragment();
                        } else if (mFragment instanceof MainFragment || mFragment instanceof PendingOrderMainFragment) {
                            tmp_fragment = mFragment.getParentFragment().getParentFragment();
                            mFragment = mFragment.getParentFragment();
                        }

                        // Stops the manager's system-time query thread, if there is one, before
                        // any dialog appears.
                        SysTimeQueryThread sysTimeQueryThread = ((ManagerFragment) mFragment).getSysTimeQueryThread();
                        if (sysTimeQueryThread != null) {
                            sysTimeQueryThread.pleaseStop();
                        }

                        // A host that implements I_Fragment gets the framework's re-login dialog.
                        // Otherwise a local message dialog is shown whose OK button pops one entry
                        // off the manager's back stack when it holds any.
                        if (tmp_fragment != null && tmp_fragment instanceof I_Fragment) {
                            if (tradeManagementInterface != null) {
                                tradeManagementInterface.displayReLoginDialog((int) finalRetCode, finalRetMessage);
                            }
                        } else {
                            Dialog dialog = DialogTool.createMessageDialog(activity, activity.getString(R.string.sm6_confirm_dialog_title), finalRetMessage, activity.getString(R.string.sm6_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 返回上一层碎片
                                    if (mFragment.getFragmentManager().getBackStackEntryCount() > 0) {
                                        mFragment.getFragmentManager().popBackStack();
                                    }
                                }
                            }, -1);
                            dialog.show();
                        }
                    }
                });
                return;
            }
        } catch (Exception e) {
            GnntLog.e(getClass().getName(), e.getMessage());
        }

        // Normal path, also reached after a reflection failure: responses for a missing or
        // finishing activity are dropped, and the inherited dialog is dismissed before delivery.
        Activity activity = postRepVOToUI.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        postRepVOToUI.postRepVOToUI(response);
    }

    /**
     * Must be called before run; the value is written into the result's TAG field so the response
     * state can be marked for its receiver.
     */
    public void setTag(String tag) {
        mTag = tag;
    }
}
