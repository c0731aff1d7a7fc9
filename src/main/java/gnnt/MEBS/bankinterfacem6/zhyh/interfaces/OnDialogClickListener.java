/*
 * Dialog button listener that forwards a click to onClicke only when ClickSpace.isCanableClick
 * allows it. Subclasses put their handling in onClicke, not onClick.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.content.DialogInterface;

import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;

/**
 * 防重复点击的对话框按钮监听
 */
public abstract class OnDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ClickSpace.isCanableClick()) {
            onClicke(dialog, which);
        }
    }

    public abstract void onClicke(DialogInterface dialog, int which);
}
