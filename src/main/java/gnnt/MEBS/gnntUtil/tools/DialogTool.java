/*
 * Builds AlertDialogs with one or two buttons over a shared builder that sets title and message
 * and makes the dialog non-cancelable. The dialog is returned unshown, so callers must call show
 * on it.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框工具；icon 为 -1 时不显示图标
 */
public class DialogTool {

    /** 一个按钮的提示框 */
    public static Dialog createMessageDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener, int icon) {
        AlertDialog.Builder builder = builder(context, title, message, icon);
        builder.setPositiveButton(buttonText, listener);
        return builder.create();
    }

    /** 确定、取消两个按钮的提示框 */
    public static Dialog createConfirmDialog(Context context, String title, String message, String positiveText,
            String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, int icon) {
        AlertDialog.Builder builder = builder(context, title, message, icon);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(false);
        // -1 means no icon; any other value goes to setIcon as a resource id.
        if (icon != -1)
            builder.setIcon(icon);
        return builder;
    }
}
