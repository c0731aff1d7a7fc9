/*
 * Shows one commodity's K-line chart, keeping a single KLineCommodityData cache that
 * QuotationConnectionService responses fill and KLineView draws. Requests follow a dependency
 * chain: trade sections come first, then the commodity property, then quote, K-line, tick and
 * system-time requests, and each answer reaches onReceive and starts the next step. Depending on
 * mRequestPaintDataMode, handler runnables repeat tick/quote polls and system-time requests while
 * the page is shown, and ticks can be folded into 5-minute bars. Older bars come as gzip files
 * over HTTP through two AsyncTaskLoaders, one for day bars and one for 5-minute bars, which step
 * backwards through file numbers. Holding a zoom or move button repeats its action through posted
 * runnables.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.KLineView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.http.DayLineHttpRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.http.FiveMinLineHttpRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.KLineRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO.BillData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.KLineResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.Widget.ProgressDialog;
import gnnt.MEBS.gnntUtil.tools.DateUtil;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * mHandler, mProgressDialog, mQuotationConnectionService, mIsCurShowFragment, mHasResume,
 * mIsFirstLook, mHasCacheData, mIsFreshRequest, mAskDataIntervalTime and mRequestPaintDataMode are
 * not declared here and come from BaseGraphFragment.
 */
public class KLineFragment extends BaseGraphFragment {
	public static final String TAG = "KLineFragment";
	/**
	 * onCreateLoader and the casts in onResume and askHistoryKLine rely on id 0 mapping to DayTask
	 * and id 1 mapping to MinTask.
	 */
	private static final int DAY_TASK_FLAG = 0;	//loader的taskID
	private static final int MIN_TASK_FLAG = 1;

	private LinearLayout mLlControl;	//K线页上方的放大缩小移动按钮布局
	private KLineView mPaintView;
	private ImageButton mIbShowOrHide;
	private ImageButton mIbZoomUp;
	private ImageButton mIbZoomDown;
	private ImageButton mIbMoveLeft;
	private ImageButton mIbMoveRight;

	/**
	 * This one cache is shared by every request builder and response handler. It is taken from the
	 * service cache on the first resume and written back in onDestroy.
	 */
	private KLineCommodityData mCommodityData;
	private boolean mIsButtonShow = false;	// 放大，缩小等按钮是否可见
	/**
	 * These flags are set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. Each repeat
	 * runnable re-posts itself only while its flag is true.
	 */
	private boolean mIsZoomUpBtnPressed = false;
	private boolean mIsZoomDownBtnPressed = false;
	private boolean mIsMoveLeftBtnPressed = false;
	private boolean mIsMoveRightBtnPressed = false;
	/**
	 * Repeat delays in milliseconds while a button is held: a move step every 10 ms, a zoom step
	 * every 100 ms.
	 */
	private final int MOVE_BUTTON_TOUCH_TIME_OUT = 10;
	private final int ZOOM_BUTTON_TOUCH_TIME_OUT = 100;
	/**
	 * At 60000 ms, askTimeRunnable requests the system time once a minute.
	 */
	private final long ASK_TIME_INTERVAL_TIME = 60000;  //默认循环请求时间的间隔
	private boolean mIsRequestedHistory = false; //是否请求过历史K线，为false时不处理加载完成的历史K线数据
	private boolean mIsRequestedCommodityProperty = false; //是否因属性表中没有对应属性而向服务器请求过商品属性，收到商品属性时据此判断是否处理


    /**
     * getLoader returns these on later runs. On the first run onCreateLoader assigns them, and the
     * fields are then cast to DayTask/MinTask to set the URL, the file number and the dialog.
     */
    private Loader<List<KLineData>> mDayTask;  //加载日K的异步Task
    private Loader<List<KLineData>> mMinTask;  //加载分K的异步Task

    /**
     * startAsk reads this flag. When it is true, startAsk re-requests paint data even on the first
     * look, then clears the flag.
     */
    private boolean mIsSpecialHappened = false;  //特殊情况是否发生，如有缓存但当前周期的K线数据为空
    /**
     * The value starts at 0, so the first clear for this market always passes the 60-second check
     * in receiveClear.
     */
    private long mLastReceiveClearTime;			//上次收到Clear的时间
    /**
     * askHistoryKLine sets it false when a download starts, and onLoadFinished sets it back to
     * true before handling the result.
     */
    private boolean mIsAskHistoryKLineFinished = true; //历史K线是否加载完成，未完成时不再发起新的历史K线请求

