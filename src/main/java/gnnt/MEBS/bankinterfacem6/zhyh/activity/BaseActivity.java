/*
 * Activity base that satisfies IPostRepVOToUI by returning itself as the activity. This lets the
 * same result-posting path serve activities as well as the BaseFragment pages.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.activity;

import android.app.Activity;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IPostRepVOToUI;

/**
 * 模块内界面的基类，通讯线程通过它回到UI线程
 */
public class BaseActivity extends Activity implements IPostRepVOToUI {
    @Override
    public Activity getActivity() {
        return this;
    }
}
