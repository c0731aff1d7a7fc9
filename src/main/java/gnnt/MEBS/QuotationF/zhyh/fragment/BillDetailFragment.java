/*
 * Shows the numbered trade records (bill data) of one commodity, named by the market and commodity
 * IDs in the fragment arguments, by drawing a BillDetailCommodityData into a BillDetailView. The
 * data object is taken from the shared QuotationConnectionService cache on first resume and
 * written back in onDestroy, so a reopened page starts from what an earlier one held. Requests go
 * out through the service, and answers come back through onReceive, which routes quotes, commodity
 * properties, trade sections, clear notices and bill batches into the data object before
 * redrawing. The usual chain is quote, then property if the service table lacks it, then bill
 * data. How often bill data is asked again depends on mRequestPaintDataMode.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BillDetailView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 明细Fragment
 */

public class BillDetailFragment extends BaseGraphFragment {
    public static final String TAG = "BillDetailFragment";
    /**
     * Size of the opening batch. A request with startNum -1 and endNum 80 is sent whenever no bill
     * records are held yet, and always by askDataTimer in mode 3.
     */
    private final int FIRST_REQUEST_BILL_NUM = 80; //明细页第一次请求的数量

    private BillDetailView mPaintView;
    /**
     * Read from the service cache on first resume and written back in onDestroy; it is also the
     * object handed to every mPaintView.invalidateView call.
     */
    private BillDetailCommodityData mCommodityData;   // 商品数据

