/*
 * Base for the funds pages. Each subclass sets pagerTitle in its constructor for its tab, and
 * overrides update to react after FundWorkFragment has stored fresh bank info.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.support.v4.app.Fragment;

import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IPostRepVOToUI;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;

/**
 * 资金管理各页面的基类，页面由 FundWorkFragment 承载
 */
public abstract class BaseFragment extends Fragment implements IPostRepVOToUI {
    /**
     * getClass runs on the actual instance, so this holds the concrete subclass's full name.
     */
    protected String tag = getClass().getName();
    /**
     * 页面标题，显示在页签上
     */
    protected String pagerTitle;

    public String getPagerTitle() {
        return pagerTitle;
    }

    /**
     * 承载本页面的多页面宿主，没有时返回null
     */
    protected IViewPager getIViewPager() {
        Fragment parent = getParentFragment();
        // Only a parent fragment that implements IViewPager counts. An activity host or any other
        // parent gives null.
        return parent instanceof IViewPager ? (IViewPager) parent : null;
    }

    /**
     * 公共数据（银行信息）更新后调用
     */
    public void update() {
    }
}