	// 循环请求数据
	private Runnable askDataRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs one poll and then re-posts itself, so it repeats every mAskDataIntervalTime ms
			// until stopCircleAskData removes it.
			askDataTimer();
			mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
		}
	};

	// 循环请求系统时间
	private Runnable askTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Asks for this market's system time and re-posts itself every 60000 ms until
			// stopCircleAskTime removes it.
			DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();
			dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
			mQuotationConnectionService.askForData(dateTimeRequestVO);
			mHandler.postDelayed(askTimeRunnable, ASK_TIME_INTERVAL_TIME);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent. The KLineView is built in code, given this
		// fragment, and added to fill the fl_kline FrameLayout.
		View v = inflater.inflate(R.layout.hq_fragment_kline, null);
		mLlControl = (LinearLayout) v.findViewById(R.id.ll_kline_control);
		mIbShowOrHide = (ImageButton) v.findViewById(R.id.ib_control_ib_show_hide);
		mIbZoomUp = (ImageButton) v.findViewById(R.id.ib_zoom_up);
		mIbZoomDown = (ImageButton) v.findViewById(R.id.ib_zoom_down);
		mIbMoveLeft = (ImageButton) v.findViewById(R.id.ib_move_left);
		mIbMoveRight = (ImageButton) v.findViewById(R.id.ib_move_right);
		FrameLayout viewLayout = (FrameLayout) v.findViewById(R.id.fl_kline);
		mPaintView = new KLineView(getActivity(),this);
		mPaintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewLayout.addView(mPaintView);

		// The four step buttons get both listeners. The touch listener drives repeating while a
		// button is held, and the click listener performs the single step of a tap.
		mIbShowOrHide.setOnClickListener(mOnClickListener);
		mIbZoomUp.setOnClickListener(mOnClickListener);
		mIbZoomDown.setOnClickListener(mOnClickListener);
		mIbMoveLeft.setOnClickListener(mOnClickListener);
		mIbMoveRight.setOnClickListener(mOnClickListener);

        mIbZoomUp.setOnTouchListener(mOnTouchListener);
        mIbZoomDown.setOnTouchListener(mOnTouchListener);
        mIbMoveLeft.setOnTouchListener(mOnTouchListener);
        mIbMoveRight.setOnTouchListener(mOnTouchListener);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the first resume, only the shown page restarts polling. The setup block below runs
		// once per instance because mHasResume is set at the end.
		if (mHasResume && mIsCurShowFragment) {
			startAsk();
		} else if (!mHasResume) {
            // Registering routes every service response to onReceive until onDestroy unregisters
            // it.
            mQuotationConnectionService = QuotationConnectionService.getInstance();
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            final ViewTreeObserver viewTreeObserver = mPaintView.getViewTreeObserver();

            Bundle bundle = getArguments();
            // The arguments must hold marketId and commodityId. marketType is read only when no
            // usable cached entry exists.
            CommodityInfo commodityInfo = new CommodityInfo(bundle.getString("marketId"), bundle.getString("commodityId"));
            // Reuses the entry that an earlier instance's onDestroy stored. An entry missing its
            // info or market data is replaced by a fresh object holding only the ids and the
            // market type.
            mCommodityData = mQuotationConnectionService.getKLineCommodityData(commodityInfo);
            if (mCommodityData == null || mCommodityData.commodityInfo == null ||
                    mCommodityData.commodityMarketData == null) {
                mCommodityData = new KLineCommodityData();
                mCommodityData.commodityInfo = commodityInfo;
                mCommodityData.commodityMarketData = new CommodityMarketData();
                mCommodityData.commodityMarketData.marketType = bundle.getInt("marketType");
            }

            Hashtable<String, MarketDataVO> marketDataTable = QuotationConnectionService.getInstance().getMarketDataTable();
            // When the service's market table has this market, its type and name replace whatever
            // the cache or the arguments gave.
            if (marketDataTable != null && marketDataTable.get(commodityInfo.marketID) != null) {
                mCommodityData.commodityMarketData.marketType = marketDataTable.get(commodityInfo.marketID).marketType;
                mCommodityData.commodityMarketData.marketName = marketDataTable.get(commodityInfo.marketID).marketName;
            }

            //剔除缓存的空数据
            if (null != mCommodityData.quote && null != mCommodityData.commodityProperty
                && null != mCommodityData.commodityMarketData.tradeSectionList) {
                // The cache counts as usable only when quote, property and trade sections are all
                // present. mHasCacheData then stops startAsk from calling askDataOnce on the first
                // look.
                mHasCacheData = true;
                int curCycle = mPaintView.getCurrentCycle();

                // Cycles 1 and 2 draw day bars, cycle 3 month bars, and higher cycles 5-minute
                // bars. Since && binds tighter than ||, each clause pairs one cycle range with its
                // array. If the current cycle's set is null or empty, all bar and tick data is
                // dropped and mIsSpecialHappened makes startAsk ask again.
                if (curCycle <= 2 && (mCommodityData.dayKLine == null || mCommodityData.dayKLine.length <= 0) ||
                        (curCycle == 3 && (mCommodityData.monthKLine == null || mCommodityData.monthKLine.length <= 0)) ||
                        (curCycle > 3 && (mCommodityData.min5KLine == null || mCommodityData.min5KLine.length <= 0))) {
                    mIsSpecialHappened = true;
                    emptyPaintData();
                } else {
                    // Drawing waits for the first global layout so the view has its size. The
                    // listener redraws, passes the full 5-minute set to makeMinCycleWhenNotFive
                    // with argument 2, redraws again, and then removes itself so it runs only
                    // once.
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mPaintView.invalidateView(mCommodityData, 100);
                            if (mCommodityData.min5KLine != null) {
                                mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine), 2, null);
                            }
                            mPaintView.invalidateView(mCommodityData, 100);

                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }

                // Trade sections are requested whenever the service's market table has none for
                // this market, even if the cache held them.
                if (marketDataTable.get(commodityInfo.marketID) == null ||
                        marketDataTable.get(commodityInfo.marketID).tradeSectionList == null ||
                        marketDataTable.get(commodityInfo.marketID).tradeSectionList.size() == 0) {
                    //发出请求商品节
                    askTradeSection(commodityInfo.marketID);
                }
            } else {
				//没有缓存数据时，再从商品和市场属性表中读数据
                getPropertySectionFromService();

                //没有缓存数据时，布局完成后刷新一次画布
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Without a usable cache, sections and property come from the service
                        // tables through getPropertySectionFromService, and the view is drawn once
                        // after layout with whatever is present.
                        mPaintView.invalidateView(mCommodityData, 0);
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            // A page that is not currently shown does not start polling here.
            if (mIsCurShowFragment) {
            	startAsk();
			}

            // initLoader calls onCreateLoader only when no loader with that id exists, and that
            // call assigns mDayTask and mMinTask. The casts below therefore see either the reused
            // or the newly created loaders.
            mDayTask = getLoaderManager().getLoader(DAY_TASK_FLAG);
            mMinTask = getLoaderManager().getLoader(MIN_TASK_FLAG);
            getLoaderManager().initLoader(DAY_TASK_FLAG, null, loaderCallBack);
            getLoaderManager().initLoader(MIN_TASK_FLAG, null, loaderCallBack);
            ((DayTask) mDayTask).setProgressDialog(mProgressDialog);
            ((MinTask) mMinTask).setProgressDialog(mProgressDialog);
        }
        // Set last, so this instance never runs the setup block again.
        mHasResume = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Polling stops whenever the fragment stops, and onResume restarts it for the shown page.
		stopAsk();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// Pending zoom and move repeats are cancelled so none runs after destruction.
		mHandler.removeCallbacks(mZoomUpRunnable);
		mHandler.removeCallbacks(mZoomDownRunnable);
		mHandler.removeCallbacks(mMoveLeftRunnable);
		mHandler.removeCallbacks(mMoveRightRunnable);

		if (mQuotationConnectionService != null) {
			// The cache is written back under commodityInfo, where the next instance's onResume
			// finds it through getKLineCommodityData. The view's virtual ratio is stored too, and
			// getStoredVirtualRatio reads it back.
			mQuotationConnectionService.putKLineCommodityData(mCommodityData.commodityInfo,mCommodityData);
			mQuotationConnectionService.unregisterQuotationReceiveListener(this);
			mQuotationConnectionService.setStoredVirtualRatio(mPaintView.getCurVirtualRatio());
		}
	}

	@Override
	public void startAsk() {
		// On the first look without a usable cache, the full request chain starts here. Modes then
		// differ: mode 1 only re-requests missing paint data, mode 2 adds both polling loops, and
		// mode 3 sends one delayed poll plus the time loop.
		if (mIsFirstLook && !mHasCacheData) {
			askDataOnce();
		}
		if (mRequestPaintDataMode == 1) {
			//首次显示且没有特殊情况时不重复请求
			if (!mIsFirstLook || mIsSpecialHappened) {
				// 走势界面每次显示时将请求一次画布数据
				reAskWhenSlide();
				mIsSpecialHappened = false;
			}
		} else if (mRequestPaintDataMode == 2) {
			// 请求画布数据，请求行情数据，开始循环请求
			stopCircleAskData();
			stopCircleAskTime();

			if (!mIsFirstLook || mIsSpecialHappened) {
				// 走势界面每次显示时将请求一次画布数据
				reAskWhenSlide();
				mIsSpecialHappened = false;
			}

			startCircleAskData(mAskDataIntervalTime);
			startCircleAskTime(ASK_TIME_INTERVAL_TIME);
		} else if (mRequestPaintDataMode == 3) {
			if (!mIsFirstLook || mIsSpecialHappened) {
				// 走势界面每次显示时将请求一次画布数据
				reAskWhenSlide();
				mIsSpecialHappened = false;
			}
			//返回此界面时，1s后请求一次实时数据
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					askDataTimer();
				}
			}, 1000);
			startCircleAskTime(ASK_TIME_INTERVAL_TIME);
		}
		// Cleared after the first call, so every later show goes through the re-request branches
		// above.
		mIsFirstLook = false;
	}

	@Override
	public void stopAsk() {
		// Mode 1 has no loops to stop. In mode 3 the service's page marker is reset only if it
		// still holds 2, the value that askPaintData and askDataTimer set.
		if (mRequestPaintDataMode == 2) {
			stopCircleAskData();
			stopCircleAskTime();
		} else if (mRequestPaintDataMode == 3) {
			if (mQuotationConnectionService.getCurPage() == 2) {
				//切换页面后，将当前界面变量赋值为非K线界面的值
				mQuotationConnectionService.setCurPage(-100);
			}

			stopCircleAskTime();
		}
	}

	public void startCircleAskData(long millSecond) {
		// A negative delay is logged and nothing is posted. A delay of zero posts the first run to
		// the handler right away.
		if (millSecond < 0) {
			Log.e(TAG, "循环请求间隔时间不能小于0");
			return;
		}
		mHandler.postDelayed(askDataRunnable, millSecond);
	}

	public void stopCircleAskData() {
		mHandler.removeCallbacks(askDataRunnable);
	}

	public void startCircleAskTime(long millSecond) {
		if (millSecond < 0) {
			Log.e(TAG, "循环请求间隔时间不能小于0");
			return;
		}
		mHandler.postDelayed(askTimeRunnable, millSecond);
	}

	public void stopCircleAskTime() {
		mHandler.removeCallbacks(askTimeRunnable);
	}

    private void getPropertySectionFromService() {
        // Sections are copied only when the market table has this market. The property is looked
        // up by commodityInfo and may stay null, which askDataOnce and reAskWhenSlide treat as
        // missing.
        if (mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID) != null) {
            mCommodityData.commodityMarketData.tradeSectionList = mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID).tradeSectionList;
        }
        mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
    }

    @Override
    public void askDataOnce() {
        // 如果mCommodityData的值为空，说明界面已经关闭,Fragment被移除
        if (mCommodityData == null) {
            return;
        }
        // The dialog is later closed by a matching K-line response, by the first quote after a
        // refresh, or by a loader's deliverResult.
        mProgressDialog.show();
        // 商品节和商品属性表是其他请求的依赖，放到最前面
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty == null) {
            // Only trade sections are requested here. The protocol 8 case in onReceive then finds
            // or requests the property and calls askPaintData, so every other request waits for
            // that chain.
            TradeSectionRequestVO tradeSectionRequestVO = new TradeSectionRequestVO();
            tradeSectionRequestVO.marketID = mCommodityData.commodityInfo.marketID;
            mQuotationConnectionService.askForData(tradeSectionRequestVO);
        } else {
			askPaintData();
		}
    }

    /**
     * Sends four requests in a row: the quote from time "0", the K-line for the current cycle, the
     * ticks, and the system time. Each answer comes back through onReceive.
     */
    public void askPaintData() {
        // 请求一次QUO指令，取最新盘口数据
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        quoteRequestVO.time = "0";
        mQuotationConnectionService.askForData(quoteRequestVO);

        // 请求一次KLN指令，取K线数据
        KLineRequestVO kLineRequestVO = new KLineRequestVO();
        kLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // Each K-line request starts from the date of the newest cached bar of its type, or from 0
        // when that array is null or empty.
        int curCycle = mPaintView.getCurrentCycle();
        // 周期1、2使用日K数据，周期3使用月K数据，其余使用5分钟K数据
        if (curCycle == 1 || curCycle == 2) {
            kLineRequestVO.kLintType = 0;
            if (mCommodityData != null && mCommodityData.dayKLine != null && mCommodityData.dayKLine.length > 0) {
                kLineRequestVO.startTime = mCommodityData.dayKLine[mCommodityData.dayKLine.length - 1].date;
            } else {
                kLineRequestVO.startTime = 0;
            }
        } else if (curCycle == 3) {
            kLineRequestVO.kLintType = 2;
            if (mCommodityData != null && mCommodityData.monthKLine != null && mCommodityData.monthKLine.length > 0) {
                kLineRequestVO.startTime = mCommodityData.monthKLine[mCommodityData.monthKLine.length - 1].date;
            } else {
                kLineRequestVO.startTime = 0;
            }
        } else {
            kLineRequestVO.kLintType = 5;
            if (mCommodityData != null && mCommodityData.min5KLine != null && mCommodityData.min5KLine.length > 0) {
                kLineRequestVO.startTime = mCommodityData.min5KLine[mCommodityData.min5KLine.length - 1].date;
            } else {
                kLineRequestVO.startTime = 0;
            }
        }
        mQuotationConnectionService.askForData(kLineRequestVO);

        // 请求一次FDD指令，取最新分笔数据
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        billDataRequestVO.isJoinCalculate = false;
        // With cached ticks, the request starts after the last tick number with endNum -1; for
        // example, last tick 57 gives startNum 58. With no ticks it sends startNum -1 and endNum
        // 20.
        if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
            BillDataResponseVO.BillData lastBillData = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
            billDataRequestVO.startNum = lastBillData.num + 1;
            billDataRequestVO.endNum = -1;
        } else {
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = 20;
        }
        mQuotationConnectionService.askForData(billDataRequestVO);

        // 请求一次SDT指令，取最新系统时间
        DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();
        dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
        mQuotationConnectionService.askForData(dateTimeRequestVO);

		//标记当前页面为K线界面
		if (mRequestPaintDataMode == 3) {
			mQuotationConnectionService.setCurPage(2);
		}
	}

	/**
	 * Builds the same K-line request as askPaintData, but sends it alone with the progress dialog
	 * shown. The protocol 21 case in onReceive closes the dialog.
	 */
	public void askKLineData() {
        mProgressDialog.show();
		KLineRequestVO kLineRequestVO = new KLineRequestVO();
		kLineRequestVO.commodityInfo = mCommodityData.commodityInfo;
		int curCycle = mPaintView.getCurrentCycle();
        if (curCycle == 1 || curCycle == 2) {
			kLineRequestVO.kLintType = 0;
			if (mCommodityData != null && mCommodityData.dayKLine != null && mCommodityData.dayKLine.length > 0) {
				kLineRequestVO.startTime = mCommodityData.dayKLine[mCommodityData.dayKLine.length - 1].date;
			} else {
				kLineRequestVO.startTime = 0;
			}
		} else if (curCycle == 3) {
			kLineRequestVO.kLintType = 2;
			if (mCommodityData != null && mCommodityData.monthKLine != null && mCommodityData.monthKLine.length > 0) {
				kLineRequestVO.startTime = mCommodityData.monthKLine[mCommodityData.monthKLine.length - 1].date;
			} else {
				kLineRequestVO.startTime = 0;
			}
		} else {
			kLineRequestVO.kLintType = 5;
			if (mCommodityData != null && mCommodityData.min5KLine != null && mCommodityData.min5KLine.length > 0) {
				kLineRequestVO.startTime = mCommodityData.min5KLine[mCommodityData.min5KLine.length - 1].date;
			} else {
				kLineRequestVO.startTime = 0;
			}
		}
		mQuotationConnectionService.askForData(kLineRequestVO);
	}

	/**
	 * This is the poll step used by askDataRunnable, the delayed mode-3 call and refresh. It sends
	 * one tick request and one quote request.
	 */
	@Override
	public void askDataTimer() {
		// 请求一次FDD指令，取最新分笔数据
		BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
		billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
		int curCycle = mPaintView.getCurrentCycle();
		// 周期4到7需要用分笔计算分钟K线
		if (curCycle == 4 || curCycle == 5 || curCycle == 6 || curCycle == 7) {
			// receiveBillData builds 5-minute bars from ticks only when the response has
			// isJoinCalculate true and the cycle is above 3.
			billDataRequestVO.isJoinCalculate = true;
		} else {
			billDataRequestVO.isJoinCalculate = false;
		}

		if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
			BillDataResponseVO.BillData lastBillData =mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
			// Mode 3 asks again from the last cached tick number itself, not the next one. For
			// example, with last tick 57 mode 3 sends 57 and the other modes send 58;
			// receiveBillData and addBillData then drop ticks that are not newer.
			if (mRequestPaintDataMode == 3) {
				billDataRequestVO.startNum = lastBillData.num;
			} else {
				billDataRequestVO.startNum = lastBillData.num+1;
			}
			billDataRequestVO.endNum = -1;
		} else {
			billDataRequestVO.startNum = -1;
			billDataRequestVO.endNum = 20;
		}
		mQuotationConnectionService.askForData(billDataRequestVO);


		// 请求一次QUO指令，取最新盘口数据
		QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
		quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
		// The quote request carries the cached quote's time as yyyyMMddHHmmss. Mode 3, a pending
		// refresh or a missing quote send "0" instead.
		if (mCommodityData != null && mCommodityData.quote != null && mRequestPaintDataMode != 3 && !mIsFreshRequest) {
			quoteRequestVO.time = DateUtil.formatDate(mCommodityData.quote.time,"yyyyMMddHHmmss");
		}else{
			quoteRequestVO.time = "0";
		}
		mQuotationConnectionService.askForData(quoteRequestVO);

		//标记当前页面为K线界面
		if (mRequestPaintDataMode == 3) {
			mQuotationConnectionService.setCurPage(2);
		}
	}

	/**
	 * 广播接收后的数据处理方法
	 *
	 * @param repVO
	 */
	@Override
	public void onReceive(final ResponseVO repVO) {
		if (null == repVO) {
			return;
		}

		// Steps before the visibility check run even for a hidden page, so clears and trade-date
		// changes keep the cache consistent. Everything after the check applies only to the shown
		// page.
		final Hashtable<String, MarketDataVO> table = QuotationConnectionService.getInstance().getMarketDataTable();
		// A protocol 1 response refreshes the market type from the service's market table.
		if((repVO.getProtocolName() == 1) && table != null && table.get(mCommodityData.commodityInfo.marketID) != null){
			mCommodityData.commodityMarketData.marketType = table.get(mCommodityData.commodityInfo.marketID).marketType;
		}

        // 处理清除指令，清除报价、分笔等缓存数据
        if (repVO.getProtocolName() == 14) {
            receiveClear((ClearResponseVO) repVO);
        }

		// 当前界面显示时重新请求商品节
		if (repVO.getProtocolName() == 1 && mIsCurShowFragment) {
			// After a protocol 1 response the shown page re-requests trade sections, and the
			// switch below also starts askDataOnce.
			askTradeSection(mCommodityData.commodityInfo.marketID);
		}

		// 接收到商品节
		if (repVO.getProtocolName() == 8) {
			TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
			// Responses for another market, or responses without a section list, are ignored.
			if (!mCommodityData.commodityInfo.marketID.equals(rep.marketID) || rep.tradeSetionList == null) {
				return;
			}
			CommodityMarketData cmd = mCommodityData.commodityMarketData;
			//已有商品节且交易日变更时，清空数据并重新请求
			if(cmd.tradeSectionList != null&&cmd.tradeSectionList.size()!=0&&rep.tradeSetionList.size() != 0&&rep.tradeSetionList.get(0).tradeDate != cmd.tradeSectionList.get(0).tradeDate){
				// A change in the first section's tradeDate is handled as a clear for this market,
				// subject to the 60-second limit in receiveClear.
				ClearResponseVO clearResponseVO = new ClearResponseVO();
				clearResponseVO.marketID = mCommodityData.commodityInfo.marketID;
				receiveClear(clearResponseVO);
			}
			// The new sections are stored even for a hidden page. The shown page stores them again
			// in case 8 and continues the chain there.
			cmd.tradeSectionList = rep.tradeSetionList;
		}

		// 不处理非当前显示Fragment的广播数据
		if (!mIsCurShowFragment) {
			return;
		}

		switch (repVO.getProtocolName()) {
			case 1:
				askDataOnce();
				break;
			case 9:
				// System time for another market is ignored. Otherwise it is stored on
				// commodityMarketData, which makeMin5KLineByBill reads.
				if (!((DateTimeResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID)) {
					return;
				}
				Log.d("收到系统时间","系统时间:"+((DateTimeResponseVO) repVO).time+"----");
				receiveDateTime((DateTimeResponseVO) repVO);
				mPaintView.invalidateView(mCommodityData, 3);
				break;
			case 3:
				// A property response is used only after case 8 found none in the service table
				// and requested one, and its first entry must match this commodity and market.
				if (!mIsRequestedCommodityProperty || ((CommodityPropertyResponseVO) repVO).commodityPropertyList == null || ((CommodityPropertyResponseVO) repVO).commodityPropertyList.size() == 0) {
					return;
				}
				if (!((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).commodityID.equals(mCommodityData.commodityInfo.commodityID) ||
						!((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).marketID.equals(mCommodityData.commodityInfo.marketID)) {
					return;
				}
				// With the property in place, the chain continues to askPaintData.
				mCommodityData.commodityProperty = ((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0);
				askPaintData();
				break;
			case 21:
				if (!((KLineResponseVO) repVO).commodityInfo.marketID.equals(mCommodityData.commodityInfo.marketID) ||
						!((KLineResponseVO) repVO).commodityInfo.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
					return;
				}
				// A K-line response for this commodity ends the wait shown by askKLineData,
				// askDataOnce or reAskWhenSlide.
				mProgressDialog.dismiss();
				receiveKLine((KLineResponseVO) repVO);
				mPaintView.invalidateView(mCommodityData, 3);
				break;
			case 8:
				TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
				if (!mCommodityData.commodityInfo.marketID.equals(rep.marketID) || rep.tradeSetionList == null) {
					return;
				}
				CommodityMarketData cmd = mCommodityData.commodityMarketData;
				cmd.tradeSectionList = rep.tradeSetionList;

				// The property is taken from the service table. If it is absent, it is requested
				// and case 3 continues the chain; otherwise paint data is requested right away.
				mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
				if (mCommodityData.commodityProperty == null) {
					// 当表中商品属性为空，需要向服务请求这个商品的交易属性
					Log.d("表中商品属性为空，请求", "ghxa");
					mIsRequestedCommodityProperty = true;	// 设置为true，为后续收到交易属性表时的处理所使用
					CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
					requestVO.marketID = mCommodityData.commodityInfo.marketID;
					requestVO.commodityID = mCommodityData.commodityInfo.commodityID;
					mQuotationConnectionService.askForData(requestVO);
				} else {
					Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
					askPaintData();
				}

				break;
			case 4:
				if (((QuoteResponseVO) repVO).quote == null) {
					return;
				}
				if (!((QuoteResponseVO) repVO).quote.marketID.equals(mCommodityData.commodityInfo.marketID) ||
						!((QuoteResponseVO) repVO).quote.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
					return;
				}
				// The first matching quote after refresh clears mIsFreshRequest and closes the
				// dialog, so later polls send the cached quote time again.
				if (mIsFreshRequest) {
					mIsFreshRequest = false;
					mProgressDialog.dismiss();
				}

				receiveQuote((QuoteResponseVO) repVO);
				mPaintView.invalidateView(mCommodityData, 1);
				mPaintView.invalidateView(mCommodityData, 3);
				break;
			case 7:
				if (!((BillDataResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID) ||
						!((BillDataResponseVO) repVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
					return;
				}
				Log.d("KlineView_收到分笔数据", "----");
				// Ticks may add or update 5-minute bars before they are cached, so the view is
				// redrawn after both steps.
				receiveBillData((BillDataResponseVO) repVO);
				mPaintView.invalidateView(mCommodityData, 2);
				mPaintView.invalidateView(mCommodityData, 3);
				break;
			default:
				break;
		}
	}

	/**
	 * 清空报价和分笔缓存，刷新画布并重新请求数据，60秒内只处理一次
	 *
	 * @param repVO
	 */
	@Override
	protected void receiveClear(ClearResponseVO repVO) {
		if (TextUtils.equals(repVO.marketID, mCommodityData.commodityInfo.marketID)) {
			// Handled clears are at least 60000 ms apart. For example, after one at t=10000 ms, a
			// clear at t=50000 is ignored (40000 < 60000) and one at t=75000 is handled.
			long curReceiveClearTime = System.currentTimeMillis();
			if (curReceiveClearTime - mLastReceiveClearTime < 60000) { //60 * 1000 ms
				return;
			}
			mLastReceiveClearTime = curReceiveClearTime;
			// Quote and ticks are dropped and the view redrawn before the sections are nulled.
			// Because the sections are null, askDataOnce restarts the whole chain from the
			// trade-section request.
			mCommodityData.quote = null;
			mCommodityData.billDataList = null;
			mPaintView.invalidateView(mCommodityData, 100);
			mCommodityData.commodityMarketData.tradeSectionList = null;
			askDataOnce();
		}
	}

	/*
	 * 接收到分笔数据，缓存分笔数据，同时如果是分钟周期，需要根据分笔数据计算分钟线
	 */
	private void receiveBillData(BillDataResponseVO billDataResponseVO) {
		// Null or empty responses change nothing.
		if (billDataResponseVO == null || billDataResponseVO.billDataList == null || billDataResponseVO.billDataList.size() == 0) {
			return;
		}

		Log.d("收到分笔数据", billDataResponseVO.billDataList.size() + "条ghxa");
		if (mRequestPaintDataMode == 3 && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
			//收到的最后一笔编号不大于本地最后一笔编号时不处理
			int localLastBillNum = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1).num;
			int receivedLastBillNum = billDataResponseVO.billDataList.get(billDataResponseVO.billDataList.size() - 1).num;
			// For example, with local last tick 120, a response ending at 120 or lower is dropped.
			// This check applies only in mode 3.
			if (receivedLastBillNum <= localLastBillNum) {
				Log.d("收到分笔数据", "是服务端莫名推送，不用处理" + "ghxa");
				return;
			}
		}

		if(mCommodityData.billDataList==null){
			mCommodityData.billDataList = new Vector<BillDataResponseVO.BillData>();
		}

		//先更新分钟线数据
		if(billDataResponseVO.isJoinCalculate && mPaintView.getCurrentCycle() > 3) {

			// The last cached tick is taken before addBillData appends the new ones. That lets
			// makeMin5KLineByBill start its volume and money differences from that tick's totals;
			// the other order would start them from the newest tick.
			BillData lastBill = null;
			if(mCommodityData.billDataList.size()>0) {
				lastBill = mCommodityData.billDataList.get(mCommodityData.billDataList.size()-1);
			}

			makeMin5KLineByBill(mCommodityData, billDataResponseVO.billDataList,lastBill);

		}
		addBillData(mCommodityData.billDataList,billDataResponseVO.billDataList);
	}

	private void addBillData(Vector<BillData> billDataList, List<BillData> newBillDataList) {
		// An empty target takes the whole list without checks. receiveBillData only calls this
		// with a non-empty new list.
		if(billDataList.size()==0){
			billDataList.addAll(newBillDataList);
		}else {

			// Only ticks numbered above the current last one are appended. For example, with
			// cached last 10 and new [9,10,11,12], 9 and 10 are skipped, 11 is added, and 12 is
			// then compared with the new last 11 and added.
			BillData billData = newBillDataList.get(0);
			//如果新数据第一笔的编号大于已有最后一笔，则直接全部加进来
			if(billData.num>billDataList.get(billDataList.size()-1).num){
				billDataList.addAll(newBillDataList);
			}else {
				for (int i = 0; i < newBillDataList.size(); i++) {
					if (newBillDataList.get(i).num > billDataList.get(billDataList.size() - 1).num) {
						billDataList.add(newBillDataList.get(i));
					}
				}
			}
		}
	}

	/**
	 * 计算并缓存5分钟线数据
	 *
	 * @param commodityData 商品数据
	 * @param billDataList  上次请求开始至当前时间之间的分笔数据
	 * @param lastBillData  已缓存的最后一笔分笔数据
	 */
	private void makeMin5KLineByBill(KLineCommodityData commodityData, List<BillData> billDataList,BillData lastBillData) {
		// No bars are built until the quote, ticks, trade sections and the property's section
		// numbers are all present.
		if (commodityData == null || commodityData.quote == null || billDataList == null || billDataList.size() == 0 ||
				commodityData.commodityMarketData.tradeSectionList == null || commodityData.commodityProperty == null || commodityData.commodityProperty.tradeSecNoList == null) {
			return;
		}
		int oldLength = 0;
		if (commodityData.min5KLine != null) {
			oldLength = commodityData.min5KLine.length;
		}
		// Saves the old last bar's date, volume and money before that bar may be changed below,
		// for makeMinCycleWhenNotFive.
		KLineData oldLastData = null;
		if (oldLength != 0) {
			oldLastData = new KLineData();
			oldLastData.date = commodityData.min5KLine[oldLength - 1].date;
			oldLastData.totalAmount = commodityData.min5KLine[oldLength - 1].totalAmount;
			oldLastData.totalMoney = commodityData.min5KLine[oldLength - 1].totalMoney;
		}

		CommodityMarketData marketDataVO =  commodityData.commodityMarketData;

		// CommonUtils.AddMin5KLineToCurTime receives the current bars, the market date and time
		// stored by receiveDateTime, yesterday's balance price and today's file number. A
		// non-empty result replaces min5KLine through CopyKLineData.
		List<KLineData> kLineDataList = CommonUtils.AddMin5KLineToCurTime(commodityData, commodityData.min5KLine, marketDataVO.date, marketDataVO.time,
				commodityData.quote.yesterBalancePrice,mCommodityData.todayMin5KLineFileNo);
		if (kLineDataList != null && kLineDataList.size() > 0) {
			commodityData.min5KLine = CommonUtils.CopyKLineData(kLineDataList, commodityData.min5KLine);
		}

		CommodityPropertyResponseVO.CommodityProperty commodityProperty = commodityData.commodityProperty;
		// The trade sections go through CommonUtils.GetTimeRange with the property's
		// tradeSecNoList, and the result is what GetCurrent5MinTime uses to place each tick.
		List<TradeSectionResponseVO.TradeSection> tradeSectionList = CommonUtils.GetTimeRange(commodityData.commodityMarketData.tradeSectionList, commodityProperty.tradeSecNoList);

		KLineData[] min5KLine = commodityData.min5KLine;

		double preMoney = 0;
		long preAmount = 0;

		// Tick totalAmount and totalMoney are used as running totals, so each bar gets the
		// difference from the previous tick. The baseline is the last cached tick, or 0 when there
		// is none.
		if(lastBillData!=null){
			preMoney=lastBillData.totalMoney;
			preAmount=lastBillData.totalAmount;
		}

		KLineData lastKLine = null;
		if (min5KLine != null && min5KLine.length > 0) {
			lastKLine = min5KLine[min5KLine.length - 1];
		}

		//处理分笔
		for (int i = 0; i < billDataList.size(); i++) {
			BillData bill = billDataList.get(i);
			// Ticks with no price, or whose running volume did not grow, are skipped without
			// moving the baseline.
			if (bill.curPrice <= 0) {
				continue;
			}
			if(bill.totalAmount<=preAmount){
				continue;
			}

			// The bar key is the trade date times 10000 plus the 5-minute slot value; for date D
			// and slot T the key is D*10000 + T.
			long time = (long) bill.tradeDate*10000 + CommonUtils.GetCurrent5MinTime(bill.tradeDate,bill.tradeTime,tradeSectionList);
			//时间大于已有最后一根K线时新增K线，等于时更新最后一根K线
			if (lastKLine == null || time > lastKLine.date) {
				// A key above the last bar appends a new bar by copying the array into one a slot
				// longer, or by creating a one-bar array when there were no bars. Its open, high,
				// low and close all start at the tick's price.
				if (lastKLine == null) {
					lastKLine = new KLineData();
					commodityData.min5KLine = new KLineData[1];
					commodityData.min5KLine[0] = lastKLine;
				} else {
					int length = commodityData.min5KLine.length;
					KLineData[] m_kData = new KLineData[length + 1];
					for (int j = 0; j < length;j++) {
						m_kData[j] = commodityData.min5KLine[j];
					}
					lastKLine = new KLineData();
					m_kData[length] = lastKLine;
					commodityData.min5KLine = m_kData;
				}

				lastKLine.date = time;
				lastKLine.openPrice = bill.curPrice;
				lastKLine.highPrice = bill.curPrice;
				lastKLine.lowPrice = bill.curPrice;
				lastKLine.closePrice = bill.curPrice;
				lastKLine.reserveCount = bill.reserveCount;
				// A new KLineData starts with zero volume and money, so += sets them to this
				// tick's difference. For example, baseline 100 and tick total 130 give 30.
				lastKLine.totalAmount +=bill.totalAmount - preAmount;
				lastKLine.totalMoney +=bill.totalMoney - preMoney;
				lastKLine.tradeDayFlag = mCommodityData.todayMin5KLineFileNo;
			}else if (time <= lastKLine.date){
				// A key equal to the last bar updates that bar. A key below it leaves the bars
				// unchanged, though the baseline still moves to this tick.
				if(time == lastKLine.date){

					// A bar still at zero volume, such as a padded one, takes its open, high and
					// low from the first traded tick.
					if (lastKLine.totalAmount==0){
						lastKLine.openPrice = bill.curPrice;
						lastKLine.highPrice = bill.curPrice;
						lastKLine.lowPrice = bill.curPrice;
					}

					if (bill.curPrice > lastKLine.highPrice) {
						lastKLine.highPrice = bill.curPrice;
					}

					if (bill.curPrice < lastKLine.lowPrice) {
						lastKLine.lowPrice = bill.curPrice;
					}

					lastKLine.closePrice = bill.curPrice;
					lastKLine.reserveCount = bill.reserveCount ;
					lastKLine.totalAmount += bill.totalAmount - preAmount;
					lastKLine.totalMoney += bill.totalMoney - preMoney;
				}
			}

			preAmount = bill.totalAmount;
			preMoney = bill.totalMoney;

			// The average price is money over volume, further divided by the unit when the unit is
			// not 0. For example, money 60000, volume 30 and unit 10 give 200.
			if (commodityProperty == null || commodityProperty.unit == 0) {
				lastKLine.balancePrice = (float) (lastKLine.totalMoney / lastKLine.totalAmount);
			} else {
				lastKLine.balancePrice = (float) (lastKLine.totalMoney / lastKLine.totalAmount / commodityProperty.unit);
			}
		}
		int newLength = 0;
		if (commodityData.min5KLine != null) {
			newLength = commodityData.min5KLine.length;
		}

		// Only the changed tail is passed on, from the old last bar (which may have been updated)
		// to the end. For example, 48 bars before and 50 after give subList(47, 50); with no old
		// bars the whole array is passed.
		if (commodityData.min5KLine != null && newLength > 0) {
			if (oldLength <= 0) {
				mPaintView.makeMinCycleWhenNotFive(Arrays.asList(commodityData.min5KLine).subList(oldLength, newLength), 1, oldLastData);
			} else {
				mPaintView.makeMinCycleWhenNotFive(Arrays.asList(commodityData.min5KLine).subList(oldLength - 1, newLength), 1, oldLastData);
			}
		}
	}

	private void receiveQuote(QuoteResponseVO quoteResponseVO) {
		if (quoteResponseVO == null || quoteResponseVO.quote == null) {
			return;
		}
		// A null response or null quote keeps the previous quote.
		mCommodityData.quote = quoteResponseVO.quote;
	}

	private void receiveKLine(KLineResponseVO kLineResponseVO) {
		switch (kLineResponseVO.kLineType) {
			case 0:		// 日K线数据
				// The result of CopyKLineData on the response and the cached bars replaces the
				// cache. A null result becomes an empty array.
				mCommodityData.dayKLine = CommonUtils.CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.dayKLine);
				if (mCommodityData.dayKLine == null) {
					mCommodityData.dayKLine = new KLineData[0];
				}
				// The previous day-file number is taken from the first response only, since -1
				// means unset. askHistoryKLine downloads from it and counts it down.
				if (mCommodityData.preDayKLineFileNo == -1) {
					mCommodityData.preDayKLineFileNo = kLineResponseVO.preFileNO;
				}
				break;
			case 2:		// 月K线数据
				mCommodityData.monthKLine = CommonUtils.CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.monthKLine);
				if (mCommodityData.monthKLine == null) {
					mCommodityData.monthKLine = new KLineData[0];
				}
				break;
			case 5:		// 5分钟K线数据
                // Records the old length and old last bar, as in makeMin5KLineByBill, so only the
                // new tail is handed to the view.
                int oldLength = 0;
                if (mCommodityData.min5KLine == null) {
                    oldLength = 0;
                } else {
                    oldLength = mCommodityData.min5KLine.length;
                }
                KLineData oldLastData = null;
                if (oldLength != 0) {
                    oldLastData = new KLineData();
                    oldLastData.date = mCommodityData.min5KLine[oldLength - 1].date;
                    oldLastData.totalAmount = mCommodityData.min5KLine[oldLength - 1].totalAmount;
                    oldLastData.totalMoney = mCommodityData.min5KLine[oldLength - 1].totalMoney;
                }
                mCommodityData.min5KLine = CommonUtils.CopyKLineData(kLineResponseVO.kLineDataList, mCommodityData.min5KLine);
                int newLength = 0;
                if (mCommodityData.min5KLine != null) {
                    newLength = mCommodityData.min5KLine.length;
                }
                if (mCommodityData.min5KLine != null && newLength > 0) {
                    // After a cycle change, the view receives all 5-minute bars with argument 2
                    // and the flag is cleared. Otherwise it gets the tail from the old last bar
                    // onward, together with the old-bar snapshot.
                    if (mPaintView.isCycleChangeHappen) {
                        mPaintView.isCycleChangeHappen = false;
                        mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine), 2, null);
                    } else if (oldLength <= 0) {
                        mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine).subList(oldLength, newLength), 1, oldLastData);
                    } else {
                        mPaintView.makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine).subList(oldLength - 1, newLength), 1, oldLastData);
                    }
                }

                if (mCommodityData.min5KLine == null) {
                    mCommodityData.min5KLine = new KLineData[0];
                }
                if (mCommodityData.preMin5KLineFileNo == -1) {
                    mCommodityData.preMin5KLineFileNo = kLineResponseVO.preFileNO;
                }
				// Today's file number is the previous one plus one and is set only once; for
				// example, preFileNO 7 gives 8. makeMin5KLineByBill uses it as tradeDayFlag on
				// bars built from ticks.
				if (mCommodityData.todayMin5KLineFileNo == -1) {
					mCommodityData.todayMin5KLineFileNo = (short)(kLineResponseVO.preFileNO + 1);
				}
                break;
            default:
                break;
        }
    }

    private void receiveDateTime(DateTimeResponseVO dateTimeResponseVO) {
    	Log.d("收到系统时间",dateTimeResponseVO.time+"-ghxa");
        CommodityMarketData marketDataVO = mCommodityData.commodityMarketData;
        if (marketDataVO == null) {
            marketDataVO = new CommodityMarketData();
        }
        // The date and time stored here feed AddMin5KLineToCurTime in makeMin5KLineByBill.
        marketDataVO.date = dateTimeResponseVO.date;
        marketDataVO.time = dateTimeResponseVO.time;
    }

    public boolean askHistoryKLine() {
		// Returns true only when a download was started. A download in progress blocks a new one
		// until onLoadFinished resets the flag.
		if (!mIsAskHistoryKLineFinished) {
			return false;
		}
        if (mCommodityData == null) {
            return false;
        }

        int currentCycle = mPaintView.getCurrentCycle();
        if ((1 == currentCycle || 2 == currentCycle)) {
			// Day history is fetched only while the previous-file number is above 0. The URL is
			// the service's HTTP path followed by market/commodity/day/<fileNo>.zip; for example,
			// file 5 gives .../day/5.zip.
			if (mCommodityData.preDayKLineFileNo > 0) {
				mIsAskHistoryKLineFinished = false;
				mIsRequestedHistory = true;
				mProgressDialog.show();
				String URL = mQuotationConnectionService.getHttpURLPath() + mCommodityData.commodityInfo.marketID.trim()+ "/" +
						mCommodityData.commodityInfo.commodityID.trim() + "/day/" + mCommodityData.preDayKLineFileNo + ".zip";
				((DayTask) mDayTask).setCurURL(URL);
				((DayTask) mDayTask).setCurFileNo(mCommodityData.preDayKLineFileNo);
				// onContentChanged makes the loader load again with the URL and file number just
				// set, and the result arrives in onLoadFinished.
				mDayTask.onContentChanged();
				return true;
			}
		} else if (4 == currentCycle || 5 == currentCycle ||
				6 == currentCycle || 7 == currentCycle) {
			// Cycles 4 to 7 fetch 5-minute history from the /5min/ path in the same way.
			if (mCommodityData.preMin5KLineFileNo > 0) {
				mIsAskHistoryKLineFinished = false;
				mIsRequestedHistory = true;
				mProgressDialog.show();
				String URL = mQuotationConnectionService.getHttpURLPath() + mCommodityData.commodityInfo.marketID.trim()+ "/" +
						mCommodityData.commodityInfo.commodityID.trim() + "/5min/" + mCommodityData.preMin5KLineFileNo + ".zip";
				((MinTask) mMinTask).setCurURL(URL);
				((MinTask) mMinTask).setCurFileNo(mCommodityData.preMin5KLineFileNo);
				mMinTask.onContentChanged();
				return true;
			}
		}
		// The month cycle, any other cycle, or a file number of 0 or below returns false without a
		// request.
		return false;
    }

    /**
     * Reads one gzip history file through NetWorkFile's cache. It returns a one-element list with
     * date -100 when the fetch fails with the message "10086", an empty list when no stream or an
     * empty stream is obtained, and the decoded bars otherwise.
     */
    public static List<KLineData> getHistoryData(Context context, String url, int curFileNo) throws MalformedURLException, NullPointerException, IOException{
        List<KLineData> listKLine = null;
        InputStream is = null;
        try {
            is = NetWorkFile.getNetWorkCacheFileInputStream(context, url);
        } catch (Exception e) {
            // Any other exception leaves the stream null, so an empty list is returned below, and
            // onLoadFinished then moves to the previous file.
            if ("10086".equals(e.getMessage())) {
                // 获取不到网络文件时，返回仅有一个date为-100的集合
                listKLine = new ArrayList<KLineData>();
                KLineData kLineData = new KLineData();
                kLineData.date = -100;
                listKLine.add(kLineData);
                return listKLine;
            }
        }
        if (is == null) {
            return new ArrayList<>();
        }

        DataInputStream input = null;
        try {
            // An empty stream also deletes the cached file for this URL, so the empty copy is not
            // kept.
            if (is.available() == 0) {
                File file = NetWorkFile.getCacheHistoryFileByUrl(context, url);
                if (file != null && file.exists()) {
                    file.delete();
                }
                return new ArrayList<>();
            }

            GZIPInputStream gzin = new GZIPInputStream(is);
            input = new DataInputStream(gzin);
            listKLine = new ArrayList<KLineData>();
            KLineData kLineData = null;
            // The layout is an int count, then for each bar a long date, five floats (open, high,
            // low, close, balance), a long volume, a double money and a long reserve count, 52
            // bytes each. Every bar is tagged with the file number.
            int count = input.readInt();
            for (int i = 0; i < count; i++) {
                kLineData = new KLineData();
                kLineData.date = input.readLong();
                kLineData.openPrice = input.readFloat();
                kLineData.highPrice = input.readFloat();
                kLineData.lowPrice = input.readFloat();
                kLineData.closePrice = input.readFloat();
                kLineData.balancePrice = input.readFloat();
                kLineData.totalAmount = input.readLong();
                kLineData.totalMoney = input.readDouble();
                kLineData.reserveCount = input.readLong();
                kLineData.tradeDayFlag = curFileNo;
                listKLine.add(kLineData);
            }
            return listKLine;
        } finally {
            // Closing the DataInputStream also closes the GZIP stream and the stream under it.
            // When decoding never started, only the raw stream is closed.
            if (input != null) {
                input.close();
            } else {
                is.close();
            }
        }
    }

    /**
     * 刷新按钮点击后重新申请请求
     */
    @Override
    public void refresh() {
        // Missing sections or property restart the full chain. Otherwise one poll runs with
        // mIsFreshRequest set, so the quote is asked from time "0" and its reply closes the
        // dialog.
        if(null == mCommodityData.commodityMarketData.tradeSectionList || null == mCommodityData.commodityProperty) {
            askDataOnce();
        }else {
            mProgressDialog.show();
            mIsFreshRequest = true;
            askDataTimer();
        }
    }



    /**
     * 界面重新显示时，缺少画布数据则重新请求
     */
    private void reAskWhenSlide() {
        int curCycle = mPaintView.getCurrentCycle();

        // Requests only what is missing. It starts the whole chain when sections or property are
        // absent, and otherwise runs the paint requests when the quote, the ticks or the current
        // cycle's bars are missing; with everything cached, nothing is sent.
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty == null) {
            askDataOnce();
        } else {
            if (mCommodityData.quote == null || mCommodityData.billDataList == null ||
					(curCycle <= 2 && (mCommodityData.dayKLine == null || mCommodityData.dayKLine.length <= 0)) ||
					(curCycle == 3 && (mCommodityData.monthKLine == null || mCommodityData.monthKLine.length <= 0)) ||
					(curCycle > 3 && (mCommodityData.min5KLine == null || mCommodityData.min5KLine.length <= 0))) {
				mProgressDialog.show();
                askPaintData();
            }
        }
    }

    /**
     * 清空画布数据
     */
    private void emptyPaintData() {
        // Sections and property are kept, so the later re-request can go straight to askPaintData.
        mCommodityData.quote = null;
        mCommodityData.billDataList = null;
        mCommodityData.dayKLine = null;
        mCommodityData.monthKLine = null;
        mCommodityData.min5KLine = null;
    }

    public int getStoredVirtualRatio() {
        return mQuotationConnectionService.getStoredVirtualRatio();
    }

    /**
     * 获取买一价
     * @return
     */
    @Override
    public double getBuyFirstPrice() {
        // Returns the first-level buy price, or 0 when there is no quote, no levels, or a price
        // that is not positive.
        if(mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0
                && mCommodityData.quote.bsList.get(0).buyPrice > 0) {
            return mCommodityData.quote.bsList.get(0).buyPrice;
        }else {
            return 0;
        }
    }
    /**
     * 获取卖一价
     * @return
     */
    @Override
    public double getSellFirstPrice() {
        // The same rule applies to the first-level sell price.
        if(mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0
                && mCommodityData.quote.bsList.get(0).sellPrice > 0) {
            return mCommodityData.quote.bsList.get(0).sellPrice;
        }else {
            return 0;
        }
    }

    @Override
    public double getNewestPrice() {
        // 0 stands for no quote or a price that is not positive.
        if(mCommodityData.quote != null && mCommodityData.quote.curPrice > 0) {
            return mCommodityData.quote.curPrice;
        }else {
            return 0;
        }
    }

	@Override
	public QuoteResponseVO.Quote getCurQuote() {
		// Null when there is no commodity data or no quote has arrived yet.
		if (mCommodityData == null) {
			return null;
		}
		return mCommodityData.quote;
	}

	public void setControlIbPosition(int width, int marginTop, int marginLeft) {
		// Places the control bar in the FrameLayout at the given width and top/left margins, then
		// makes it visible.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(marginLeft, marginTop, 0, 0);
		mLlControl.setLayoutParams(lp);
		mLlControl.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The show/hide button switches the four step buttons between VISIBLE and GONE and
			// swaps its own icon.
			if (id == R.id.ib_control_ib_show_hide) {
				if (!mIsButtonShow) {
					((ImageButton) v).setImageResource(R.drawable.hq_ic_hide_button);
					mIsButtonShow = true;
					mIbZoomUp.setVisibility(View.VISIBLE);
					mIbZoomDown.setVisibility(View.VISIBLE);
					mIbMoveLeft.setVisibility(View.VISIBLE);
					mIbMoveRight.setVisibility(View.VISIBLE);
				} else {
					((ImageButton) v).setImageResource(R.drawable.hq_ic_show_button);
					mIsButtonShow = false;
					mIbZoomUp.setVisibility(View.GONE);
					mIbZoomDown.setVisibility(View.GONE);
					mIbMoveLeft.setVisibility(View.GONE);
					mIbMoveRight.setVisibility(View.GONE);
				}
			} else if (id == R.id.ib_zoom_up) {
				// A click performs one step and removes the pending repeat. On a short tap that is
				// the only step; after a long hold the repeats have stopped because ACTION_UP
				// cleared the flag, and the click adds one last step.
				mPaintView.kLineZoomUp();
				mHandler.removeCallbacks(mZoomUpRunnable);
			} else if (id == R.id.ib_zoom_down) {
				mPaintView.kLineZoomDown();
				mHandler.removeCallbacks(mZoomDownRunnable);
			} else if (id == R.id.ib_move_left) {
				mPaintView.kLineMoveLeft();
				mHandler.removeCallbacks(mMoveLeftRunnable);
			} else if (id == R.id.ib_move_right) {
				mPaintView.kLineMoveRight();
				mHandler.removeCallbacks(mMoveRightRunnable);
			}
		}
	};

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int id = v.getId();
            // ACTION_DOWN posts the first repeat after the system pressed-state duration.
            // ACTION_UP only clears the flag and leaves removal to onClick, while ACTION_CANCEL,
            // which brings no click, also removes the runnable.
            if (action == MotionEvent.ACTION_DOWN) {
                if(id == R.id.ib_zoom_up) {
                    mIsZoomUpBtnPressed = true;
                    mHandler.postDelayed(mZoomUpRunnable, ViewConfiguration.getPressedStateDuration());
                }else if(id == R.id.ib_zoom_down) {
                    mIsZoomDownBtnPressed = true;
                    mHandler.postDelayed(mZoomDownRunnable, ViewConfiguration.getPressedStateDuration());
                }else if(id == R.id.ib_move_left) {
                    mIsMoveLeftBtnPressed = true;
                    mHandler.postDelayed(mMoveLeftRunnable, ViewConfiguration.getPressedStateDuration());
                }else if(id == R.id.ib_move_right) {
                    mIsMoveRightBtnPressed = true;
                    mHandler.postDelayed(mMoveRightRunnable, ViewConfiguration.getPressedStateDuration());
                }
            }else if(action == MotionEvent.ACTION_UP) {
                if(id == R.id.ib_zoom_up) {
                    mIsZoomUpBtnPressed = false;
                }else if(id == R.id.ib_zoom_down) {
                    mIsZoomDownBtnPressed = false;
                }else if(id == R.id.ib_move_left) {
                    mIsMoveLeftBtnPressed = false;
                }else if(id == R.id.ib_move_right) {
                    mIsMoveRightBtnPressed = false;
                }
            }else if(action == MotionEvent.ACTION_CANCEL) {
                if(id == R.id.ib_zoom_up) {
                    mIsZoomUpBtnPressed = false;
                    mHandler.removeCallbacks(mZoomUpRunnable);
                }else if(id == R.id.ib_zoom_down) {
                    mIsZoomDownBtnPressed = false;
                    mHandler.removeCallbacks(mZoomDownRunnable);
                }else if(id == R.id.ib_move_left) {
                    mIsMoveLeftBtnPressed = false;
                    mHandler.removeCallbacks(mMoveLeftRunnable);
                }else if(id == R.id.ib_move_right) {
                    mIsMoveRightBtnPressed = false;
                    mHandler.removeCallbacks(mMoveRightRunnable);
                }
            }
            // Returning false lets the button still handle the touch, so its click listener fires.
            return false;
        }
    };

    private Runnable mZoomUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step runs once and re-posts itself while its button is held: every 100 ms for
            // zoom and every 10 ms for move.
            mPaintView.kLineZoomUp();
            if (mIsZoomUpBtnPressed) {
                mHandler.postDelayed(mZoomUpRunnable, ZOOM_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };
    private Runnable mZoomDownRunnable = new Runnable() {
        @Override
        public void run() {
            mPaintView.kLineZoomDown();
            if (mIsZoomDownBtnPressed) {
                mHandler.postDelayed(mZoomDownRunnable, ZOOM_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };
    private Runnable mMoveLeftRunnable = new Runnable() {
        @Override
        public void run() {
            mPaintView.kLineMoveLeft();
            if (mIsMoveLeftBtnPressed) {
                mHandler.postDelayed(mMoveLeftRunnable, MOVE_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };
    private Runnable mMoveRightRunnable = new Runnable() {
        @Override
        public void run() {
            mPaintView.kLineMoveRight();
            if (mIsMoveRightBtnPressed) {
                mHandler.postDelayed(mMoveRightRunnable, MOVE_BUTTON_TOUCH_TIME_OUT);
            }
        }
    };

    private LoaderManager.LoaderCallbacks<List<KLineData>> loaderCallBack = new LoaderManager.LoaderCallbacks<List<KLineData>>() {
		@Override
		public Loader<List<KLineData>> onCreateLoader(int id, Bundle args) {
			// Loaders are created with this commodity's ids. The new loader is also stored in its
			// field so askHistoryKLine can configure it.
			CommodityInfo commodityInfo = mCommodityData.commodityInfo;
			if (id == DAY_TASK_FLAG) {
				DayLineHttpRequestVO dayLineHttpRequestVO = new DayLineHttpRequestVO();
				dayLineHttpRequestVO.marketID = commodityInfo.marketID;
				dayLineHttpRequestVO.commodityID = commodityInfo.commodityID;
				mDayTask = new DayTask(getActivity().getApplicationContext(), dayLineHttpRequestVO);
				return mDayTask;
			} else if (id == MIN_TASK_FLAG) {
				FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO = new FiveMinLineHttpRequestVO();
				fiveMinLineHttpRequestVO.marketID = commodityInfo.marketID;
				fiveMinLineHttpRequestVO.commodityID = commodityInfo.commodityID;
				mMinTask = new MinTask(getActivity().getApplicationContext(), fiveMinLineHttpRequestVO);
				return mMinTask;
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<List<KLineData>> loader, List<KLineData> data) {
			// The flag is reset before any branch, so the retry below can start the next download.
			mIsAskHistoryKLineFinished = true;
			// The date -100 marker from getHistoryData ends the walk without changing file
			// numbers.
			if (data != null && data.size() == 1 && data.get(0).date == -100) {
				// 获取不到网络文件，不再继续处理
				return;
			}
			// An empty file steps back one file number and asks again. For example,
			// preDayKLineFileNo 5 with an empty result becomes 4 and .../day/4.zip is fetched; at
			// 0, askHistoryKLine stops.
			if (data != null && data.size() == 0) {
				if (loader instanceof DayTask) {
					--mCommodityData.preDayKLineFileNo;
				} else if (loader instanceof MinTask) {
					--mCommodityData.preMin5KLineFileNo;
				}
				askHistoryKLine();
				return;
			}
			if (data != null) {
				// A null result only reset the flag above. Non-empty data is used only after
				// askHistoryKLine has run.
				if (!mIsRequestedHistory) {
					return;
				}
				if (loader == mDayTask) {
					// Day history is combined with the cached day bars, and the file number moves
					// back one for the next request.
					mCommodityData.dayKLine = CommonUtils.CopyKLineData(data, mCommodityData.dayKLine);
					--mCommodityData.preDayKLineFileNo;
				} else if (loader == mMinTask) {
					//用历史数据最后的收盘价填充前面无成交的分钟K线
					if(mCommodityData.min5KLine.length>0) {
						// Leading bars with no volume and no reserve count take the last history
						// bar's close as open, high, low, close and balance price, plus its
						// reserve count. The scan stops at the first bar with positive volume.
						for (int i = 0; i < mCommodityData.min5KLine.length;i++) {
							if (!(mCommodityData.min5KLine[i].totalAmount <= 0)) {
								break;
							}
							if (mCommodityData.min5KLine[i].totalAmount == 0 && mCommodityData.min5KLine[i].reserveCount == 0) {
								KLineData historyKLineData = data.get(data.size() - 1);
								KLineData tempKLineData = mCommodityData.min5KLine[i];
								tempKLineData.balancePrice = historyKLineData.closePrice;
								tempKLineData.openPrice = tempKLineData.closePrice = tempKLineData.lowPrice = tempKLineData.highPrice = historyKLineData.closePrice;
								tempKLineData.reserveCount = historyKLineData.reserveCount;
							}
						}
					}

					mCommodityData.min5KLine = CommonUtils.CopyKLineData(data, mCommodityData.min5KLine);
					--mCommodityData.preMin5KLineFileNo;
					// Bars without a positive balance price get money over volume when they traded
					// (5000 over 10 gives 500). Otherwise they get the previous bar's balance
					// price, or the bar's own close for the first bar.
					for (int iIndex = 0; iIndex < mCommodityData.min5KLine.length; iIndex++) {
						if (mCommodityData.min5KLine[iIndex].balancePrice > 0) {
							continue;
						}
						if (mCommodityData.min5KLine[iIndex].totalAmount > 0) {
							mCommodityData.min5KLine[iIndex].balancePrice = (float)(mCommodityData.min5KLine[iIndex].totalMoney / mCommodityData.min5KLine[iIndex].totalAmount);
						} else {
							if (iIndex > 0) {
								mCommodityData.min5KLine[iIndex].balancePrice = mCommodityData.min5KLine[iIndex - 1].balancePrice;
							} else {
								mCommodityData.min5KLine[iIndex].balancePrice = mCommodityData.min5KLine[iIndex].closePrice;
							}
						}
					}
					// Only the history bars are handed to the view, with argument 0.
					mPaintView.makeMinCycleWhenNotFive(data,0,null);
				}
				mPaintView.invalidateView(mCommodityData, 3);
			}
		}

		@Override
		public void onLoaderReset(Loader<List<KLineData>> loader) {

		}
	};

	/**
	 * Loads one day-bar history file per load. askHistoryKLine sets the URL and file number before
	 * triggering it, and the shared progress dialog closes when the result is delivered.
	 */
	public static class DayTask extends AsyncTaskLoader<List<KLineData>> {

		private DayLineHttpRequestVO dayLineHttpRequestVO;
		private Context context;
		private String URL;
		private int curFileNo;
		private ProgressDialog progressDialog;

		public DayTask(Context context, DayLineHttpRequestVO dayLineHttpRequestVO) {
			super(context);
			this.context = context;
			// The ids are copied into a new request object rather than keeping the caller's.
			this.dayLineHttpRequestVO = new DayLineHttpRequestVO();
			this.dayLineHttpRequestVO.marketID = dayLineHttpRequestVO.marketID;
			this.dayLineHttpRequestVO.commodityID = dayLineHttpRequestVO.commodityID;
		}

		public void setProgressDialog(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		public void setCurURL(String URL) {
			this.URL = new String(URL);
		}

		public void setCurFileNo(int fileNo) {
			this.curFileNo = fileNo;
		}

		@Override
		public List<KLineData> loadInBackground() {
			try {
				// Exceptions are printed and null is returned, which onLoadFinished handles by
				// resetting its flag only.
				return getHistoryData(context, URL, curFileNo);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void deliverResult(List<KLineData> data) {
			// Delivery always closes the dialog, including for null, empty or marker results.
			super.deliverResult(data);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Same as DayTask, but for the 5-minute history files that askHistoryKLine requests for cycles
	 * 4 to 7.
	 */
	public static class MinTask extends AsyncTaskLoader<List<KLineData>> {

		private FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO;
		private Context context;
		private String URL;
		private int curFileNo;
		private ProgressDialog progressDialog;

		public MinTask(Context context, FiveMinLineHttpRequestVO fiveMinLineHttpRequestVO) {
			super(context);
			this.context = context;
			this.fiveMinLineHttpRequestVO = new FiveMinLineHttpRequestVO();
			this.fiveMinLineHttpRequestVO.marketID = fiveMinLineHttpRequestVO.marketID;
			this.fiveMinLineHttpRequestVO.commodityID = fiveMinLineHttpRequestVO.commodityID;
		}

		public void setProgressDialog(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		public void setCurURL(String URL) {
			this.URL = new String(URL);
		}

		public void setCurFileNo(int fileNo) {
			this.curFileNo = fileNo;
		}

		@Override
		public List<KLineData> loadInBackground() {
			try {
				// Exceptions are printed and null is returned, as in DayTask.
				return getHistoryData(context, URL, curFileNo);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void deliverResult(List<KLineData> data) {
			super.deliverResult(data);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
