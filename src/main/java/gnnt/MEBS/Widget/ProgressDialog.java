/*
 * Platform progress dialog preset with a loading message that does not close when the user touches
 * outside it.
 */
package gnnt.MEBS.Widget;

import android.content.Context;

/**
 * 加载中的等待框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setMessage("加载中…");
        setCanceledOnTouchOutside(false);
    }
}
