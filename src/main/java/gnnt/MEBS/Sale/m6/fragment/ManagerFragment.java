/*
 * Outer container of every sale page. It hosts the child fragment, runs a SysTimeQueryThread while
 * started, does not consume back presses, and writes a price picked elsewhere into the page's
 * price field.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;

/**
 * 一个功能页的外层：显示该功能的碎片，显示期间查询系统时间（交易日变化时重新加载数据）
 */
public class ManagerFragment extends BaseFragment implements I_Fragment {
    private Fragment mChild;
    private SysTimeQueryThread mSysTimeQueryThread;

    public void init(Fragment child) {
        mChild = child;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_container, container, false);
        // The child is added only when none is present, so re-creating the view does not add
        // another.
        if (mChild != null && getChildFragmentManager().getFragments().isEmpty())
            getChildFragmentManager().beginTransaction().add(R.id.sm6_container, mChild).commit();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread on each start; getSysTimeQueryThread returns null before the first onStart.
        mSysTimeQueryThread = new SysTimeQueryThread();
        mSysTimeQueryThread.start();
    }

    @Override
    public void onStop() {
        mSysTimeQueryThread.pleaseStop();
        super.onStop();
    }

    public SysTimeQueryThread getSysTimeQueryThread() {
        return mSysTimeQueryThread;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this page never consumes the back press.
        return false;
    }

    /** 行情图上点选的价格填入功能页的价格栏 */
    @Override
    public void setTradePrice(String price) {
        // The search covers the child's view inside sm6_container, so it reaches
        // SaleFunctionFragment's price field; with no view yet, or no EditText found, nothing is
        // set.
        View field = getView() == null ? null : getView().findViewById(R.id.sm6_et_price);
        if (field instanceof EditText)
            ((EditText) field).setText(price);
    }
}
