/*
 * Runs one request off the UI thread and delivers the reply on it. The subclass builds the request
 * in runOnPost on the worker thread. run sends it through the shared HTTPCommunicate, then on the
 * activity's UI thread closes any progress dialog and reads the reply's result code by reflection.
 * An invalid trader session goes to the framework's loginInvalid, and anything else goes to
 * runOnUI. Dismissing a cancelable dialog early sets mIsStop, which drops the reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IPostRepVOToUI;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.CommonUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

public abstract class PostThread extends Thread{
    /**
     * Checked once, after the response arrives; it does not interrupt a request already in flight.
     */
    protected boolean mIsStop = false;
    private IPostRepVOToUI mIPostRepVOToUI;
    protected HTTPCommunicate mHttpCommunicate;
    private ProgressDialog mProgressDialog;

    public static final String LOAD_TITLE = "通讯中，请稍后..";

    /**
     * The dialog is always cancelable here. The thread starts in this constructor, before any
     * subclass constructor body runs. The dialog is also shown here, so construct on the UI
     * thread.
     */
    public PostThread(IPostRepVOToUI pIPostRepVOToUI){
        this.mIPostRepVOToUI = pIPostRepVOToUI;
        this.mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        initProgressDialog(pIPostRepVOToUI.getActivity() ,true);
        start();
    }

    /**
     * With pIsDisplayProgressDialog false, mProgressDialog stays null, and every later use of it
     * checks for null.
     */
    public PostThread(IPostRepVOToUI pIPostRepVOToUI, boolean pIsDisplayProgressDialog, boolean isCancelable){
        this.mIPostRepVOToUI = pIPostRepVOToUI;
        this.mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        if(pIsDisplayProgressDialog){
            initProgressDialog(pIPostRepVOToUI.getActivity(), isCancelable);
        }
        start();
    }

    /**
     * 初始化对话框
     * @param activity
     * @param isCancelable
     */
    private void initProgressDialog(Activity activity, boolean isCancelable){
        mProgressDialog = ProgressDialog.show(activity ,null, LOAD_TITLE);
        // Only the cancelable branch sets the dismiss listener, so a non-cancelable dialog never
        // sets mIsStop.
        if(isCancelable){
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsStop = true;
                }
            });
        }else {
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

    }

    @Override
    public final void run() {
        try {
            final ReqVO reqVO = runOnPost();
            final RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
            if (mIsStop) return;
            mIPostRepVOToUI.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        //通过反射得到 repVO 的 getResult() 方法
                        Method getResult = repVO.getClass().getDeclaredMethod("getResult");
                        Object object = getResult.invoke(repVO);
                        Class<?> temp = object.getClass();
                        // getDeclaredMethod sees only methods declared on that exact class, so
                        // getResult, getRetcode and getRetMessage cannot be inherited.
                        Method getRetcode = temp.getDeclaredMethod("getRetcode");
                        Method getRetMessage = temp.getDeclaredMethod("getRetMessage");

                        // The cast unboxes, so getRetcode must yield a Long; anything else throws
                        // and is logged below, skipping runOnUI.
                        long retcode = (long) getRetcode.invoke(object);
                        String retcodeMsg = (String) getRetMessage.invoke(object);
                        boolean isTraderUserInvalid = CommonUtil.isTraderUserInvalid(retcode);
                        if (isTraderUserInvalid) {
                            MemoryData.getInstance().getI_FrameworkInterface().loginInvalid(retcode, retcodeMsg);
                        } else {
                            runOnUI(repVO , reqVO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GnntLog.e(PostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are logged here and the dialog is
            // closed; neither runOnUI nor loginInvalid is called.
            e.printStackTrace();
            GnntLog.e(PostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    protected abstract void runOnUI(RepVO repVO, ReqVO reqVO);

    protected abstract ReqVO runOnPost();
}