    /**
     * Wall-clock time in ms of the last clear that was acted on; receiveClear ignores further
     * clears for this market within 60 s of it. It starts at 0, so the first clear always passes.
     */
    private long mLastReceiveClearTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hq_fragment_bill_detail, null);
        FrameLayout viewLayout = (FrameLayout) v.findViewById(R.id.fl_bill_detail);
        mPaintView = new BillDetailView(getActivity(), this);
        mPaintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewLayout.addView(mPaintView);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes only restart requests, and only when this page is the one on screen. All
        // setup below runs on the first resume alone, since mHasResume is set at the end.
        if (mHasResume && mIsCurShowFragment) {
            startAsk();
        } else if (!mHasResume) {
            mQuotationConnectionService = QuotationConnectionService.getInstance();
            // Registering makes onReceive get the service's answers until onDestroy unregisters
            // the fragment.
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            Bundle bundle = getArguments();
            CommodityInfo commodityInfo = new CommodityInfo(bundle.getString("marketId"), bundle.getString("commodityId"));
            // 布局完成后再绘制数据
            final ViewTreeObserver viewTreeObserver = mPaintView.getViewTreeObserver();
            mCommodityData = mQuotationConnectionService.getBillDetailCommodityData(commodityInfo);
            // A cached object without commodityInfo is treated like no cache and replaced by an
            // empty one for the commodity named in the arguments.
            if (mCommodityData == null || mCommodityData.commodityInfo == null) {
                mCommodityData = new BillDetailCommodityData();
                mCommodityData.commodityInfo = commodityInfo;
            }
            // With both quote and property cached the page can draw at once, and mHasCacheData
            // makes startAsk skip the first askDataOnce.
            if (mCommodityData.quote != null && mCommodityData.commodityProperty != null) {
                mHasCacheData = true;
                // Drawing waits for the first layout pass so the view has its size; the listener
                // removes itself so it draws only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mPaintView.invalidateView(mCommodityData);
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
                Hashtable<String, MarketDataVO> marketDataTable = QuotationConnectionService.getInstance().getMarketDataTable();
                // Trade sections are asked only when the market's entry in the service table is
                // missing or has no sections.
                if (marketDataTable.get(commodityInfo.marketID) == null || marketDataTable.get(commodityInfo.marketID).tradeSectionList == null || marketDataTable.get(commodityInfo.marketID).tradeSectionList.size() == 0) {
                    askTradeSection(commodityInfo.marketID);
                }

            } else {
                // Without a cached pair, the property may still be in the service table; the quote
                // comes later through askDataOnce.
                getPropertyFromService();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mPaintView.invalidateView(mCommodityData);
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }

                    }
                });
            }
            if (mIsCurShowFragment) {
                startAsk();
            }
        }
        mHasResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the periodic requests of mode 2 or the pending delayed request of mode 3; mode 1
        // has nothing queued.
        stopAsk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQuotationConnectionService != null) {
            // Writes the data back so the next fragment for this commodity starts from it,
            // including the bill records already gathered.
            mQuotationConnectionService.putBillDetailCommodityData(mCommodityData.commodityInfo, mCommodityData);
            mQuotationConnectionService.unregisterQuotationReceiveListener(this);
        }
    }

    @Override
    public void startAsk() {
        // Only the first start without cache runs the full chain; later starts go through
        // reAskWhenSlide, which asks only for what is missing.
        if (mIsFirstLook && !mHasCacheData) {
            askDataOnce();
        }
        if (mRequestPaintDataMode == 1) {// 只在滑动时获取新的绘制数据
            if (!mIsFirstLook) {
                reAskWhenSlide();
            }
        } else if (mRequestPaintDataMode == 2) {//定时获取绘制数据
            // Removes any pending run before posting a new one, so coming back to the page does
            // not leave two loops running.
            stopCircleAskData();
            if (!mIsFirstLook) {
                reAskWhenSlide();
            }
            startCircleAskData(mAskDataIntervalTime);
        } else if (mRequestPaintDataMode == 3) {//延迟一秒请求一次绘制数据
            if (!mIsFirstLook) {
                reAskWhenSlide();
            }
            // Mode 3 sends one bill request a second later instead of a loop.
            mHandler.postDelayed(askDataDelayRunnable, 1000);
        }
        // Cleared after the first call, so every later call takes the reAskWhenSlide path.
        mIsFirstLook = false;
    }

    /**
     * Sends the single delayed request of mode 3; stopAsk removes it if it is still pending.
     */
    private Runnable askDataDelayRunnable = new Runnable() {
        @Override
        public void run() {
            askDataTimer();
        }
    };

    /**
     * Each run sends a bill request and posts itself again after mAskDataIntervalTime, repeating
     * until stopCircleAskData removes it.
     */
    private Runnable askDataRunnable = new Runnable() {
        @Override
        public void run() {
            askDataTimer();
            mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        }
    };

    public void startCircleAskData(long millSecond) {
        // A negative interval is logged and ignored; zero posts the first run at once.
        if (millSecond < 0) {
            Log.e(TAG, "循环请求间隔时间不能小于0");
            return;
        }
        mHandler.postDelayed(askDataRunnable, millSecond);
    }

    public void stopCircleAskData() {
        mHandler.removeCallbacks(askDataRunnable);
    }

    @Override
    public void stopAsk() {
        if (mRequestPaintDataMode == 2) {// 定时获取绘制数据
            stopCircleAskData();
        } else if (mRequestPaintDataMode == 3) {
            mHandler.removeCallbacks(askDataDelayRunnable);
            // Page 4 is what askPaintData and askDataTimer set in mode 3. It is reset to -100 only
            // while it is still 4, so a value set elsewhere is left alone.
            if (mQuotationConnectionService.getCurPage() == 4) {
                mQuotationConnectionService.setCurPage(-100);
            }
        }
    }

    private void getPropertyFromService() {
        // The table is keyed by CommodityInfo; a miss leaves commodityProperty null, and
        // receiveQuote looks it up again later.
        mCommodityData.commodityProperty = (CommodityPropertyResponseVO.CommodityProperty) mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
    }

    /**
     * 第一次请求数据时调用
     */
    @Override
    public void askDataOnce() {
        if (mCommodityData == null) {
            return;
        }
        // A tradeDate of 0 means no trade section has been seen yet; the protocol 8 answer sets
        // it.
        if (mCommodityData.tradeDate == 0) {
            askTradeSection(mCommodityData.commodityInfo.marketID);
        }
        if (mCommodityData.quote != null && mCommodityData.commodityProperty != null) {
            askPaintData();
        } else {
            // The dialog stays up until receiveQuote or the property answer in onReceive dismisses
            // it.
            mProgressDialog.show();
            QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
            quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
            quoteRequestVO.time = "0";
            mQuotationConnectionService.askForData(quoteRequestVO);
        }
    }

    private void askPaintData() {
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.isJoinCalculate = false;
        // With records held, only those after the last one are asked: from last.num + 1 with
        // endNum -1, so a last num of 180 asks from 181. Otherwise the opening batch of 80 is
        // asked with startNum -1.
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0) {
            BillDataResponseVO.BillData lastBillData = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1);
            billDataRequestVO.startNum = lastBillData.num + 1;
            billDataRequestVO.endNum = -1;
        } else {
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = FIRST_REQUEST_BILL_NUM;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);
        // In mode 3 the service's current page is marked 4; stopAsk resets it.
        if (mRequestPaintDataMode == 3) {
            mQuotationConnectionService.setCurPage(4);
        }
    }

    @Override
    public void askDataTimer() {
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.isJoinCalculate = false;
        // Same as askPaintData, except that in mode 3 it always sends the opening form (startNum
        // -1, endNum 80) instead of appending after the last held record.
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0 && mRequestPaintDataMode != 3) {
            BillDataResponseVO.BillData lastBillData = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1);
            billDataRequestVO.startNum = lastBillData.num + 1;
            billDataRequestVO.endNum = -1;
        } else {
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = FIRST_REQUEST_BILL_NUM;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);
        if (mRequestPaintDataMode == 3) {
            mQuotationConnectionService.setCurPage(4);
        }
    }

    public void askBill(long startNum, long endNum) {
        // A negative end or an end below the start asks nothing.
        if (endNum < 0 || endNum < startNum) {
            return;
        }
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0) {
            BillDataResponseVO.BillData lastBillData = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1);
            BillDataResponseVO.BillData firstBillData = mCommodityData.detailPageBillDataList.get(0);
            // The range already lies inside first.num..last.num + 1, so nothing needs asking.
            if (startNum >= firstBillData.num && endNum <= lastBillData.num + 1) { // 说明本地已有所需的完整数据
                return;
            }
            // Trims the range to one side of the held records: an end before the last record is
            // cut to the first record, and a start after the first record moves up to the last
            // one. Example: held 100..180, asked 50..120 becomes 50..100; asked 150..250 becomes
            // 180..250.
            if (endNum < lastBillData.num) {
                endNum = firstBillData.num;
            }
            if (startNum > firstBillData.num) {
                startNum = lastBillData.num;
            }
        }
        mProgressDialog.show();
        // The start moves back by one unless it is 1, so 50..100 is sent as 49..100; records
        // already held are skipped by addBillData.
        if (startNum != 1) {
            startNum = startNum - 1;
        }
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.startNum = startNum;
        billDataRequestVO.endNum = endNum;
        mQuotationConnectionService.askForData(billDataRequestVO);
    }

    @Override
    public void onReceive(ResponseVO repVO) {
        if (repVO == null) {
            return;
        }
        // Protocols 14 and 8 are handled here even while the page is hidden, so the data object
        // stays tied to the current trading day.
        if (repVO.getProtocolName() == 14) {//应答清算
            receiveClear((ClearResponseVO) repVO);
        }
        // Protocol 1 triggers a trade-section request only while shown; the switch below then also
        // runs askDataOnce for it.
        if(repVO.getProtocolName() == 1){
            if(!mIsCurShowFragment){
                return;
            }
            askTradeSection(mCommodityData.commodityInfo.marketID);
        }
        if(repVO.getProtocolName() == 8){//应答交易时段
            TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
            if(!mCommodityData.commodityInfo.marketID.equals(rep.marketID)){//判断不属于本市场，不加入列表
                return;
            }
            if(rep.tradeSetionList != null && rep.tradeSetionList.size() > 0){
                int curTradeDate = (rep.tradeSetionList.get(0)).tradeDate;
                // A change of trade date on a page that already had one is handled as a clear for
                // this market, which drops quote and records and asks again, subject to the 60 s
                // limit in receiveClear.
                if(mCommodityData.tradeDate!=0&&(mCommodityData.tradeDate!=curTradeDate)){
                    ClearResponseVO clearResponseVO = new ClearResponseVO();
                    clearResponseVO.marketID = mCommodityData.commodityInfo.marketID;
                    receiveClear(clearResponseVO);
                }
                mCommodityData.tradeDate = curTradeDate;
            }
        }
        // Everything below runs only for the page on screen.
        if (!mIsCurShowFragment) {
            return;
        }

        switch (repVO.getProtocolName()) {
            case 3:
                // Property answers are used only after receiveQuote found the property missing and
                // asked for it, and only when the first entry of the list is this commodity.
                if (!mIsReqCommodityProperty) {
                    return;
                }
                if (((CommodityPropertyResponseVO) repVO).commodityPropertyList == null || ((CommodityPropertyResponseVO) repVO).commodityPropertyList.size() == 0) {
                    return;
                }
                if (!((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).commodityID.equals(mCommodityData.commodityInfo.commodityID) ||
                        !((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).marketID.equals(mCommodityData.commodityInfo.marketID)) {
                    return;
                }
                // With quote and property now both present, bill data is asked and the page drawn.
                mCommodityData.commodityProperty = ((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0);
                askPaintData();
                mPaintView.invalidateView(mCommodityData);
                mProgressDialog.dismiss();
                break;
            case 4:
                if (((QuoteResponseVO) repVO).quote == null) {
                    return;
                }
                // Quotes for any other market or commodity are ignored.
                if (!((QuoteResponseVO) repVO).quote.marketID.equals(mCommodityData.commodityInfo.marketID) || !((QuoteResponseVO) repVO).quote.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                    return;
                }
                receiveQuote((QuoteResponseVO) repVO);
                break;
            case 7:
                if (!((BillDataResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID) || !((BillDataResponseVO) repVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                    return;
                }
                // A refresh showed the dialog, and this is the answer that closes it.
                if (mIsFreshRequest) {
                    mIsFreshRequest = false;
                    mProgressDialog.dismiss();
                }

                // Merges the batch, redraws, and closes any dialog opened by askDataOnce,
                // reAskWhenSlide or askBill.
                receiveBillData((BillDataResponseVO) repVO);
                mPaintView.invalidateView(mCommodityData);
                mProgressDialog.dismiss();
                break;
            case 1:
                askDataOnce();
                break;
            // The trade date is set again here; the block above has already set it and checked it
            // for a change.
            case 8:
                TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
                if (!mCommodityData.commodityInfo.marketID.equals(rep.marketID)) {//判断不属于本市场，不加入列表
                    return;
                }
                if (rep.tradeSetionList != null && rep.tradeSetionList.size() > 0) {
                    mCommodityData.tradeDate = (rep.tradeSetionList.get(0)).tradeDate;
                }
                break;
        }
    }

    @Override
    protected void receiveClear(ClearResponseVO repVO) {
        // TextUtils.equals treats two nulls as equal; clears for other markets are ignored.
        if (TextUtils.equals(repVO.marketID, mCommodityData.commodityInfo.marketID)) {
            long curReceiveClearTime = System.currentTimeMillis();
            // At most one clear per 60 000 ms is acted on; for example a second clear 30 s after
            // the first is dropped.
            if (curReceiveClearTime - mLastReceiveClearTime < 60 * 1000) {
                return;
            }
            mLastReceiveClearTime = curReceiveClearTime;
            // Dropping quote and records makes askDataOnce start the full chain again and makes
            // the next bill request use startNum -1.
            mCommodityData.quote = null;
            mCommodityData.detailPageBillDataList = null;
            mPaintView.invalidateView(mCommodityData);
            askDataOnce();
        }
    }

    private void receiveQuote(QuoteResponseVO quoteResponseVO) {
        if (quoteResponseVO == null || quoteResponseVO.quote == null) {
            return;
        }
        mCommodityData.quote = quoteResponseVO.quote;

        // 请求完行情后再看看商品属性有没有，没有就请求
        mCommodityData.commodityProperty = (CommodityPropertyResponseVO.CommodityProperty) mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);

        if (mCommodityData.commodityProperty == null) {
            Log.d("表中商品属性为空，请求", "ghxa");
            // Lets the next property answer (protocol 3) be accepted in onReceive.
            mIsReqCommodityProperty = true;
            CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
            requestVO.marketID = mCommodityData.commodityInfo.marketID;
            requestVO.commodityID = mCommodityData.commodityInfo.commodityID;
            mQuotationConnectionService.askForData(requestVO);
        } else {
            Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
            askPaintData();
            mPaintView.invalidateView(mCommodityData);
            mProgressDialog.dismiss();
        }

    }

    private void receiveBillData(BillDataResponseVO billDataResponseVO) {
        if (billDataResponseVO == null || billDataResponseVO.billDataList == null || billDataResponseVO.billDataList.size() == 0) {
            return;
        }
        // Created only once a non-empty batch arrives, so askPaintData keeps sending the opening
        // request until then.
        if (mCommodityData.detailPageBillDataList == null) {
            mCommodityData.detailPageBillDataList = new Vector<>();
        }
        addBillData(mCommodityData.detailPageBillDataList, billDataResponseVO.billDataList);
    }

    /**
     * Merges a batch into the held list in num order, with both lists taken as ascending. The
     * start position is the count of held records below the first new num. Each new record whose
     * num is at least that of the held record at the position is skipped and the position
     * advances; otherwise it is inserted there. Example: held 5,6,7 and new 6,7,8 gives 5,6,7,8;
     * held 10,11 and new 3,4 gives 3,4,10,11.
     */
    private void addBillData(Vector<BillDataResponseVO.BillData> billDataList, List<BillDataResponseVO.BillData> newBillDataList) {
        if (newBillDataList != null && newBillDataList.size() > 0) {
            if (billDataList == null) {
                billDataList = new Vector<>();
            }
            int insertPosition = 0;
            BillDataResponseVO.BillData firstNew = newBillDataList.get(0);
            for (int i = 0; i < billDataList.size(); i++) {
                if (billDataList.get(i).num < firstNew.num) {
                    insertPosition++;
                } else {
                    break;
                }
            }
            for (int i = 0; i < newBillDataList.size(); i++) {
                if (billDataList.size() > insertPosition && newBillDataList.get(i).num >= billDataList.get(insertPosition).num) {
                    insertPosition++;
                } else {
                    billDataList.add(insertPosition++, newBillDataList.get(i));
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Without a quote the full chain is needed. Otherwise only bill records are asked, and
        // mIsFreshRequest tells onReceive to close the dialog when they arrive.
        if (mCommodityData.quote == null) {
            askDataOnce();
        } else {
            mProgressDialog.show();
            mIsFreshRequest = true;
            askDataTimer();
        }
    }

    /**
     * 当商品数据没有数据或无相应详情数据时，重新请求并显示progressDialog。当有数据时，不显示progressDialog
     */
    private void reAskWhenSlide() {
        if (mCommodityData.quote == null || mCommodityData.commodityProperty == null) {
            askDataOnce();
        } else {
            // When records are already held, nothing is asked and no dialog is shown.
            if (mCommodityData.detailPageBillDataList == null) {
                mProgressDialog.show();
                askPaintData();
            }

        }
    }

    /**
     * Set in receiveQuote when the property table has no entry; case 3 of onReceive accepts
     * property answers only while it is true.
     */
    private boolean mIsReqCommodityProperty = false;    // 是否为请求商品属性

    /**
     * 得到买一价
     */
    @Override
    public double getBuyFirstPrice() {
        // Zero stands for no price: no quote, an empty bsList, or a first buy price that is not
        // positive.
        if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).buyPrice > 0) {
            return mCommodityData.quote.bsList.get(0).buyPrice;
        } else {
            return 0;
        }
    }

    /**
     * 得到卖一价
     */
    @Override
    public double getSellFirstPrice() {
        // Returns 0 when there is no quote, no bsList entry, or the first sell price is not
        // positive.
        if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).sellPrice > 0) {
            return mCommodityData.quote.bsList.get(0).sellPrice;
        } else {
            return 0;
        }
    }

    /**
     * 得到最新价
     */
    @Override
    public double getNewestPrice() {
        // A missing quote or a current price that is not positive gives 0.
        if (mCommodityData.quote != null && mCommodityData.quote.curPrice > 0) {
            return mCommodityData.quote.curPrice;
        } else {
            return 0;
        }
    }

    @Override
    public QuoteResponseVO.Quote getCurQuote() {
        // Null when there is no data object, or when no quote has arrived yet.
        if (mCommodityData == null) {
            return null;
        }
        return mCommodityData.quote;
    }
}
