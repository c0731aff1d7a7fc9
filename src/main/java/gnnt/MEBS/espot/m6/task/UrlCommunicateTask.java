/*
 * Wraps one request/response exchange as a Task. run posts the ReqVO to the configured URL through
 * HTTPCommunicate and hands the returned RepVO to the IPostRepVOToUI it was built with. When the
 * receiving Activity is gone or finishing, the response is not posted. Instead, if
 * isDisplayMessage was set and the Activity object is still reachable, the result message is shown
 * in a dialog on the UI thread. needExecuteImmediate and info expose the constructor flag and an
 * XML dump of the request to whatever runs the task.
 */
package gnnt.MEBS.espot.m6.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Method;

/**
 * 通讯任务封装类
 */
public class UrlCommunicateTask extends Task {

    // 日志保存标签
    private String tag = this.getClass().getName();
    /**
     * Endpoint handed to HTTPCommunicate; the request body comes from reqVO.
     */
    private final String url;
    private ReqVO reqVO;
    private boolean needExecuteImmediate = false;
    private boolean isDisplayMessage = false;

    /**
     * @param isNeedImmediate true先执行
     */
    public UrlCommunicateTask(String url, IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean isNeedImmediate) {
        // Delegates with isDisplayMessage false, so no dialog is shown once the screen is closed.
        this(url, postRepVOToUI, reqVO, isNeedImmediate, false);
    }

    public UrlCommunicateTask(String url, IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        // Delegates with both flags false.
        this(url, postRepVOToUI, reqVO, false);
    }

    /**
     * @param isNeedImmediate      true先执行
     * @param isDisplayMessage     true为界面已关闭时,有返回数据时,弹出对话框显示返回消息
     */
    public UrlCommunicateTask(String url, IPostRepVOToUI postRepVOToUI, ReqVO reqVO,
                              boolean isNeedImmediate, boolean isDisplayMessage) {
        super(postRepVOToUI);
        // reqVO is required because run and info both dereference it.
        if (reqVO == null) {
            throw new IllegalArgumentException("reqVO is null");
        }
        this.url = url;
        this.isDisplayMessage = isDisplayMessage;
        this.reqVO = reqVO;
        this.needExecuteImmediate = isNeedImmediate;
    }

    @Override
    public boolean needExecuteImmediate() {
        return needExecuteImmediate;
    }

    @Override
    public String info() {
        return "通讯请求包内容［" + reqVO.toXmlString() + "]";
    }

    @Override
    public void run() {
        HTTPCommunicate hc = new HTTPCommunicate(url);
        hc.setIncludeNullTag(false);
        RepVO repVO = hc.getResponseVO(reqVO);
        GnntLog.d(tag, repVO.toString());
        // The Activity is read only after the blocking request returns, since the user may have
        // left the screen while waiting.
        Activity activity = this.getPostRepVOToUI().getActivity();
        if (activity == null || activity.isFinishing()) {// Activity被销毁了
            if (isDisplayMessage && postRepVOToUI.getActivity() != null) {
                Activity baseActivity = postRepVOToUI.getActivity();
                baseActivity.runOnUiThread(new UIDisplayMessageRunnable(baseActivity, repVO));
            }
        } else {
            // dialog is inherited from Task and is dismissed before the response is delivered.
            if (dialog != null) {
                dialog.dismiss();
            }
            postRepVOToUI.postRepVOToUI(repVO);
        }
    }

    /**
     * 弹出对话框显示返回的消息
     */
    private class UIDisplayMessageRunnable implements Runnable {

        private Activity baseActivity;
        private RepVO repVO;

        public UIDisplayMessageRunnable(Activity baseActivity, RepVO repVO) {
            this.baseActivity = baseActivity;
            this.repVO = repVO;
        }

        @Override
        public void run() {
            // getResult and getRetMessage are found by reflection with getDeclaredMethod, which
            // sees only methods declared on the runtime class itself. A missing method, a null
            // result or a non-String message lands in the catch and is only logged, so no dialog
            // appears.
            try {
                Method resultMethod = repVO.getClass().getDeclaredMethod("getResult");
                Object result = resultMethod.invoke(repVO);
                Class<?> resultClass = result.getClass();
                Method retMessageMethod = resultClass.getDeclaredMethod("getRetMessage");
                String retMessage = (String) retMessageMethod.invoke(result);
                Dialog dialog = DialogTool
                        .createMessageDialog(baseActivity,
                                baseActivity.getString(R.string.confirmDialogTitle),
                                retMessage,
                                baseActivity.getString(R.string.ensure),
                                new DialogInterface.OnClickListener() {
                                    // The button has no action beyond what DialogTool gives it.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, -1);
                dialog.show();
            } catch (Exception e) {
                GnntLog.w(tag, "UIDisplayMessageRunnable error ，error info ：" + e.getMessage());
            }
        }
    }

}
