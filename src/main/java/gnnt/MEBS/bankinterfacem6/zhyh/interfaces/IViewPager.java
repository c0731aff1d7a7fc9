/*
 * Lets a page ask its host to show another page by position.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

/**
 * 多页面宿主，可切换到指定页
 */
public interface IViewPager {
    void gotoFragment(int position);
}
