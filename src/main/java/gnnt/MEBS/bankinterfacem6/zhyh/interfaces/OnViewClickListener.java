/*
 * View click listener that calls onClicke only when ClickSpace.isCanableClick returns true; any
 * other click is dropped silently.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.view.View;

import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;

/**
 * 防重复点击的点击监听
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (ClickSpace.isCanableClick()) {
            onClicke(v);
        }
    }

    public abstract void onClicke(View v);
}
