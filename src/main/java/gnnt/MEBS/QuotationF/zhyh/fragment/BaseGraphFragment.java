package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.Widget.ProgressDialog;

/**
 * Base of the detail pages (minute line, K-line, ticks). The detail screen marks the page on show
 * with setCurShowFragment and starts or stops its requests; mode 2 polls every
 * mAskDataIntervalTime ms, the user's refresh setting.
 */
public abstract class BaseGraphFragment extends Fragment implements QuotationConnectionService.OnQuotationReceiveListener {
    protected QuotationConnectionService mQuotationConnectionService;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ProgressDialog mProgressDialog;
    /** Set after the first onResume has registered the page. */
    protected boolean mHasResume = false;
    protected boolean mIsCurShowFragment = false;
    protected boolean mHasCacheData = false;
    protected boolean mIsFirstLook = true;
    protected boolean mIsFreshRequest = false;
    protected int mRequestPaintDataMode = 2;
    protected long mAskDataIntervalTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity());
        mAskDataIntervalTime = new SharedPreferenceUtils(getActivity()).getAskDataForTimeSpace();
    }

    /**
     * Called by the detail screen when this page is shown (true) or left (false).
     */
    public void setCurShowFragment(boolean isCurShow) {
        if (mIsCurShowFragment == isCurShow) {
            return;
        }
        mIsCurShowFragment = isCurShow;
        if (!mHasResume) {
            return;
        }
        if (isCurShow) {
            startAsk();
        } else {
            stopAsk();
        }
    }

    protected void askTradeSection(String marketID) {
        TradeSectionRequestVO tradeSectionRequestVO = new TradeSectionRequestVO();
        tradeSectionRequestVO.marketID = marketID;
        mQuotationConnectionService.askForData(tradeSectionRequestVO);
    }

    public abstract void startAsk();

    public abstract void stopAsk();

    public abstract void askDataOnce();

    public abstract void askDataTimer();

    protected abstract void receiveClear(ClearResponseVO repVO);

    public abstract void refresh();

    public abstract double getBuyFirstPrice();

    public abstract double getSellFirstPrice();

    public abstract double getNewestPrice();

    public abstract QuoteResponseVO.Quote getCurQuote();
}
