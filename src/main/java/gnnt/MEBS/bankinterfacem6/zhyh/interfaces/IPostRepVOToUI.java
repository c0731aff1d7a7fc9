/*
 * Supplies the Activity through which a request's result reaches the screen.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import android.app.Activity;

/**
 * 通讯线程把结果送回界面时使用的宿主
 */
public interface IPostRepVOToUI {
    Activity getActivity();
}
