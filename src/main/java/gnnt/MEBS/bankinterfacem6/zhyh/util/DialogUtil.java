/*
 * Shows a single app-wide alert dialog with a fixed title and one or two buttons. The static
 * mDialog tracks the dialog currently open, and a new request is refused while it is showing and
 * its owning activity is still alive. The dismiss listener clears mDialog so the next request can
 * proceed. Both showDialog overloads are synchronized on the class.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * dialog 弹窗工具类
 */


public class DialogUtil {
    public enum E_BtnType {
        DoubleBtn,
        SingleBtn
    }

    public static Dialog mDialog;

    public final static String DIALOG_TITLE = "信息提示";

    /**
     * Unwraps ContextWrapper layers until an Activity is reached; a context with no Activity
     * underneath counts as not closed.
     */
    private static boolean isOwnerClosed(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    /**
     * 保证全局 Dialog 只开启一个
     *
     * @param context
     * @param message
     * @param e_BtnType
     */
    public static synchronized void showDialog(Context context, String message, E_BtnType e_BtnType, DialogInterface.OnClickListener OnClickListener) {
        // A dialog whose activity is finishing or destroyed no longer blocks, so a new one can
        // replace it.
        if (mDialog != null && mDialog.isShowing() && !isOwnerClosed(mDialog)) {
            GnntLog.e(DialogUtil.class.getName(), "全局dialog开启失败");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DIALOG_TITLE);
        // The concatenation turns a null message into the text null instead of failing.
        builder.setMessage("" + message);

        if (e_BtnType == E_BtnType.DoubleBtn) {
            builder.setNegativeButton("取消", OnClickListener);
        }
        // Both buttons share the one listener, which can tell them apart by its which argument.
        builder.setPositiveButton("确认", OnClickListener);
        mDialog = builder.create();
        // Back-press cannot close the dialog; only a button can.
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        mDialog.show();
    }
    /**
     * 保证全局 Dialog 只开启一个
     *
     * @param context
     * @param message
     * @param e_BtnType
     */
    public static synchronized void showDialog(Context context, String message, E_BtnType e_BtnType) {
        if (mDialog != null && mDialog.isShowing() && !isOwnerClosed(mDialog)) {
            GnntLog.e(DialogUtil.class.getName(), "全局dialog开启失败");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DIALOG_TITLE);
        builder.setMessage("" + message);

        if (e_BtnType == E_BtnType.DoubleBtn) {
            // With null listeners, the buttons just close the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.setPositiveButton("确认", null);
        mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        mDialog.show();
    }
}
