/*
 * Contract for a screen that takes replies from tasks running off the UI thread and also exposes
 * its Activity.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 接收任务返回包的界面
 */
public interface IPostRepVOToUI {

    /**
     * 投递返回包（任务在工作线程中调用）
     */
    void postRepVOToUI(RepVO repVO);

    Activity getActivity();
}
