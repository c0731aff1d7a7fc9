/*
 * A base screen that is its own IPostRepVOToUI, so it can be handed to request tasks directly.
 * Each RepVO it receives is forwarded to a PostRepVOToUIHandler created in onCreate, which
 * subclasses feed with a listener.
 */
package gnnt.MEBS.Sale.m6.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

public class BaseActivity extends FragmentActivity implements IPostRepVOToUI {

    /**
     * 标记类名，在子类中不需要重新定义
     */
    protected String mTag = getClass().getName();

    /**
     * 响应包投递处理器
     */
    private PostRepVOToUIHandler mPostRepVOToUIHandler;

    /**
     * 设置请求到响应包回调接口
     *
     * @param listener 响应接口
     */
    protected void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
        // Only valid after onCreate, because the handler is created there; calling it earlier
        // dereferences null.
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostRepVOToUIHandler = new PostRepVOToUIHandler();
    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        // Delivery goes through the handler rather than straight to the listener.
        mPostRepVOToUIHandler.postRepVOToUI(repVO);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy without a completed onCreate; clearing the listener
        // detaches the subclass before the activity goes away.
        if (mPostRepVOToUIHandler != null) {
            mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
