/*
 * Follows PostThread's worker-to-UI request flow, but the caller supplies the progress dialog so
 * it can stay on screen across a chain of requests. The constructor configures and shows that
 * dialog, then starts the thread. A successful reply reaches runOnUI with the dialog still
 * showing, and the subclass ends the chain with closeProgressDialog. Here the dialog is closed
 * only on a login-invalid result or on a failure before the UI hand-off.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.thread;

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

public abstract class SequencePostThread extends Thread{
    protected boolean mIsStop = false;
    private IPostRepVOToUI mIPostRepVOToUI;
    protected HTTPCommunicate mHttpCommunicate;
    private ProgressDialog mProgressDialog;


    public SequencePostThread(IPostRepVOToUI pIPostRepVOToUI, ProgressDialog progressDialog){
        this.mIPostRepVOToUI = pIPostRepVOToUI;
        this.mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        mProgressDialog = progressDialog;
        //添加上新的dialog监听，如果关闭了dialog，就不进入界面
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A dialog holds one dismiss listener, so this replaces any listener an earlier thread set
        // on the same dialog; only this thread's flag is set on dismiss.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsStop = true;
            }
        });
        // The dialog may already be showing from an earlier request in the chain; it is shown only
        // if it is not.
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }


        start();
    }

    /**
     * With isCancelable false, back-press cannot close the dialog and no dismiss listener is set
     * here, so this thread's mIsStop stays false and the reply reaches the UI thread.
     */
    public SequencePostThread(IPostRepVOToUI pIPostRepVOToUI, ProgressDialog progressDialog, boolean isCancelable){
        this.mIPostRepVOToUI = pIPostRepVOToUI;
        this.mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        mProgressDialog = progressDialog;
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
        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        start();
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
                        //通过反射得到 repVO 的 getResult() 方法
                        Method getResult = repVO.getClass().getDeclaredMethod("getResult");
                        Object object = getResult.invoke(repVO);
                        Class<?> temp = object.getClass();
                        Method getRetcode = temp.getDeclaredMethod("getRetcode");
                        Method getRetMessage = temp.getDeclaredMethod("getRetMessage");

                        // Must yield a Long to unbox, and getDeclaredMethod requires these getters
                        // to be declared on the result class itself.
                        long retcode = (long) getRetcode.invoke(object);
                        String retcodeMsg = (String) getRetMessage.invoke(object);
                        boolean isTraderUserInvalid = CommonUtil.isTraderUserInvalid(retcode);
                        if (isTraderUserInvalid) {
                            // The chain stops here, so the dialog is closed before handing off to
                            // loginInvalid.
                            mProgressDialog.dismiss();
                            MemoryData.getInstance().getI_FrameworkInterface().loginInvalid(retcode, retcodeMsg);
                        } else {
                            // Nothing closes the dialog before this call; runOnUI must call
                            // closeProgressDialog when the chain ends.
                            runOnUI(repVO , reqVO);
                        }
                    } catch (Exception e) {
                        // A reflection or runOnUI failure is logged here, and the dialog's state
                        // is not changed.
                        e.printStackTrace();
                        GnntLog.e(SequencePostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(SequencePostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
            // A failure in runOnPost or in sending the request is logged and the dialog closed,
            // which ends the chain.
            closeProgressDialog();
        }
    }

    protected abstract void runOnUI(RepVO repVO, ReqVO reqVO);

    protected abstract ReqVO runOnPost();

    /**
     * Dismisses only if the dialog exists and is showing, so repeat calls do nothing.
     */
    protected void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
