/*
 * Base for the sale module's fragments. Task responses arrive through postRepVOToUI and are handed
 * to PostRepVOToUIHandler, which delivers them to onReceiveRepVO for subclasses to override.
 * onResume records the fragment and its activity in MemoryData, so shared-data reloads reach
 * onDataRefresh. communicate builds a CommunicateTask for a URL and queues it in MemoryData's
 * pool.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;

/**
 * 发售模块碎片基类：发送请求，在UI线程接收返回包，记录当前页面
 */
public class BaseFragment extends Fragment implements IPostRepVOToUI, OnReceiveRepVOListener {

    private final PostRepVOToUIHandler mPostRepVOToUIHandler = new PostRepVOToUIHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and cleared in onDestroy, which limits how long the handler holds this
        // fragment as its listener.
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MemoryData.getInstance().setCurFragment(this);
        MemoryData.getInstance().setActivity(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Only if this page is still current, the current page falls back to the parent container,
        // which may be null at the top level.
        if (MemoryData.getInstance().getCurFragment() == this)
            MemoryData.getInstance().setCurFragment(getParentFragment());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPostRepVOToUIHandler.setOnReceiveRepVOListener(null);
        super.onDestroy();
    }

    @Override
    public void postRepVOToUI(RepVO repVO) {
        mPostRepVOToUIHandler.postRepVOToUI(repVO);
    }

    /**
     * 收到返回包（UI线程）
     */
    @Override
    public void onReceiveRepVO(RepVO repVO) {
    }

    /**
     * 共享数据（商品）已重新加载（UI线程）
     */
    public void onDataRefresh(ERefreshDataType type) {
    }

    /**
     * 向指定地址发送请求，返回包交给 onReceiveRepVO
     */
    protected void communicate(ReqVO reqVO, String url, String tag) {
        // SaleFunctionFragment passes its query name as the tag and reads it back from the result
        // to pick the section.
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setHttpCommunicate(MemoryData.getInstance().getHttpCommunicate(url));
        task.setTag(tag);
        MemoryData.getInstance().addTask(task);
    }
}
