/*
 * Keeps one commodity's minute-line data in mCommodityData and redraws MinLineView from it as
 * replies arrive. The first onResume with arguments builds that data from the bundle and the
 * service's cached tables, and registers for replies. startAsk, called from onResume or
 * setCurShowFragment, asks once and starts a self-repeating timer, which stopAsk, onStop and
 * onDestroy cancel. onReceive matches each reply against the commodity's market and commodity IDs;
 * it keeps clears and trade sections even while another page is shown, and handles the rest only
 * while this page is current. receiveMinLine and receiveBillData merge partial replies, so the
 * timer asks only for the tail.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.MinLineView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.view.MinLineWebView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MinLineRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MinLineResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.Vector;

/**
 * Minute-line page: MinLineView inside MinLineScrollView. Trade sections and the commodity
 * property come first (protocols 8 and 3), then the quote, the minute line (6) and the latest
 * ticks (7); the timer then asks only for what is newer.
 */
public class MinLineFragment extends BaseGraphFragment {
    public static final String TAG = "MinLineFragment";
    /**
     * Used as endNum together with startNum -1 whenever no tick is held, both in the first request
     * and in the timer.
     */
    private static final int FIRST_REQUEST_BILL_NUM = 20;

    private MinLineView mPaintView;
    protected MinLineCommodityData mCommodityData;

    /**
     * Re-posts itself after every run, so polling continues until mHandler's callbacks are
     * removed. startAsk removes it before posting, so only one chain runs.
     */
    private Runnable askDataRunnable = new Runnable() {
        @Override
        public void run() {
            askDataTimer();
            mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hq_fragment_minline, null);
        FrameLayout viewLayout = (FrameLayout) v.findViewById(R.id.fl_minline);
        // The view gets this page as its hosting fragment.
        mPaintView = new MinLineView(getActivity(), this);
        mPaintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewLayout.addView(mPaintView);
        // The page under the chart shows the framework's F10 address; without one it stays hidden.
        I_FrameworkInterface framework = QuotationManager.getInstance().getFrameworkInterface();
        // With no framework interface there is no F10 address, and the branch below hides the web
        // view and its title.
        String f10Url = framework == null ? null : framework.getF10Url();
        MinLineWebView webView = (MinLineWebView) v.findViewById(R.id.wv_minline_f10);
        if (TextUtils.isEmpty(f10Url)) {
            webView.setVisibility(View.GONE);
            v.findViewById(R.id.tv_minline_f10).setVisibility(View.GONE);
        } else {
            webView.loadUrl(f10Url);
        }
        return v;
    }

    /** Redraws the chart with the given kind of new data (MinLineView's QUOTE_DATA, BILL_DATA, MIN_LINE_DATA, 100). */
    protected void paint(int dataType) {
        mPaintView.invalidateView(mCommodityData, dataType);
    }

    protected void clearTimeAndMark() {
        mPaintView.clearTimeAndMark();
    }

