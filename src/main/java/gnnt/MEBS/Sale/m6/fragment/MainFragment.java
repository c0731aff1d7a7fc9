/*
 * Wraps a trade page. It adds its child fragment into sm6_container, and between onStart and
 * onStop it runs a SellCommodityQueryThread whose responses arrive in onReceiveRepVO and are
 * passed on to the child when it is an added BaseFragment.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.thread.SellCommodityQueryThread;

/**
 * 交易页的外层：显示交易功能的碎片，显示期间刷新挂牌商品并转给该碎片
 */
public class MainFragment extends BaseFragment {
    private Fragment mChild;
    private SellCommodityQueryThread mSellCommodityQueryThread;

    public void init(Fragment child) {
        mChild = child;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_container, container, false);
        // The child is added only while the child manager is empty, so re-creating the view does
        // not add a second copy.
        if (mChild != null && getChildFragmentManager().getFragments().isEmpty())
            getChildFragmentManager().beginTransaction().add(R.id.sm6_container, mChild).commit();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread is started on each onStart and told to stop in onStop.
        mSellCommodityQueryThread = new SellCommodityQueryThread();
        mSellCommodityQueryThread.setOnReceiveRepVOListener(this);
        mSellCommodityQueryThread.start();
    }

    @Override
    public void onStop() {
        mSellCommodityQueryThread.pleaseStop();
        super.onStop();
    }

    @Override
    public void onReceiveRepVO(RepVO repVO) {
        // Forwarding stops while the child is not added.
        if (mChild instanceof BaseFragment && mChild.isAdded())
            ((BaseFragment) mChild).onReceiveRepVO(repVO);
    }
}
