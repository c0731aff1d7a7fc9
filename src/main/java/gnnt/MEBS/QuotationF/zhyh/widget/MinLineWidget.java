package gnnt.MEBS.QuotationF.zhyh.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;

/**
 * The minute-line widget other screens embed: the minute-line page's data flow drawn by
 * MinLineWidgetView. It is always the shown page. The commodity comes in the arguments
 * ("marketId", "commodityId"); without them it stays empty.
 */
public class MinLineWidget extends MinLineFragment implements I_QuotationInterface.IMinLineWidget {
    private MinLineWidgetView mWidgetView;

    public MinLineWidget() {
        mIsCurShowFragment = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWidgetView = new MinLineWidgetView(getActivity(), this);
        return mWidgetView;
    }

    @Override
    protected void paint(int dataType) {
        mWidgetView.invalidateView(mCommodityData, dataType);
    }

    @Override
    protected void clearTimeAndMark() {
        mWidgetView.clearTimeAndMark();
    }

    @Override
    protected View getPaintView() {
        return mWidgetView;
    }
}