    protected View getPaintView() {
        return mPaintView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes only restart polling. When the page is not current, setCurShowFragment
        // starts polling on show, because mHasResume is already set by then.
        if (mHasResume && mIsCurShowFragment) {
            startAsk();
        } else if (!mHasResume) {
            // Without arguments the method returns before mHasResume is set, so setup is tried
            // again on the next resume.
            if (getArguments() == null) {
                return;
            }
            mQuotationConnectionService = QuotationConnectionService.getInstance();
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            Bundle bundle = getArguments();
            mCommodityData = new MinLineCommodityData();
            mCommodityData.commodityInfo = new CommodityInfo(bundle.getString("marketId"), bundle.getString("commodityId"));
            mCommodityData.commodityMarketData = new CommodityMarketData();
            // The bundle's market type is only a fallback; it is replaced when the service already
            // holds the market along with its sections.
            mCommodityData.commodityMarketData.marketType = bundle.getInt("marketType");
            MarketDataVO market = mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID);
            if (market != null) {
                mCommodityData.commodityMarketData.marketType = market.marketType;
                mCommodityData.commodityMarketData.marketName = market.marketName;
                mCommodityData.commodityMarketData.tradeSectionList = market.tradeSectionList;
            }
            // Can be null when the property is not cached yet; askDataOnce then goes through the
            // trade section request first.
            mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
            final View paintView = getPaintView();
            final ViewTreeObserver viewTreeObserver = paintView.getViewTreeObserver();
            // Draws the empty frame (type 100) once the view has been laid out and has a size,
            // then removes itself so it runs once. Removing from an observer that is no longer
            // alive would throw.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    paint(100);
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                    }
                }
            });
            // On the first resume the page may already be current, and setCurShowFragment could
            // not start asking before mHasResume was set.
            if (mIsCurShowFragment) {
                startAsk();
            }
        }
        mHasResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops whenever the page stops; onResume restarts it if the page is current.
        stopAsk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here as well and the listener is dropped, so no further request
        // or reply reaches a destroyed page.
        mHandler.removeCallbacks(askDataRunnable);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mQuotationConnectionService != null) {
            mQuotationConnectionService.unregisterQuotationReceiveListener(this);
        }
    }

    @Override
    public void startAsk() {
        // The first show always asks for everything. Later shows ask again only if the quote or
        // minute list is missing, as after a clear; otherwise the timer alone catches up.
        if (mIsFirstLook) {
            askDataOnce();
        } else if (mCommodityData.quote == null || mCommodityData.minLineList == null) {
            askDataOnce();
        }
        // The timer's first run comes one interval after this call, not at once.
        mHandler.removeCallbacks(askDataRunnable);
        mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        mIsFirstLook = false;
    }

    @Override
    public void stopAsk() {
        mHandler.removeCallbacks(askDataRunnable);
    }

    /**
     * Trade sections and the property are needed to place minutes, so they are asked for first.
     */
    @Override
    public void askDataOnce() {
        // Null until the first onResume that found arguments.
        if (mCommodityData == null) {
            return;
        }
        if (mIsCurShowFragment) {
            // The dialog closes when the matching quote (protocol 4) arrives.
            mProgressDialog.show();
        }
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty == null) {
            // Starts the chain: protocol 8, then protocol 3 if the property is not cached, then
            // askPaintData. onReceive carries each step on.
            askTradeSection(mCommodityData.commodityInfo.marketID);
        } else {
            askPaintData();
        }
    }

    private void askPaintData() {
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        quoteRequestVO.time = "0";
        mQuotationConnectionService.askForData(quoteRequestVO);

        MinLineRequestVO minLineRequestVO = new MinLineRequestVO();
        minLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // Index 0 makes receiveMinLine replace the whole day.
        minLineRequestVO.startIndex = 0;
        mQuotationConnectionService.askForData(minLineRequestVO);

        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.startNum = -1;
        billDataRequestVO.endNum = FIRST_REQUEST_BILL_NUM;
        mQuotationConnectionService.askForData(billDataRequestVO);
    }

    /**
     * The last held minute is asked for again, since it may have changed, together with the
     * quote and the ticks after the last held one.
     */
    @Override
    public void askDataTimer() {
        // Without sections or property, the tail requests cannot be placed, so the full start is
        // repeated instead.
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty == null) {
            askDataOnce();
            return;
        }
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        quoteRequestVO.time = "0";
        mQuotationConnectionService.askForData(quoteRequestVO);

        MinLineRequestVO minLineRequestVO = new MinLineRequestVO();
        minLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // With 120 minutes held, this asks from index 119, so the last minute is replaced by its
        // newer form; with none held, it asks from 0.
        minLineRequestVO.startIndex = mCommodityData.minLineList == null ? 0 : Math.max(0, mCommodityData.minLineList.size() - 1);
        mQuotationConnectionService.askForData(minLineRequestVO);

        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        if (mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
            // If the last held tick is numbered 57, this asks from 58 onward, with endNum -1.
            billDataRequestVO.startNum = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num + 1;
            billDataRequestVO.endNum = -1;
        } else {
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = FIRST_REQUEST_BILL_NUM;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);
    }

    @Override
    public void onReceive(ResponseVO repVO) {
        // Replies that arrive before the first setup are dropped.
        if (repVO == null || mCommodityData == null) {
            return;
        }
        CommodityInfo info = mCommodityData.commodityInfo;
        if (repVO.getProtocolName() == 14) {
            // A clear is handled before the visibility check, so a hidden page drops its old data
            // too. Its askDataOnce shows the dialog only if the page is current.
            receiveClear((ClearResponseVO) repVO);
        }
        if (repVO.getProtocolName() == 8) {
            TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
            // Sections for another market, or a reply without a list, end the handling here.
            if (!info.marketID.equals(rep.marketID) || rep.tradeSetionList == null) {
                return;
            }
            // Stored even while hidden, so they are ready when the page is shown.
            mCommodityData.commodityMarketData.tradeSectionList = rep.tradeSetionList;
        }
        // Everything below runs only for the page on screen.
        if (!mIsCurShowFragment) {
            return;
        }
        switch (repVO.getProtocolName()) {
            case 1:
                // Protocol 1 restarts the full request sequence.
                askDataOnce();
                break;
            case 8:
                if (!info.marketID.equals(((TradeSectionResponseVO) repVO).marketID)) {
                    return;
                }
                // New sections arrived, so the view's time and mark state is cleared before new
                // data is asked for.
                clearTimeAndMark();
                mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(info);
                // Not cached: ask for the property (protocol 3), and let case 3 continue with
                // askPaintData.
                if (mCommodityData.commodityProperty == null) {
                    CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
                    requestVO.marketID = info.marketID;
                    requestVO.commodityID = info.commodityID;
                    mQuotationConnectionService.askForData(requestVO);
                } else {
                    askPaintData();
                }
                break;
            case 3:
                CommodityPropertyResponseVO propertyVO = (CommodityPropertyResponseVO) repVO;
                // A property already held ends the handling, so a second reply does not ask for
                // the data twice. Only the first entry of the list is checked.
                if (mCommodityData.commodityProperty != null || propertyVO.commodityPropertyList == null || propertyVO.commodityPropertyList.size() == 0) {
                    return;
                }
                CommodityPropertyResponseVO.CommodityProperty property = propertyVO.commodityPropertyList.get(0);
                if (!info.commodityID.equals(property.commodityID) || !info.marketID.equals(property.marketID)) {
                    return;
                }
                mCommodityData.commodityProperty = property;
                askPaintData();
                break;
            case 4:
                QuoteResponseVO.Quote quote = ((QuoteResponseVO) repVO).quote;
                if (quote == null || !info.marketID.equals(quote.marketID) || !info.commodityID.equals(quote.commodityID)) {
                    return;
                }
                if (mIsFreshRequest) {
                    mIsFreshRequest = false;
                }
                // The first matching quote after askDataOnce or refresh closes the loading dialog.
                mProgressDialog.dismiss();
                mCommodityData.quote = quote;
                paint(MinLineView.QUOTE_DATA);
                break;
            case 6:
                MinLineResponseVO minLine = (MinLineResponseVO) repVO;
                if (!info.marketID.equals(minLine.marketID) || !info.commodityID.equals(minLine.commodityID)) {
                    return;
                }
                // Merged before paint, so the view draws the whole updated day.
                receiveMinLine(minLine);
                paint(MinLineView.MIN_LINE_DATA);
                break;
            case 7:
                BillDataResponseVO bill = (BillDataResponseVO) repVO;
                if (!info.marketID.equals(bill.marketID) || !info.commodityID.equals(bill.commodityID)) {
                    return;
                }
                receiveBillData(bill);
                paint(MinLineView.BILL_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * Minutes from startIndex on replace the held ones; a reply from minute 0 replaces the day.
     */
    private void receiveMinLine(MinLineResponseVO rep) {
        // For example, with 120 minutes held, a reply from index 119 carrying three minutes
        // replaces 119 and appends 120 and 121.
        if (rep.startIndex == 0 || mCommodityData.minLineList == null) {
            mCommodityData.minLineList = new Vector<MinDataVO>();
        }
        Vector<MinDataVO> list = mCommodityData.minLineList;
        // A reply that starts past the end would leave a gap, so it is dropped; the next timer run
        // asks from the held tail again.
        if (rep.startIndex > list.size()) {
            return;
        }
        for (int i = 0; i < rep.minDataList.size(); i++) {
            int index = rep.startIndex + i;
            if (index < list.size()) {
                list.set(index, rep.minDataList.get(i));
            } else {
                list.add(rep.minDataList.get(i));
            }
        }
    }

    /** Adds the ticks numbered after the last held one. */
    private void receiveBillData(BillDataResponseVO rep) {
        if (mCommodityData.billDataList == null) {
            mCommodityData.billDataList = new Vector<BillDataResponseVO.BillData>();
        }
        Vector<BillDataResponseVO.BillData> list = mCommodityData.billDataList;
        for (BillDataResponseVO.BillData billData : rep.billDataList) {
            // Only ticks numbered above the last held one are kept, so overlapping replies add
            // nothing twice. With 57 as the last tick, a reply of 56, 57 and 58 adds only 58.
            if (list.size() == 0 || billData.num > list.get(list.size() - 1).num) {
                list.add(billData);
            }
        }
    }

    @Override
    protected void receiveClear(ClearResponseVO repVO) {
        // TextUtils.equals also matches two nulls. Clearing the sections makes askDataOnce take
        // the full protocol 8 route.
        if (TextUtils.equals(repVO.marketID, mCommodityData.commodityInfo.marketID)) {
            mCommodityData.quote = null;
            mCommodityData.minLineList = null;
            mCommodityData.billDataList = null;
            mCommodityData.commodityMarketData.tradeSectionList = null;
            clearTimeAndMark();
            paint(100);
            askDataOnce();
        }
    }

    @Override
    public void refresh() {
        // The flag clears on the next matching quote, which also closes the dialog.
        mProgressDialog.show();
        mIsFreshRequest = true;
        askDataTimer();
    }

    @Override
    public double getBuyFirstPrice() {
        QuoteResponseVO.Quote quote = mCommodityData == null ? null : mCommodityData.quote;
        // A missing quote, an empty book or a non-positive first buy price all give 0, so callers
        // test for 0 rather than null.
        if (quote != null && quote.bsList.size() > 0 && quote.bsList.get(0).buyPrice > 0) {
            return quote.bsList.get(0).buyPrice;
        }
        return 0;
    }

    @Override
    public double getSellFirstPrice() {
        QuoteResponseVO.Quote quote = mCommodityData == null ? null : mCommodityData.quote;
        if (quote != null && quote.bsList.size() > 0 && quote.bsList.get(0).sellPrice > 0) {
            return quote.bsList.get(0).sellPrice;
        }
        return 0;
    }

    @Override
    public double getNewestPrice() {
        QuoteResponseVO.Quote quote = mCommodityData == null ? null : mCommodityData.quote;
        // Same rule: no quote, or a non-positive price, gives 0.
        return quote != null && quote.curPrice > 0 ? quote.curPrice : 0;
    }

    @Override
    public QuoteResponseVO.Quote getCurQuote() {
        return mCommodityData == null ? null : mCommodityData.quote;
    }
}
