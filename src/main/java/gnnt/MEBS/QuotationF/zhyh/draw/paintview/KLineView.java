/*
 * Draws a candlestick chart screen for one commodity: a title row with three option buttons, a
 * quote and trade detail table, a price pane, a volume pane and a selectable bottom indicator
 * pane, all rendered into an inherited cache bitmap that onDraw copies to the screen.
 * invalidateView is the single entry point. It stores the data, computes the layout once,
 * refreshes the detail table, rebuilds mKLineData for the current cycle, lets the three indicator
 * objects compute paint data over the visible window in mIndicatorParams, then calls drawCache and
 * postInvalidate. Touch callbacks, the zoom and move methods and the selection dialog change
 * cursor, window or cycle state and then call invalidateView again. The cycle, indicator and line
 * type are loaded from SharedPreferenceUtils in the constructor and saved back when the user
 * changes them.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.BaseDrawDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawIndexDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawOtherDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawQuoteDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ASI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BIAS;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BOLL;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.BRAR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.CCI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.CR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.DMA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.DMI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.EMV;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.EXPMA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.FIRST_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.IndicatorBase;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.IndicatorParams;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.KDJ;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.MACD;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.MIKE;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.OBV;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ORDER_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.PSY;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.ROC;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.RSI;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.SAR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.TRIX;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.VOL_MA;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.VR;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.WVAD;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.W_R;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Relies on inherited members used throughout (mCacheCanvas, mCacheBitmap, mColor, mIsH, mContext,
 * mFragment, mResources, mActivity). mFragment is cast to KLineFragment wherever history or fresh
 * data is requested, so the view only works when hosted by that fragment.
 */
public class KLineView extends BaseView {
	/**
	 * Data-type codes passed to invalidateView as getDataType. QUOTE_DATA, BILL_DATA, 0 and 100
	 * refresh the detail table. KLINE_DATA and 100 rebuild the series. Any other value, such as
	 * the -1 used by the touch and zoom handlers, only recomputes indicators and redraws.
	 */
	public static final int BILL_DATA = 2;
	/**
	 * Cycle codes run 1 to 7 in the same order as getKLineCycleList, so a picker position plus one
	 * is a cycle code. Range tests depend on this order: values below CYCLE_MONTH are day or week,
	 * values above it are the minute cycles.
	 */
	public static final int CYCLE_DAY = 1;
	public static final int CYCLE_MIN15 = 5;
	public static final int CYCLE_MIN30 = 6;
	public static final int CYCLE_MIN5 = 4;
	public static final int CYCLE_MIN60 = 7;
	public static final int CYCLE_MONTH = 3;
	public static final int CYCLE_WEEK = 2;
	public static final int KLINE_DATA = 3;
	public static final int QUOTE_DATA = 1;

	private final String TAG = "KLineView";
	private Rect mMainRect;//整体矩形
	private Rect mTitleRect;//标题矩形
	private Rect mQuoteRect;//盘口矩形
	private Rect mBillRect;//逐笔矩形
	private Rect mKLineRect;//KLine矩形
	private Rect mVolumeRect;//Volume矩形
	private Rect mIndicatorRect;//Indicator矩形
	private Rect mLabelRect;//标签矩形
	private Rect mDetailTableRect;//数据表格矩形
	private Rect mBuySellRect;//买卖盘矩形
	private Rect mKLineCycleRect;//周期按钮矩形
	private Rect mKLineIndicatorRect;//指标按钮矩形
	private Rect mKLineTypeRect;//K线类型按钮矩形

	/**
	 * Bars for the current cycle, oldest first. History is prepended and new bars are appended.
	 * Indexes begin and end in mIndicatorParams, and mCursorIndex, point into this array.
	 */
	private KLineData[] mKLineData;//存放正在使用的K线数据
	/** K线状态信息 */
	private String mCurIndicator = "ORDER";//当前底部指标
	private int mCurCycle = CYCLE_DAY;//当前周期
	/**
	 * One-based index into getKLineTypeList, passed to FIRST_MA.setCurrentLineType before each
	 * price-pane computation.
	 */
	private int mCurKLineType = 1;//当前K线类型
	/**
	 * Filled in order by getBottomTime (left, middle, right). Later slots stay null when fewer
	 * bars are shown, and paintBottomTime stops at the first null.
	 */
	private TextPaintUnit[] mBottomTimeTexts = new TextPaintUnit[3];//底部时间区域上的时间文本
	private PointPaintUnit mCursorPoint = new PointPaintUnit();//十字光标点信息
	private ArrayList<TextPaintUnit> mLabelTexts = new ArrayList<TextPaintUnit>();
	private IndicatorParams mIndicatorParams;
	/**
	 * Slot 0 is FIRST_MA for the price pane, slot 1 is VOL_MA for the volume pane, and slot 2 is
	 * the user-selected indicator for the bottom pane. Slot 2 is replaced whenever mCurIndicator
	 * no longer matches its name.
	 */
	private IndicatorBase[] mIndicator = new IndicatorBase[3];
	private BaseDrawDetailTable mDrawDetailTable;//表格显示部分绘制对象
	private KLineCommodityData mCommodityData;
	private boolean mIsCursorShow = false;//十字光标显示状态
	private boolean mIsZoom = false;//是否在进行双指缩放操作
	private boolean mIsLongPress = false;//是否处于长按推动中
	/**
	 * Finger distances for pinch zoom. mPreZoomDistance is the baseline and is reset only after a
	 * zoom step fires, so steps come every 5% of the chart width of extra spread.
	 */
	private float mCurZoomDistance = 0;
	private float mPreZoomDistance = 0;
	/**
	 * Index of the bar under the crosshair, or -1 when the crosshair is hidden. It is passed to
	 * each indicator's getDescriptionData.
	 */
	private int mCursorIndex = -1;

	/** 点击按钮时弹出的对话框 */
	private AlertDialog mSelectDialog;//点击按钮时弹出的选择对话框
	/**
	 * Records which list the shared dialog is showing, so the listener knows how to read the
	 * picker position when the save button is pressed.
	 */
	private int mCurDialogType = -1;//当前对话框种类
	private final int DIALOG_TYPE_INDICATOR = 1;
	private final int DIALOG_TYPE_CYCLE = 2;
	private final int DIALOG_TYPE_K_TYPE = 3;
	private StringPicker mStringPicker;
	/**
	 * Last touch position. invalidateView reuses mTouchX to place the crosshair each time it
	 * redraws while the crosshair is shown.
	 */
	private int mTouchX;
	private int mTouchY;

	/**
	 * 快捷交易功能需要用到的一些变量
	 */
	private boolean mIsDownOnBSDataRect = false;//是否按到了卖五买五矩形
	private Rect mHighLightRect = new Rect();
	private String mSelectPrice = "--";
	/**
	 * Public flag raised by the dialog listener whenever the user picks a different cycle. Nothing
	 * in this class clears it.
	 */
	public boolean isCycleChangeHappen = false;

	/**
	 * These paint and metric fields are set only by the Fragment constructor. Every layout and
	 * label calculation below uses them.
	 */
	private SharedPreferenceUtils spUtils;
	private Paint mTitlePaint;
	private Paint.FontMetrics mTitleFontMetrics;
	private int mTitleFontHeight;
	private Paint mPaint;
	private Paint.FontMetrics mFontMetrics;
	private int mFontHeight;
	private int mFontWidth1;
	private int mFontWidth2;
	private int mHGap;
	private int mVGap;
	private int mButtonWidth;

	/**
	 * Restores the last cycle, line type and indicator from preferences, then prepares the two
	 * paints and the measured font sizes used for layout.
	 */
	public KLineView(Context context, Fragment fragment) {
		super(context, fragment);
		spUtils = new SharedPreferenceUtils(context);
		mCurCycle = spUtils.getKLineCycle();
		mCurKLineType = spUtils.getKLineType();
		// The preference stores an index into INDICATOR_NAME, not the name itself, matching what
		// the dialog saves.
		mCurIndicator = IndicatorBase.INDICATOR_NAME[spUtils.getKLineIndicator()];
		mTitlePaint = new Paint();
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 16.0f));
		mTitleFontMetrics = mTitlePaint.getFontMetrics();
		// Full line height from font bottom to top. top is negative, so this is the sum of ascent
		// and descent room.
		mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
		mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		mPaint.setTextSize(DisplayUtil.sp2px(context, 10.0f));
		mFontMetrics = mPaint.getFontMetrics();
		mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
		// Widths of one Latin and one CJK glyph. Column and label widths in getEveryRect are
		// expressed as multiples of these.
		mFontWidth1 = (int) mPaint.measureText("a");
		mFontWidth2 = (int) mPaint.measureText("中");
		mHGap = DisplayUtil.dip2px(context, 2);
		mVGap = DisplayUtil.dip2px(context, 3);
		// In landscape the buttons get no vertical inset, so they fill the whole button row of the
		// title area.
		if (mIsH) {
			mVGap = 0;
		}
		mButtonWidth = DisplayUtil.dip2px(context, 50);
	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The chart is painted in drawCache; this only copies the cached bitmap, and does nothing
	 * until every region has been laid out.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mBillRect == null || mQuoteRect == null || mKLineRect == null || mVolumeRect == null || mIndicatorRect == null || mLabelRect == null) {
			return;
		}
		//最终绘制
		canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
	}

	/**
	 * 计算各区域位置
	 */
	private void getEveryRect() {
		// Lays out every region from the view size and the commodity type, and picks the
		// detail-table drawer. It is called from invalidateView only while some region is still
		// null. If commodityProperty is null it sets only mMainRect, and invalidateView then
		// stops.
		mMainRect = new Rect(0, 0, getWidth(), getHeight());
		if (mCommodityData.commodityProperty == null) {
			return;
		}
        // Status 2 or 3 marks an index. Indices get no buy/sell area (hasSellBuy stays false) and
        // no average-price line in the crosshair label.
        boolean isIndex = (mCommodityData.commodityProperty.status == 2 || mCommodityData.commodityProperty.status == 3);
		int labelHeight;
		boolean hasSellBuy = false;
		if (isIndex) {
			mDrawDetailTable = new DrawIndexDetailTable(mContext, mColor);
			// Height of N stacked label lines. The first takes the full font height and each later
			// line adds fontHeight minus the descent, as getLabelData advances lineH. With
			// fontHeight 14 and bottom 3, N = 14 gives 196 - 39 = 157. N grows with the lines
			// getLabelData emits for each market type; types 3 and 5 stop after the twelve price
			// lines plus up to two date lines.
			labelHeight = (int) (mFontHeight * 22 - mFontMetrics.bottom * 21);
		} else {
			if (mCommodityData.commodityMarketData.marketType == 3 ||
					mCommodityData.commodityMarketData.marketType == 5) {
				mDrawDetailTable = new DrawQuoteDetailTable(mContext, mColor);
				labelHeight = (int) (mFontHeight * 14 - mFontMetrics.bottom * 13);
			} else if (mCommodityData.commodityMarketData.marketType == 2 ||
					mCommodityData.commodityMarketData.marketType == 4) {
				mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);
				labelHeight = (int) (mFontHeight * 24 - mFontMetrics.bottom * 23);
			} else if (mCommodityData.commodityMarketData.marketType == 1 ||
					mCommodityData.commodityMarketData.marketType == 6) {
				mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);
				labelHeight = (int) (mFontHeight * 22 - mFontMetrics.bottom * 21);
			} else {
				mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);
				labelHeight = (int) (mFontHeight * 22 - mFontMetrics.bottom * 21);
			}
			hasSellBuy = true;
		}

		// Landscape puts the chart on the left and title plus detail table in a right-hand column.
		// Portrait stacks title, detail table, then chart.
		if (mIsH) {
            //横屏布局
            if (mCommodityData.commodityMarketData.marketType == 3 ||
                    mCommodityData.commodityMarketData.marketType == 5 || isIndex) {
				// For quote-only markets and indices the title is only as wide as the three
				// buttons. With top 0 its height (top + titleFontHeight) * 2 is two title lines:
				// one for the name and one for the buttons, matching the two-row branch in
				// paintTitle.
				mTitleRect = new Rect(mMainRect.right - (mButtonWidth + mHGap) * 3 - mHGap, mMainRect.top, mMainRect.right, (mMainRect.top + mTitleFontHeight) * 2);
			} else {
				// Otherwise the title is as wide as the detail table and one title line high, so
				// paintTitle draws name and buttons side by side.
				mTitleRect = new Rect(mMainRect.right - mDrawDetailTable.getWidth(), mMainRect.top, mMainRect.right, mMainRect.top + mTitleFontHeight);
			}
			mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mMainRect.right - DisplayUtil.dip2px(mContext, 0.5f), mMainRect.bottom);
			if (hasSellBuy) {
				if (mCommodityData.commodityMarketData.marketType == 3 ||
						mCommodityData.commodityMarketData.marketType == 5) {
					// Market types 3 and 5: a four-line quote block, a two-line single-level
					// buy/sell block (priceCount is 1 in invalidateView), then trades to the
					// bottom.
					mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
					mBuySellRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 2);
					mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mMainRect.bottom);
                } else {
					// Quote column width is 16 Latin plus 4 CJK glyphs at the right. The
					// five-level buy/sell block takes the remaining width on the left, eleven
					// lines high.
					mQuoteRect = new Rect(mTitleRect.right - mFontWidth1 * 16 - mFontWidth2 * 4, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
					mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
					mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 11);
                }
            } else {
				mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
				mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
            }
			//标签区域宽度按照9格算
			mLabelRect = new Rect(mMainRect.left + 2, mMainRect.top + mFontHeight - DisplayUtil.dip2px(mContext, 0.5f),
					mMainRect.left + 2 + mFontWidth1 * 9, mMainRect.top + mFontHeight + labelHeight);
			// The chart height less one font row (kept below mIndicatorRect for the bottom times)
			// is split 1/2 : 1/4 : 1/4 among price, volume and indicator panes. With height 600
			// and fontHeight 20: 290, 145 and 145, ending at 580. Each pane starts right of the
			// label column.
			mKLineRect = new Rect(mLabelRect.right, mMainRect.top, mDetailTableRect.left - DisplayUtil.dip2px(mContext, 1), mMainRect.top + (mMainRect.bottom - mMainRect.top - mFontHeight) / 2);
			mVolumeRect = new Rect(mLabelRect.right, mKLineRect.bottom, mDetailTableRect.left - DisplayUtil.dip2px(mContext, 1), mKLineRect.bottom + (mMainRect.bottom - mMainRect.top - mFontHeight) / 4);
			mIndicatorRect = new Rect(mLabelRect.right, mVolumeRect.bottom, mDetailTableRect.left - DisplayUtil.dip2px(mContext, 1), mVolumeRect.bottom + (mMainRect.bottom - mMainRect.top - mFontHeight) / 4);
		} else {
			//竖屏布局
			mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 2), mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 2), mMainRect.top + DisplayUtil.dip2px(mContext, 27));
			// Detail table height comes from the chosen drawer, so the chart gets whatever height
			// remains below it.
			mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mDrawDetailTable.getHeight());
			if (hasSellBuy) {
				if (mCommodityData.commodityMarketData.marketType == 3 ||
						mCommodityData.commodityMarketData.marketType == 5) {
					// Quote block starts at half the title width and sits beside the buy/sell
					// block. Portrait heights are fixed line counts here, unlike landscape where
					// trades run to the bottom.
					mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
					mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 2);
					mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mBuySellRect.bottom + mFontHeight * 2);
				} else {
					mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
					mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 3);
					mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mBillRect.bottom);
				}
            } else {
				mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
				mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 3);
            }
			//标签区域宽度按照9格算
			mLabelRect = new Rect(mMainRect.left + 2, mDetailTableRect.bottom + mFontHeight + DisplayUtil.dip2px(mContext, 1),
					mMainRect.left + 2 + mFontWidth1 * 9, mDetailTableRect.bottom + mFontHeight + labelHeight);
			//k线区域的矩形
			mKLineRect = new Rect(mLabelRect.right, mDetailTableRect.bottom, mDetailTableRect.right, mDetailTableRect.bottom + (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight) / 2);
			mVolumeRect = new Rect(mLabelRect.right, mKLineRect.bottom, mDetailTableRect.right, mKLineRect.bottom + (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight) / 4);
			mIndicatorRect = new Rect(mLabelRect.right, mVolumeRect.bottom, mDetailTableRect.right, mVolumeRect.bottom + (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight) / 4);
        }
		((KLineFragment) mFragment).setControlIbPosition(mKLineRect.width(), mKLineRect.bottom, mLabelRect.width());
	}

	/**
	 * 画滑动区域
	 */
	private void paintSlideAreaBack(Canvas canvas) {
		// Fills title and detail-table areas with the sliding-area color before their contents are
		// drawn on top.
		mTitlePaint.setColor(mColor.clSlidingAreaBackGround);
		canvas.drawRect(mTitleRect, mTitlePaint);
		canvas.drawRect(mDetailTableRect, mTitlePaint);
	}

	/**
	 * 画标题
	 *
	 * @param canvas Canvas
	 */
	private void paintTitle(Canvas canvas) {
		// Draws name and code, then three pill buttons laid out right to left. It also sets the
		// three button rectangles that onSingleTapUp and onLongPress test, so taps do nothing
		// until this has run once.
		if (mCommodityData == null || mCommodityData.commodityProperty == null) {
			return;
		}
		//初始化文字大小
		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 16.0f));
		CommodityPropertyResponseVO.CommodityProperty commodityProperty = mCommodityData.commodityProperty;
		String title = "--";
		if (commodityProperty != null) {
			title = commodityProperty.commodityName;
		}
		mTitlePaint.setColor(mColor.clProductName);
		boolean isQuoteSys = (mCommodityData.commodityMarketData.marketType == 3
				|| mCommodityData.commodityMarketData.marketType == 5);
        boolean isIndex = (commodityProperty.status == 2 || commodityProperty.status == 3);
		int titleWidth;
		// When name and buttons share one row, three buttons plus gaps are reserved. In the
		// two-row layout the name gets the full width.
		if ((isQuoteSys && mIsH) || (isIndex && mIsH)) {
			titleWidth = mTitleRect.width();
		} else {
			titleWidth = mTitleRect.width() - mHGap - (mButtonWidth + mHGap) * 3;
        }
		//适配横屏文字 大小
		float textSize = mTitlePaint.getTextSize();
		float testWidth = mTitlePaint.measureText(title + commodityProperty.commodityID);
		// Shrinks one pixel at a time until name plus code fit. Example: 16sp at 48px with text
		// measuring 320 in a 300px slot steps to 47, 46 and so on until it fits.
		while (testWidth > titleWidth) {
			textSize = textSize - 1;
			mTitlePaint.setTextSize(textSize);
			testWidth = mTitlePaint.measureText(title + commodityProperty.commodityID);
		}
		// Metrics must be re-read after shrinking because the vertical centering below uses the
		// final size.
		mTitleFontMetrics = mTitlePaint.getFontMetrics();
		mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
        float titleY;
		int buttonY;
		// Two-row layout: buttons occupy the bottom title-line of the rect and the name is
		// centered in the space above. One-row layout: name centered in the full height and
		// buttons start at the top.
		if ((isQuoteSys && mIsH) || (isIndex && mIsH)) {
			buttonY = (mTitleRect.bottom - mTitleFontHeight);
			titleY = (buttonY - mTitleRect.top - mTitleFontHeight) / 2 + mTitleFontHeight - mTitleFontMetrics.bottom;
		} else {
			titleY = (mTitleRect.height() - mTitleFontHeight) / 2 + mTitleFontHeight - mTitleFontMetrics.bottom;
			buttonY = mTitleRect.top;
		}
		canvas.drawText(title, mTitleRect.left, titleY, mTitlePaint);
		// The code is drawn right after the measured name plus one gap, at the same size and
		// baseline.
		float commodityIDX = mTitleRect.left + mTitlePaint.measureText(title) + mHGap;
		title = commodityProperty.commodityID;
		canvas.drawText(title, commodityIDX, titleY, mTitlePaint);

		//K线类型按钮
		int curLeft = mTitleRect.right - mHGap - mButtonWidth;
		mKLineTypeRect = new Rect(curLeft, mVGap + buttonY, curLeft + mButtonWidth, mTitleRect.bottom - mVGap);
		//设置文字大小
		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 12.0f));
		mTitlePaint.setAntiAlias(true);
		mTitleFontMetrics = mTitlePaint.getFontMetrics();

		mTitlePaint.setColor(mColor.clButtonBack);
		// A corner radius of half the height turns the rect into a pill.
		canvas.drawRoundRect(new RectF(mKLineTypeRect), mKLineTypeRect.height() / 2, mKLineTypeRect.height() / 2, mTitlePaint);
		String caption = mContext.getString(R.string.hq_kline_type);
		float captionX = mKLineTypeRect.left + (mButtonWidth - mTitlePaint.measureText(caption)) / 2.0f;
		// Bottom of the centered text box: rect bottom minus half the spare height. Subtracting
		// fontMetrics.bottom on the next line turns it into a baseline.
		float captionY = mKLineTypeRect.bottom - (mKLineTypeRect.height() - (mTitleFontMetrics.bottom - mTitleFontMetrics.top)) / 2;
		mTitlePaint.setColor(mColor.clButtonText);
		canvas.drawText(caption, captionX, captionY - mTitleFontMetrics.bottom, mTitlePaint);

		//周期按钮
		curLeft -= (mButtonWidth + mHGap);
		mKLineCycleRect = new Rect(curLeft, mVGap + buttonY, curLeft + mButtonWidth, mTitleRect.bottom - mVGap);
		mTitlePaint.setColor(mColor.clButtonBack);
		canvas.drawRoundRect(new RectF(mKLineCycleRect), mKLineCycleRect.height() / 2, mKLineCycleRect.height() / 2, mTitlePaint);
		caption = mContext.getString(R.string.hq_kline_cycle);
		captionX = mKLineCycleRect.left + (mButtonWidth - mTitlePaint.measureText(caption)) / 2.0f;
		captionY = mKLineCycleRect.bottom - (mKLineCycleRect.height() - (mTitleFontMetrics.bottom - mTitleFontMetrics.top)) / 2;
		mTitlePaint.setColor(mColor.clButtonText);
		canvas.drawText(caption, captionX, captionY - mTitleFontMetrics.bottom, mTitlePaint);

		//指标按钮
		curLeft -= (mButtonWidth + mHGap);
		mKLineIndicatorRect = new Rect(curLeft, mVGap + buttonY, curLeft + mButtonWidth, mTitleRect.bottom - mVGap);
		mTitlePaint.setColor(mColor.clButtonBack);
		canvas.drawRoundRect(new RectF(mKLineIndicatorRect), mKLineIndicatorRect.height() / 2, mKLineIndicatorRect.height() / 2, mTitlePaint);
		caption = mContext.getString(R.string.hq_kline_indicator);
		captionX = mKLineIndicatorRect.left + (mButtonWidth - mTitlePaint.measureText(caption)) / 2.0f;
		captionY = mKLineIndicatorRect.bottom - (mKLineIndicatorRect.height() - (mTitleFontMetrics.bottom - mTitleFontMetrics.top)) / 2;
		mTitlePaint.setColor(mColor.clButtonText);
		canvas.drawText(caption, captionX, captionY - mTitleFontMetrics.bottom, mTitlePaint);
	}

	/**
	 * 画高亮的背景颜色
	 *
	 * @param canvas Canvas
	 */
	private void paintHighLight(Canvas canvas) {
		// Fills the cell picked on ACTION_DOWN; drawCache calls this before the detail table so
		// the cell's text stays visible.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor.clHighlight);
		canvas.drawRect(mHighLightRect, mPaint);
	}

	/**
	 * 画详情表格
	 *
	 * @param canvas Canvas
	 */
	private void paintDetailTable(Canvas canvas) {
		mDrawDetailTable.paintDetailTable(canvas, mDetailTableRect);
	}

	/**
	 * 画周期
	 *
	 * @param canvas Canvas
	 */
	private void paintCycle(Canvas canvas) {
		// Unknown cycle codes show "--".
		String cycleText = "--";
		switch (mCurCycle) {
			case CYCLE_DAY:
				cycleText = mContext.getString(R.string.hq_kline_day_line);
				break;
			case CYCLE_WEEK:
				cycleText = mContext.getString(R.string.hq_kline_week_line);
				break;
			case CYCLE_MONTH:
				cycleText = mContext.getString(R.string.hq_kline_month_line);
				break;
			case CYCLE_MIN5:
				cycleText = mContext.getString(R.string.hq_kline_five_minutes);
				break;
			case CYCLE_MIN15:
				cycleText = mContext.getString(R.string.hq_kline_fifteen_minutes);
				break;
			case CYCLE_MIN30:
				cycleText = mContext.getString(R.string.hq_kline_thirty_minutes);
				break;
			case CYCLE_MIN60:
				cycleText = mContext.getString(R.string.hq_kline_sixty_minutes);
				break;
		}
		// Right-aligns the cycle name against the price pane's left edge, i.e. in the label
		// column. Subtracting fontMetrics.top, which is negative, puts the text's top at the pane
		// top.
		int left = (int) (mKLineRect.left - mPaint.measureText(cycleText));
		int top = mKLineRect.top - (int) mFontMetrics.top;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor.clItem);
		canvas.drawText(cycleText, left, top, mPaint);
	}

	/**
	 * 画坐标轴
	 *
	 * @param canvas Canvas
	 */
	private void paintStroke(Canvas canvas) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clGrid);
		// Frames start one font row below each pane top because that row holds the indicator
		// description text. Anti-aliasing is off for crisp one-pixel lines and restored
		// afterwards, since other drawing shares mPaint.
		canvas.drawRect(mKLineRect.left, mKLineRect.top - 2 + mFontHeight, mKLineRect.right, mKLineRect.bottom + 2, mPaint);
		canvas.drawRect(mVolumeRect.left, mVolumeRect.top - 1 + mFontHeight, mVolumeRect.right, mVolumeRect.bottom + 1, mPaint);
		canvas.drawRect(mIndicatorRect.left, mIndicatorRect.top - 1 + mFontHeight, mIndicatorRect.right, mIndicatorRect.bottom + 1, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	/**
	 * 画下方时间
	 */
	private void paintBottomTime(Canvas canvas) {
		// Stops at the first null slot because getBottomTime fills slots strictly in order.
		for (int i = 0; i < mBottomTimeTexts.length; i++) {
			if (mBottomTimeTexts[i] != null) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mBottomTimeTexts[i].color);
				canvas.drawText(mBottomTimeTexts[i].text, mBottomTimeTexts[i].x, mBottomTimeTexts[i].y, mPaint);
			} else {
				break;
			}
		}
	}

	/**
	 * 画十字光标
	 *
	 * @param canvas Canvas
	 */
	private void paintCursor(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clCursor);
		// The horizontal line crosses only the price pane at the close-price height from
		// getCursorData. The vertical line spans all three panes, each below its description row.
		canvas.drawLine(mKLineRect.left, mCursorPoint.y, mKLineRect.right, mCursorPoint.y, mPaint);
		canvas.drawLine(mCursorPoint.x, mKLineRect.top + mFontHeight, mCursorPoint.x, mKLineRect.bottom, mPaint);
		canvas.drawLine(mCursorPoint.x, mVolumeRect.top + mFontHeight, mCursorPoint.x, mVolumeRect.bottom, mPaint);
		canvas.drawLine(mCursorPoint.x, mIndicatorRect.top + mFontHeight, mCursorPoint.x, mIndicatorRect.bottom, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	/**
	 * 画标签
	 *
	 * @param canvas Canvas
	 */
	private void paintLabel(Canvas canvas) {
		// Clears the label box with the background color so it hides the chart under it, then
		// outlines it.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor.clBackGround);
		canvas.drawRect(mLabelRect, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clItem);
		canvas.drawRect(mLabelRect, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		for (int i = 0; i < mLabelTexts.size(); i++) {
			mPaint.setColor(mLabelTexts.get(i).color);
			canvas.drawText(mLabelTexts.get(i).text, mLabelTexts.get(i).x, mLabelTexts.get(i).y, mPaint);
		}
	}

	/**
	 * key值转为显示的时间
	 *
	 * @return 返回显示时间
	 */
	private String TimeToString(int cycle, long time) {
		// Formats a bar's date key for the time axis. yyyyMMdd becomes yyyy-MM-dd for day and
		// week, yyyyMM becomes yyyy-MM for month, and the 12-digit minute key yyyyMMddHHmm drops
		// the year and becomes MM-dd HH:mm. Keys shorter than expected are returned as raw digits.
		String stime = "";
		switch (cycle) {
			case CYCLE_DAY:
			case CYCLE_WEEK:
				stime = String.valueOf(time);
				if (stime.length() >= 8) {
					stime = stime.substring(0, 4) + "-" + stime.substring(4, 6) + "-" + stime.substring(6, 8);
				}
				break;
			case CYCLE_MONTH:
				stime = String.valueOf(time);
				if (stime.length() >= 6) {
					stime = stime.substring(0, 4) + "-" + stime.substring(4, 6);
				}
				break;
			default:
				stime = String.valueOf(time);
				if (stime.length() >= 12) {
					stime = stime.substring(4);
					stime = stime.substring(0, 2) + "-" + stime.substring(2, 4) + " " + stime.substring(4, 6) + ":" + stime.substring(6, 8);
				}
				break;
		}
		return stime;
	}

	/**
	 * 获取K线数据，数据不够一屏时请求历史K线
	 */
	private void getMyKLineData() {
		// Rebuilds mKLineData for the current cycle. 15, 30 and 60-minute cycles match none of the
		// branches, so they keep the array makeMinCycleWhenNotFive last produced.
		if (mCurCycle == CYCLE_DAY || mCurCycle == CYCLE_WEEK) {
			makeDayLine();
        } else if (mCurCycle == CYCLE_MONTH) {
			makeMonthLine();
        } else if (mCurCycle == CYCLE_MIN5) {
			makeToday5MinLine();
		}

		// Weekly bars are merged from the daily series just built, so this must run after
		// makeDayLine.
		if (mCurCycle == CYCLE_WEEK) {
			makeWeek();
		}

		switch (mCurCycle) {
			case CYCLE_DAY:
			case CYCLE_WEEK:
				// When fewer bars than one screen exist and an earlier day file is available (file
				// number above zero), the fragment is asked for more history. Monthly data never
				// requests history.
				if ((mKLineData == null || mKLineData.length < mIndicatorParams.screenCount) && mCommodityData.preDayKLineFileNo > 0) {
					((KLineFragment) mFragment).askHistoryKLine();
				}
				break;
			case CYCLE_MONTH:
				break;
			default:
				if ((mKLineData == null || mKLineData.length < mIndicatorParams.screenCount) && mCommodityData.preMin5KLineFileNo > 0) {
					((KLineFragment) mFragment).askHistoryKLine();
				}
				break;
		}
		//初始化指标参数
		initPartIndicatorParams();
	}

	/**
	 * 将五分钟K线聚合为15/30/60分钟K线，并与mKLineData合并
	 */
	public void makeMinCycleWhenNotFive(List<KLineData> newAddData, int klineReqType, KLineData oldData) {
		// Aggregates 5-minute bars into 15, 30 or 60-minute bars and stores them in mKLineData.
		// klineReqType 0 prepends a history chunk, 1 merges newly appended bars onto the tail, and
		// anything else rebuilds from the full 5-minute list. oldData, when given in mode 1, is
		// the earlier version of the first new 5-minute bar, whose volume and money must not be
		// counted twice.
		if (mCurCycle != CYCLE_MIN15 && mCurCycle != CYCLE_MIN30 &&
				mCurCycle != CYCLE_MIN60) {
			return;
		}
		if (newAddData == null || newAddData.size() == 0 || mCommodityData == null) {
			return;
		}
		CommodityPropertyResponseVO.CommodityProperty commodity = mCommodityData.commodityProperty;
		if (commodity == null || mCommodityData.commodityMarketData.tradeSectionList == null || commodity.tradeSecNoList == null) {
			return;
		}
		// Other cycles returned above, so cycleMin ends as 15, 30 or 60.
		int cycleMin = 15;
		if (mCurCycle == CYCLE_MIN15) {
			cycleMin = 15;
        } else if (mCurCycle == CYCLE_MIN30) {
			cycleMin = 30;
        } else if (mCurCycle == CYCLE_MIN60) {
			cycleMin = 60;
		}
		//计算交易时间段
		List<TradeSectionResponseVO.TradeSection> timeRange = CommonUtils.GetTimeRange(
				mCommodityData.commodityMarketData.tradeSectionList, commodity.tradeSecNoList);

		ArrayList<KLineData> klineDataList = new ArrayList<KLineData>();//结果
		KLineData currentKline = null;//当前正在聚合的K线
		long currentDateTime = -1;//当前聚合K线的时间
		// Bars per group: 3, 6 or 12.
		int every5m_to_15m = cycleMin / 5;//需要多少根5分钟k线合成一根高周期K线
		if (klineReqType == 0) {
			//历史K线
			for (int i = 0; i < newAddData.size(); i++) {
				// Index of the last bar in i's group, with groups counted from the chunk start.
				// With groups of 3, i = 0, 1, 2 map to 2 and i = 3 maps to 5. It is clamped to the
				// last index, so a short final group uses the chunk's last bar. That bar's date
				// becomes the key of the aggregated bar.
				int position = (i + 1) % every5m_to_15m == 0 ? i : every5m_to_15m - ((i + 1) % every5m_to_15m) + i;
				if (position > newAddData.size() - 1) {
					position = newAddData.size() - 1;
				}
				//当前聚合成的k线的时间
				long curLineTime = newAddData.get(position).date;
				// A new key closes the current bar and opens a new one from bar i.
				if (curLineTime != currentDateTime) {
					if (currentKline != null) {
						// Volume-weighted average: money / amount / unit. Money 1,000,000 over 100
						// lots with unit 10 gives 1000. It is skipped when no volume traded,
						// leaving the last copied balancePrice.
						if (currentKline.totalAmount > 0) {
							currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
						}
						klineDataList.add(currentKline);
					}
					currentKline = new KLineData();
					currentKline.closePrice = newAddData.get(i).closePrice;
					currentKline.highPrice = newAddData.get(i).highPrice;
					currentKline.lowPrice = newAddData.get(i).lowPrice;
					currentKline.openPrice = newAddData.get(i).openPrice;
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount = newAddData.get(i).totalAmount;
					currentKline.totalMoney = newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
					currentKline.date = curLineTime;
					currentDateTime = curLineTime;
				} else {
					//这根K线已经存在了，继续在这根上面更新数据
					if (!(i == 0) && (currentKline.totalAmount == 0 && newAddData.get(i).totalAmount > 0)) {
						currentKline.openPrice = newAddData.get(i).openPrice;
						currentKline.closePrice = newAddData.get(i).closePrice;
						currentKline.highPrice = newAddData.get(i).highPrice;
						currentKline.lowPrice = newAddData.get(i).lowPrice;
					} else {
						if (newAddData.get(i).highPrice > currentKline.highPrice) {
							currentKline.highPrice = newAddData.get(i).highPrice;
						}
						if (newAddData.get(i).lowPrice < currentKline.lowPrice) {
							currentKline.lowPrice = newAddData.get(i).lowPrice;
						}
						currentKline.closePrice = newAddData.get(i).closePrice;
					}
					// balancePrice and reserveCount follow the latest 5-minute bar; the average is
					// recomputed from totals when the bar closes.
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount += newAddData.get(i).totalAmount;
					currentKline.totalMoney += newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
				}
			}
			//最后还有一条聚合成的k线
			if (currentKline != null) {
				if (currentKline.totalAmount > 0) {
					currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
				}
				klineDataList.add(currentKline);
			}
			// History is older than what is shown, so the existing bars go after the new chunk.
			if (mKLineData != null) {
				klineDataList.addAll(Arrays.asList(mKLineData));
			}
			Object[] objects = klineDataList.toArray();
			mKLineData = new KLineData[objects.length];
			for (int i = 0; i < objects.length; i++) {
				mKLineData[i] = (KLineData) objects[i];
			}
		}
		//新增的5分钟K线，按照时间段聚合后接到原来的后面
		else if (klineReqType == 1) {
			// Slot table for mode 1. Entry 0 is the first section's begin time; each later entry
			// is the end time of one cycle slot, computed from the minute offset (i+1)*cycleMin -
			// 1 over the trading ranges. getCurrentDateTime compares these as HHmm values.
			ArrayList<Integer> timeList = new ArrayList<Integer>();//时间点的merge数组
			timeList.add(timeRange.get(0).beginTime);
			int totalMinute = CommonUtils.GetTotalMinute(timeRange);//所有交易时间的分钟数
			int dayNum;
			// Ceiling of trading minutes over cycle length. 240 minutes at 60 gives 4 slots; 225
			// minutes also gives 4, the last one partial.
			if (totalMinute % cycleMin == 0) {
				dayNum = totalMinute / cycleMin;
			} else {
				dayNum = totalMinute / cycleMin + 1;
			}
			for (int i = 0; i < dayNum; i++) {
				int time = CommonUtils.GetTimeFromIndex((i + 1) * cycleMin - 1, timeRange);
				timeList.add(time);
			}
			for (int i = 0; i < newAddData.size(); i++) {
				// Each bar is keyed by the end of the slot it falls in, so bars in one slot share
				// a key and merge. A -1 result also acts as a key.
				long dateTime = getCurrentDateTime(newAddData.get(i).date, timeList);
				if (dateTime != currentDateTime) {
					//开启新的周期的第一根K线
					if (currentKline != null) {
						if (currentKline.totalAmount > 0) {
							currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
						}
						klineDataList.add(currentKline);
					}
					currentKline = new KLineData();
					currentKline.closePrice = newAddData.get(i).closePrice;
					currentKline.highPrice = newAddData.get(i).highPrice;
					currentKline.lowPrice = newAddData.get(i).lowPrice;
					currentKline.openPrice = newAddData.get(i).openPrice;
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount = newAddData.get(i).totalAmount;
					currentKline.totalMoney = newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
					currentKline.date = dateTime;
					currentDateTime = dateTime;
				} else {
					//这根K线已经存在了，继续在这根上面更新数据
					if (!(i == 0) && (currentKline.totalAmount == 0 && newAddData.get(i).totalAmount > 0)) {
						currentKline.openPrice = newAddData.get(i).openPrice;
						currentKline.closePrice = newAddData.get(i).closePrice;
						currentKline.highPrice = newAddData.get(i).highPrice;
						currentKline.lowPrice = newAddData.get(i).lowPrice;
					} else {
						if (newAddData.get(i).highPrice > currentKline.highPrice) {
							currentKline.highPrice = newAddData.get(i).highPrice;
						}
						if (newAddData.get(i).lowPrice < currentKline.lowPrice) {
							currentKline.lowPrice = newAddData.get(i).lowPrice;
						}
						currentKline.closePrice = newAddData.get(i).closePrice;
					}
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount += newAddData.get(i).totalAmount;
					currentKline.totalMoney += newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
				}
			}
			//最后还有一条聚合成的k线
			if (currentKline != null) {
				if (currentKline.totalAmount > 0) {
					currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
				}
				klineDataList.add(currentKline);
			}
			// With no series yet, the aggregated list becomes the whole series.
			if (mKLineData == null) {
				Object[] objects = klineDataList.toArray();
				mKLineData = new KLineData[objects.length];
				for (int i = 0; i < objects.length; i++) {
					mKLineData[i] = (KLineData) objects[i];
				}
			} else {
				// Shallow copy of the old array. The merged last bar below is the same object that
				// was in mKLineData, so it is updated in place.
				KLineData[] array = new KLineData[mKLineData.length];
				System.arraycopy(mKLineData, 0, array, 0, mKLineData.length);
				//如果这次第一根k线的时间和上次聚合成的最后一根k线时间相同，就合并到原来那根上
				boolean isOldLast = false;
				// Same key means the first new group continues the old last bar. One slot is saved
				// and the two are merged.
				if (klineDataList.get(0).date == mKLineData[mKLineData.length - 1].date) {
					isOldLast = true;
					mKLineData = new KLineData[array.length + klineDataList.size() - 1];
				} else {
					mKLineData = new KLineData[array.length + klineDataList.size()];
				}
				for (int i = 0; i < mKLineData.length; i++) {
					if (isOldLast) {
						//如果是原来的那根之前的k线就用原来的
						if (i < array.length - 1) {
							mKLineData[i] = array[i];
						} else if (i == array.length - 1) {
							//如果是原来最后一根 就需要合并两个
							KLineData old = array[i];
							// Same rule as during aggregation: a still-untraded old bar takes the
							// traded bar's prices outright. Otherwise the range widens and the
							// close moves.
							if (old.totalAmount == 0 && klineDataList.get(0).totalAmount > 0) {
								//如果原来的还没成交，现在成交了
								old.openPrice = klineDataList.get(0).openPrice;
								old.closePrice = klineDataList.get(0).closePrice;
								old.highPrice = klineDataList.get(0).highPrice;
								old.lowPrice = klineDataList.get(0).lowPrice;
							} else {
								if (klineDataList.get(0).highPrice > old.highPrice) {
									old.highPrice = klineDataList.get(0).highPrice;
								}
								if (klineDataList.get(0).lowPrice < old.lowPrice) {
									old.lowPrice = klineDataList.get(0).lowPrice;
								}
								old.closePrice = klineDataList.get(0).closePrice;
							}
							old.totalAmount += klineDataList.get(0).totalAmount;
							old.totalMoney += klineDataList.get(0).totalMoney;
							old.reserveCount = klineDataList.get(0).reserveCount;
							//新数据的第一根与原来最后一根5分钟K线时间相同时，减去原来那根的量和额
							if (oldData != null) {
								if (newAddData.get(0).date == oldData.date) {
									old.totalAmount -= oldData.totalAmount;
									old.totalMoney -= oldData.totalMoney;
								}
							}
							if (old.totalAmount > 0) {
								old.balancePrice = (float) (old.totalMoney / (double) old.totalAmount / commodity.unit);
							}
							mKLineData[i] = old;
						} else {
							//新的就用新的
							mKLineData[i] = klineDataList.get(i - array.length + 1);
						}
					} else {
						//如果是原来全部的k线就用原来的
						if (i < array.length) {
							mKLineData[i] = array[i];
						} else {
							//新的就用新的
							mKLineData[i] = klineDataList.get(i - array.length);
						}
					}
				}
			}
		}
		//全部5分钟K线，从第一根开始重新聚合
		else {
			ArrayList<Integer> timeList = new ArrayList<Integer>();//时间点的merge数组
			timeList.add(timeRange.get(0).beginTime);
			int totalMinute = CommonUtils.GetTotalMinute(timeRange);//所有交易时间的分钟数
			int dayNum;
			if (totalMinute % cycleMin == 0) {
				dayNum = totalMinute / cycleMin;
			} else {
				dayNum = totalMinute / cycleMin + 1;
			}
			for (int i = 0; i < dayNum; i++) {
				int time = CommonUtils.GetTimeFromIndex((i + 1) * cycleMin - 1, timeRange);
				timeList.add(time);
			}
			//把相同交易日的首尾index记录下来
			HashMap<Integer, ArrayList<Integer>> sameDate = new HashMap<Integer, ArrayList<Integer>>();
			for (int i = 0; i < newAddData.size(); i++) {
				if (i == 0) {
					ArrayList<Integer> oneIndex = new ArrayList<Integer>(2);
					oneIndex.add(i);
					sameDate.put(newAddData.get(0).tradeDayFlag, oneIndex);
				} else if ((newAddData.get(i).tradeDayFlag != newAddData.get(i - 1).tradeDayFlag)) {
					sameDate.get(newAddData.get(i - 1).tradeDayFlag).add(i - 1);
					ArrayList<Integer> oneIndex = new ArrayList<Integer>(2);
					oneIndex.add(i);
					sameDate.put(newAddData.get(i).tradeDayFlag, oneIndex);
				}
				if (i == newAddData.size() - 1) {
					sameDate.get(newAddData.get(i).tradeDayFlag).add(i);
				}
			}
			for (int i = 0; i < newAddData.size(); i++) {
				//计算下当前数据对应的时间
				long dateTime;
				//只有当天的五分钟K线按交易时间点对齐
				if (newAddData.get(i).tradeDayFlag == mCommodityData.todayMin5KLineFileNo) {
					dateTime = getCurrentDateTime(newAddData.get(i).date, timeList);
				} else {
					ArrayList<Integer> dayDate = sameDate.get(newAddData.get(i).tradeDayFlag);
					// Starts at the last bar of the day's first group and steps a group at a time
					// until it reaches a bar not earlier than bar i. That bar's date is the key.
					// Example with groups of 3 and a day covering indexes 10 to 16: bar 14 tries
					// 12, then 15 and uses 15; bar 16 tries 12, 15, then 18, which is past the
					// day, so it uses 16.
					int index = dayDate.get(0) + every5m_to_15m - 1;
					while (true) {
						//超出当天范围时取当天最后一根
						if (index > dayDate.get(1)) {
							index = dayDate.get(1);
							break;
						}
						if (newAddData.get(i).date <= newAddData.get(index).date) {
							break;
						}
						index += every5m_to_15m;
					}
					dateTime = newAddData.get(index).date;
				}
				if (dateTime != currentDateTime) {
					//开启新的周期的第一根K线
					if (currentKline != null) {
						if (currentKline.totalAmount > 0) {
							currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
						}
						klineDataList.add(currentKline);
					}
					currentKline = new KLineData();
					currentKline.closePrice = newAddData.get(i).closePrice;
					currentKline.highPrice = newAddData.get(i).highPrice;
					currentKline.lowPrice = newAddData.get(i).lowPrice;
					currentKline.openPrice = newAddData.get(i).openPrice;
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount = newAddData.get(i).totalAmount;
					currentKline.totalMoney = newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
					currentKline.date = dateTime;
					currentDateTime = dateTime;
				} else {
					//这根K线已经存在了，继续在这根上面更新数据
					if (!(i == 0) && (currentKline.totalAmount == 0 && newAddData.get(i).totalAmount > 0)) {
						Log.d("操作", "有这个操作:" + currentKline.date + "ghxa");
						currentKline.openPrice = newAddData.get(i).openPrice;
						currentKline.closePrice = newAddData.get(i).closePrice;
						currentKline.highPrice = newAddData.get(i).highPrice;
						currentKline.lowPrice = newAddData.get(i).lowPrice;
					} else {
						if (newAddData.get(i).highPrice > currentKline.highPrice) {
							currentKline.highPrice = newAddData.get(i).highPrice;
						}
						if (newAddData.get(i).lowPrice < currentKline.lowPrice) {
							currentKline.lowPrice = newAddData.get(i).lowPrice;
						}
						currentKline.closePrice = newAddData.get(i).closePrice;
					}
					currentKline.balancePrice = newAddData.get(i).balancePrice;
					currentKline.totalAmount += newAddData.get(i).totalAmount;
					currentKline.totalMoney += newAddData.get(i).totalMoney;
					currentKline.reserveCount = newAddData.get(i).reserveCount;
				}
			}
			//最后还有一条聚合成的k线
			if (currentKline != null) {
				if (currentKline.totalAmount > 0) {
					currentKline.balancePrice = (float) (currentKline.totalMoney / (double) currentKline.totalAmount / commodity.unit);
				}
				klineDataList.add(currentKline);
			}
			Object[] objects = klineDataList.toArray();
			mKLineData = new KLineData[objects.length];
			for (int i = 0; i < objects.length; i++) {
				mKLineData[i] = (KLineData) objects[i];
			}
		}
	}

	/**
	 * 初始化局部指标参数
	 */
	private void initPartIndicatorParams() {
		// Computes the visible window. endPos is the number of bars hidden to the right (0 means
		// newest) and maxPos is the largest allowed endPos. With 200 bars, screenCount 60 and
		// endPos 10: end 189, begin 130, maxPos 140. A series shorter than a screen shows every
		// bar.
		if (mKLineData == null) {
			return;
		}
		if (mKLineData.length > mIndicatorParams.screenCount) {
			mIndicatorParams.end = mKLineData.length - 1 - mIndicatorParams.endPos;//索引
			mIndicatorParams.begin = mIndicatorParams.end - mIndicatorParams.screenCount + 1;
			mIndicatorParams.maxPos = mKLineData.length - mIndicatorParams.screenCount;
        } else {
			mIndicatorParams.begin = 0;
			mIndicatorParams.end = mKLineData.length - 1;
			mIndicatorParams.maxPos = 0;
		}
	}

	/**
	 * 组成日线
	 */
	private void makeDayLine() {
		// Without a usable quote (open or current price under 0.001 counts as missing) or without
		// trading sections, the stored daily history is shown unchanged.
		if (mCommodityData.quote == null || mCommodityData.quote.openPrice < 0.001f || mCommodityData.quote.curPrice < 0.001f
				|| mCommodityData.commodityMarketData.tradeSectionList == null) {
			mKLineData = mCommodityData.dayKLine;
			return;
		}
		int count = mCommodityData.dayKLine == null ? 0 : mCommodityData.dayKLine.length;
		//已经有之后交易日的K线了，就不用添加今天的K线了 返回给K线
		if (count > 0 && (mCommodityData.dayKLine[count - 1].date > mCommodityData.commodityMarketData.tradeSectionList.get(0).tradeDate)) {
			mKLineData = mCommodityData.dayKLine;
			return;
		}
		//有当天的K线
		if (count > 0 && (mCommodityData.dayKLine[count - 1].date == mCommodityData.commodityMarketData.tradeSectionList.get(0).tradeDate)) {
			//报价总量为0直接返回给K线，不用添加今天的K线
			if (mCommodityData.quote.totalAmount <= 0) {
				mKLineData = mCommodityData.dayKLine;
				return;
			} else {
				//有当天总量的 从已有的历史数据里面删除当天的
				--count;
			}
		}
		//需要添加当天的k线数据
		mKLineData = new KLineData[count + 1];
		for (int i = 0; i < count; i++) {
			mKLineData[i] = mCommodityData.dayKLine[i];
		}
		// Today's bar is copied field by field from the quote.
		mKLineData[count] = new KLineData();
		mKLineData[count].date = mCommodityData.commodityMarketData.tradeSectionList.get(0).tradeDate;
		mKLineData[count].openPrice = mCommodityData.quote.openPrice;
		mKLineData[count].highPrice = mCommodityData.quote.highPrice;
		mKLineData[count].lowPrice = mCommodityData.quote.lowPrice;
		mKLineData[count].closePrice = mCommodityData.quote.curPrice;
		mKLineData[count].balancePrice = mCommodityData.quote.balancePrice;
		mKLineData[count].totalAmount = mCommodityData.quote.totalAmount;
		mKLineData[count].totalMoney = mCommodityData.quote.totalMoney;
		mKLineData[count].reserveCount = mCommodityData.quote.reserveCount;
		//一定要记得替换
		mCommodityData.dayKLine = mKLineData;
	}

	/**
	 * 组成月线
	 */
	private void makeMonthLine() {
        // Without a quote, stored monthly history is shown unchanged.
        if (mCommodityData.quote == null) {
			mKLineData = mCommodityData.monthKLine;
			return;
		}
		int count = mCommodityData.monthKLine == null ? 0 : mCommodityData.monthKLine.length;
		//时间为1903这种yyyyMM时间,组月K是用的交易日月
		int lastDayMonth = mCommodityData.quote.tradeDate / 100;
		//如果历史数据中有后面月份的数据，直接返回当前的历史数据
		if (count > 0 && (mCommodityData.monthKLine[count - 1].date > lastDayMonth)) {
			mKLineData = mCommodityData.monthKLine;
			return;
		}
		//如果历史数据中有当前月份的数据，需要叠加报价内容到当月K线
        if (count > 0 && (mCommodityData.monthKLine[count - 1].date == lastDayMonth)) {
			//但是  如果报价当日没有成交总量，直接返回历史数据
			if (mCommodityData.quote.totalAmount <= 0) {
				mKLineData = mCommodityData.monthKLine;
				return;
			}
			//如果有成交总量并且有 历史数据，需要先拷贝一遍 深拷贝
			mKLineData = new KLineData[mCommodityData.monthKLine.length];
			for (int i = 0; i < mCommodityData.monthKLine.length; ++i) {
				mKLineData[i] = mCommodityData.monthKLine[i].clone();
			}
			//拿到最后一根也就是当前月份的数据进行叠加
			KLineData lastKLine = mKLineData[count - 1];
			if (mCommodityData.quote.highPrice > lastKLine.highPrice) {
				lastKLine.highPrice = mCommodityData.quote.highPrice;
			}
			if (mCommodityData.quote.lowPrice < lastKLine.lowPrice) {
				lastKLine.lowPrice = mCommodityData.quote.lowPrice;
			}
			lastKLine.closePrice = mCommodityData.quote.curPrice;
			lastKLine.totalAmount += mCommodityData.quote.totalAmount;
			lastKLine.totalMoney += mCommodityData.quote.totalMoney;
			lastKLine.reserveCount = mCommodityData.quote.reserveCount;
			// Average over the combined month. It is divided by unit when the commodity property
			// is known, matching the other aggregations.
			if (mCommodityData.commodityProperty != null) {
				lastKLine.balancePrice = (float) (lastKLine.totalMoney / (double) lastKLine.totalAmount / mCommodityData.commodityProperty.unit);
			} else {
				lastKLine.balancePrice = (float) (lastKLine.totalMoney / (double) lastKLine.totalAmount);
			}
			//最后替换 返回
			mKLineData[count - 1] = lastKLine;
			return;
		}
		//历史数据没有当月的数据需要添加当月K线
		// 1.历史数据中有前面月份的数据，需要添加新一月K线
		// 2.历史数据中没有数据,并且报价不为空，添加新一月K线
		if (count > 0 && (mCommodityData.monthKLine[count - 1].date < lastDayMonth) || count == 0) {
			mKLineData = new KLineData[count + 1];
			for (int i = 0; i < count; i++) {//先把历史数据拷贝一下
				mKLineData[i] = mCommodityData.monthKLine[i];
			}
			mKLineData[count] = new KLineData();//创建新的月K线数据
			mKLineData[count].date = lastDayMonth;//设置日期
			// With no traded volume the new month is a flat bar at last month's close, or at
			// yesterday's balance price when there is no earlier month.
			if (mCommodityData.quote.totalAmount <= 0) {//报价没有成交总量 开收高低都设为上月收盘价，没有上月时用昨结
				float temp;
				if (count <= 0) {
					temp = mCommodityData.quote.yesterBalancePrice;
				} else {
					temp = mKLineData[count - 1].closePrice;
				}
				mKLineData[count].openPrice = temp;
				mKLineData[count].highPrice = temp;
				mKLineData[count].lowPrice = temp;
				mKLineData[count].closePrice = temp;
				mKLineData[count].balancePrice = temp;
			} else {//有数据的情况赋值开收高低
				mKLineData[count].openPrice = mCommodityData.quote.openPrice;
				mKLineData[count].highPrice = mCommodityData.quote.highPrice;
				mKLineData[count].lowPrice = mCommodityData.quote.lowPrice;
				mKLineData[count].closePrice = mCommodityData.quote.curPrice;
				mKLineData[count].balancePrice = mCommodityData.quote.balancePrice;
			}
			//总量，总金额，持仓量
			mKLineData[count].totalAmount = mCommodityData.quote.totalAmount;
			mKLineData[count].totalMoney = mCommodityData.quote.totalMoney;
			mKLineData[count].reserveCount = mCommodityData.quote.reserveCount;
		}
	}

	/**
	 * 使用5分钟K线
	 */
	private void makeToday5MinLine() {
		// Uses the 5-minute array by reference; later padding replaces mCommodityData.min5KLine,
		// and this must run again to pick up the new array.
		mKLineData = mCommodityData.min5KLine;
	}

	/**
	 * HHmm表示的时间转化从 1970年1月1日00:00:00 GMT开始计算到现在为止经历的毫秒数（13位的时间戳=毫秒）
	 **/
	private long hhmmToTimestamp(int date, int hhmm) {
		// Left-pads the date to at least 6 and the time to 4 digits (905 becomes 0905) and parses
		// them joined with CommonUtils.dateFormat. Returns -1 on a parse error.
		String dateStr = date + "";
		while (dateStr.length() < 6) {
			dateStr = "0" + dateStr;
		}
		String hhmmStr = hhmm + "";
		while (hhmmStr.length() < 4) {
			hhmmStr = "0" + hhmmStr;
		}
		long times = -1;
		Date dt;
		try {
			dt = CommonUtils.dateFormat.parse(dateStr + hhmmStr);
			times = dt.getTime();
			return times;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * 利用之前算好的时间点的List，算出这个时间点符合哪个时间区间
	 *
	 * @param dateTime   yyyyMMddHHmm格式的时间
	 * @param timeMerged Merge后的时间段数组
	 * @return 所属区间的结束时间（yyyyMMddHHmm），找不到时返回-1
	 */
	private long getCurrentDateTime(long dateTime, List<Integer> timeMerged) {
		// Finds which slot of timeMerged a yyyyMMddHHmm time falls in and returns the date with
		// that slot's end time. A time at or before entry 0 (the session start) is treated as past
		// midnight and matched only against entries after the table wraps to a smaller value.
		// Returns -1 when nothing matches.
		int time = (int) (dateTime % 10000);
		boolean isCrossDate = time <= timeMerged.get(0);//判断是否过了凌晨
		boolean crossMid = false;
		int index = 1;
		while (index < timeMerged.size()) {//遍历时间点
			// Example table 2100, 2159, 2259, 2359, 0059, 0159 and a bar at 0130: crossMid turns
			// on at 0059 (smaller than 2359), 0059 is still below 130, so the slot ending 0159 is
			// used with the bar's own date.
			if (isCrossDate) {//如果新数据是凌晨的，必须找到凌晨的那个区间
				if (timeMerged.get(index) < timeMerged.get(index - 1)) {
					crossMid = true;
				}
				if (crossMid && time <= timeMerged.get(index)) {
					return dateTime / 10000 * 10000 + timeMerged.get(index);
				}
			} else {
				// Same-evening case: the first slot end not earlier than the bar wins, so 2230 in
				// the table above maps to 2259.
				if (time <= timeMerged.get(index)) {//如果不是凌晨，现将当前时间归到当前的区间里面
					return dateTime / 10000 * 10000 + timeMerged.get(index);
				} else if (timeMerged.get(index) < timeMerged.get(index - 1)) {//时间点跨过零点时，归到次日的时间点
					Date newDate = new Date(hhmmToTimestamp((int) (dateTime / 10000), (int) time) + 24 * 3600 * 1000);
					String date = CommonUtils.dateFormat.format(newDate);
					return Long.parseLong(date) / 10000 * 10000 + timeMerged.get(index);
				}
			}
			index++;
		}
		return -1;
	}

	/**
	 * 合并成周K线
	 */
	private void makeWeek() {
        // Merges consecutive daily bars into weekly bars, keyed by the date of each week's last
        // trading day. Needs commodityProperty for the average-price unit and returns with
        // mKLineData unchanged without it.
        CommodityPropertyResponseVO.CommodityProperty commodity = mCommodityData.commodityProperty;
        if (commodity == null) {
            return;
        }
        Vector<KLineData> vDayData = new Vector<KLineData>();
        KLineData last = null;
        for (int i = 0; i < mKLineData.length; i++) {
            boolean bFirst = true;
            if (last != null) {
                Calendar cal1 = Calendar.getInstance(Locale.getDefault());
                cal1.setTimeZone(TimeZone.getDefault());
                // Dates are yyyyMMdd keys. Calendar months are zero-based, hence the -1.
                cal1.set((int) last.date / 10000, (int) last.date / 100 % 100 - 1, (int) last.date % 100);
                int iWeek1 = cal1.get(Calendar.DAY_OF_WEEK);
                Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                cal2.setTimeZone(TimeZone.getDefault());
                cal2.set((int) mKLineData[i].date / 10000, (int) mKLineData[i].date / 100 % 100 - 1, (int) mKLineData[i].date % 100);
                int iWeek2 = cal2.get(Calendar.DAY_OF_WEEK);
                // A weekday number not greater than the previous bar's means the week wrapped, so
                // a new week starts. Otherwise a gap of more than seven days also starts one.
                // Example: previous bar on a Thursday, this one on the following week's Friday;
                // Friday is later in the week, but Thursday plus 7 is before it, so it is a new
                // week.
                if (iWeek1 >= iWeek2) {
                    bFirst = true;
                } else {
                    cal1.add(Calendar.DATE, 7);
                    if (cal1.before(cal2)) {
                        bFirst = true;
                    } else {
                        bFirst = false;
                    }
                }
            }
            if (bFirst) {
                if (last != null) {
                    if (last.totalAmount > 0) {
                        last.balancePrice = (float) (last.totalMoney / (double) last.totalAmount / commodity.unit);
                    }
                    vDayData.addElement(last);
                }
                last = new KLineData();
                last.closePrice = mKLineData[i].closePrice;
                last.date = mKLineData[i].date;
                last.highPrice = mKLineData[i].highPrice;
                last.lowPrice = mKLineData[i].lowPrice;
                last.openPrice = mKLineData[i].openPrice;
                last.balancePrice = mKLineData[i].balancePrice;
                last.totalAmount = mKLineData[i].totalAmount;
                last.totalMoney = mKLineData[i].totalMoney;
                last.reserveCount = mKLineData[i].reserveCount;
            } else {
                // The week's key moves forward to each added day, ending on its last trading day.
                last.date = mKLineData[i].date;
                if (mKLineData[i].highPrice > last.highPrice) {
                    last.highPrice = mKLineData[i].highPrice;
                }
                if (mKLineData[i].lowPrice < last.lowPrice) {
                    last.lowPrice = mKLineData[i].lowPrice;
                }
                last.closePrice = mKLineData[i].closePrice;
                last.balancePrice = mKLineData[i].balancePrice;
                last.totalAmount += mKLineData[i].totalAmount;
                last.totalMoney += mKLineData[i].totalMoney;
                last.reserveCount = mKLineData[i].reserveCount;
            }
        }
        if (last != null) {
            if (last.totalAmount > 0) {
                last.balancePrice = (float) (last.totalMoney / (double) last.totalAmount / commodity.unit);
            }
            vDayData.addElement(last);
        }

        mKLineData = new KLineData[vDayData.size()];
        for (int i = 0; i < vDayData.size(); i++) {
            mKLineData[i] = vDayData.elementAt(i);
        }
    }

	/**
	 * 获取底部时间
	 */
	private void getBottomTime() {
		// Rebuilds the three axis-date labels. Nothing is drawn for an empty series. The middle
		// label needs at least half a screen of bars and the right label a full screen.
		float strWidth;
		for (int i = 0; i < mBottomTimeTexts.length; i++) {
			mBottomTimeTexts[i] = null;
		}
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		switch (mCurCycle) {
			case CYCLE_DAY:
			case CYCLE_WEEK:
				// Sample strings only measure the label width used to center the middle label and
				// right-align the last one.
				strWidth = mPaint.measureText("2004-10-10");
				break;
			case CYCLE_MONTH:
				strWidth = mPaint.measureText("2004-10");
				break;

			default:
				//计算“10-30 09:40” 总宽多少
				strWidth = mPaint.measureText("10-30 09:40");
				break;
		}

		//第一个
		TextPaintUnit ti = new TextPaintUnit(); //第一个时刻
		ti.text = TimeToString(mCurCycle, mKLineData[mIndicatorParams.begin].date);
		ti.color = mColor.clNumber;
		ti.y = (int) (mIndicatorRect.bottom - mFontMetrics.top);
		ti.x = mIndicatorRect.left;
		mBottomTimeTexts[0] = ti;

		if (mKLineData.length < mIndicatorParams.screenCount / 2) {
			return;
		}
		//第二个
		ti = new TextPaintUnit();  //第二个时刻
		// The bar at the middle of the window: begin + screenCount/2 - 1.
		ti.text = TimeToString(mCurCycle, mKLineData[mIndicatorParams.begin + mIndicatorParams.screenCount / 2 - 1].date);
		ti.color = mColor.clNumber;
		ti.y = (int) (mIndicatorRect.bottom - mFontMetrics.top);
		ti.x = mIndicatorRect.left + (mIndicatorRect.width()) / 2 - strWidth / 2;
		mBottomTimeTexts[1] = ti;

		if (mKLineData.length < mIndicatorParams.screenCount) {
			return;
		}
		//第三个
		ti = new TextPaintUnit();  //第三个时刻
		ti.text = TimeToString(mCurCycle, mKLineData[mIndicatorParams.end].date);
		ti.color = mColor.clNumber;
		ti.y = (int) (mIndicatorRect.bottom - mFontMetrics.top);
		ti.x = (int) (mIndicatorRect.right - strWidth);
		mBottomTimeTexts[2] = ti;
	}

	/**
	 * 根据十字光标的横坐标xx找到它落在哪个数据上，并计算出十字光标的点坐标
	 *
	 * @param xx 横坐标
	 * @return 十字光标的位置（即K线数据数组mKLineData的下标）
	 */
	private int getCursorData(int xx) {
		// Turns a touch x into a bar index and places the crosshair on that bar's center and close
		// price. ratio is the pixel width of one bar. With left 40, ratio 8, begin 100 and x 85:
		// (85-40)/8 = 5, so index 105 and cursor x 40 + 6*8 - 4 = 84. Touches left of the pane or
		// right of the last bar snap to begin or end.
		int index;
		float ratio = mIndicatorParams.getRatio();
		if (xx < mKLineRect.left) {
			index = mIndicatorParams.begin;
			mCursorPoint.x = mKLineRect.left + ratio / 2;
		} else if (xx >= mKLineRect.left + (mIndicatorParams.end - mIndicatorParams.begin + 1) * ratio) {
			index = mIndicatorParams.end;
			mCursorPoint.x = mKLineRect.left + (mIndicatorParams.end - mIndicatorParams.begin + 1) * ratio - ratio / 2;
		} else {
			index = (mIndicatorParams.begin + (int) ((xx - mKLineRect.left) / ratio));
			mCursorPoint.x = mKLineRect.left + (index - mIndicatorParams.begin + 1) * ratio - ratio / 2;
		}
		// Value per pixel over the drawable height (pane height less the description row). Max
		// 110, min 90, height 220, fontHeight 20 gives 0.1. A close of 100 then sits 100 px below
		// top + 20.
		float kLineUnitHeight = (mIndicator[0].getPaintMaxValue() - mIndicator[0].getPaintMinValue()) / ((float) mKLineRect.height() - mFontHeight);
		mCursorPoint.y = mKLineRect.top + mFontHeight + (mIndicator[0].getPaintMaxValue() - mKLineData[index].closePrice) / kLineUnitHeight;
		return index;
	}

	/**
	 * 获取十字光标label的数据，并记录labels在mLabelTexts中
	 */
	private void getLabelData() {
		// Rebuilds the crosshair label lines for mCursorIndex. Each caption is left-aligned, each
		// value right-aligned, and every line advances by fontHeight minus descent. The number of
		// lines depends on market type and on index status.
		mLabelTexts.clear();
		if (mKLineData == null || mKLineData.length == 0 || mCommodityData.commodityProperty == null) {
			return;
		}
		float preClose = 0;//昨收
		float preAvg = 0;//昨均
		boolean isFirstKline = false;//是否为第一根K线
		//没有更早的历史数据时，第一根K线无涨跌
        if (mCurCycle < CYCLE_MONTH && mCursorIndex == 0 && mCommodityData.preDayKLineFileNo <= 0) {
			isFirstKline = true;
		} else if (mCurCycle > CYCLE_MONTH && mCursorIndex == 0 && mCommodityData.preMin5KLineFileNo <= 0) {
			isFirstKline = true;
		} else if (mCurCycle == CYCLE_MONTH && mCursorIndex == 0) {
			isFirstKline = true;
		}
		//精度
		int precision = mCommodityData.commodityProperty.getPrecision();
		//取得当前点的数据kd
		KLineData kd = mKLineData[mCursorIndex];
		// Comparison base is the previous bar's average and close. The first bar compares with its
		// own open, so it shows the equal color.
		if (mCursorIndex > 0) {
			preAvg = mKLineData[mCursorIndex - 1].balancePrice;
			preClose = mKLineData[mCursorIndex - 1].closePrice;
        } else {
			preAvg = mKLineData[mCursorIndex].openPrice;
			preClose = mKLineData[mCursorIndex].openPrice;
		}
		float lineH = mLabelRect.top - mFontMetrics.top;//每行的纵坐标
		float lineHHelper = mFontMetrics.bottom;//每行累加时减去的字底高度
		//1,日期
		if (mCurCycle >= CYCLE_MIN5) {
			//不止日期，多一个时间，需要把日期截出来
			TextPaintUnit t = new TextPaintUnit();
			t.text = String.valueOf(kd.date).substring(0, 8);
			t.color = mColor.clNumber;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			t = new TextPaintUnit();
			//时间要截出来
			if (String.valueOf(kd.date).length() == 12) {
				String time = String.valueOf(kd.date).substring(8, 12);
				t.text = time.substring(0, 2) + ":" + time.substring(2, 4);
			} else {
				t.text = String.valueOf(kd.date);
			}
			t.color = mColor.clNumber;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
		} else {
			TextPaintUnit t = new TextPaintUnit();
			t.text = String.valueOf(kd.date);
			t.color = mColor.clNumber;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
		}
		lineH += mFontHeight - lineHHelper;
		//2, 开
		TextPaintUnit t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_open_price);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//3, 开值
		t = new TextPaintUnit();
		t.text = CommonUtils.FloatToString(kd.openPrice, precision);
		// The day cycle colors prices against the previous bar's average price; every other cycle
		// against the previous close. The change and change-rate lines below follow the same rule.
		if (mCurCycle == CYCLE_DAY) {
			t.color = getPriceColor(kd.openPrice, preAvg);
		} else {
			t.color = getPriceColor(kd.openPrice, preClose);
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//4, 高
		t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_high_price);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//5, 高值
		t = new TextPaintUnit();
		t.text = CommonUtils.FloatToString(kd.highPrice, precision);
		if (mCurCycle == CYCLE_DAY) {
			t.color = getPriceColor(kd.highPrice, preAvg);
		} else {
			t.color = getPriceColor(kd.highPrice, preClose);
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//6, 低
		t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_low_price);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//7,低值
		t = new TextPaintUnit();
		t.text = CommonUtils.FloatToString(kd.lowPrice, precision);
		if (mCurCycle == CYCLE_DAY) {
			t.color = getPriceColor(kd.lowPrice, preAvg);
		} else {
			t.color = getPriceColor(kd.lowPrice, preClose);
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//8,收
		t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_close_price);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//9,收值
		t = new TextPaintUnit();
		t.text = CommonUtils.FloatToString(kd.closePrice, precision);
		if (mCurCycle == CYCLE_DAY) {
			t.color = getPriceColor(kd.closePrice, preAvg);
		} else {
			t.color = getPriceColor(kd.closePrice, preClose);
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//10,涨跌
		t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_value_change);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//11,取值
		t = new TextPaintUnit();
		if (isFirstKline) {
			t.text = "--";
			t.color = mColor.clEqual;
		} else {
			if (mCurCycle == CYCLE_DAY) {
				t.text = CommonUtils.FloatToString(kd.closePrice - preAvg, precision);
				t.color = getPriceColor(kd.closePrice, preAvg);
			} else {
				t.text = CommonUtils.FloatToString(kd.closePrice - preClose, precision);
				t.color = getPriceColor(kd.closePrice, preClose);
			}
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//12,涨跌幅
		t = new TextPaintUnit();
		t.text = mResources.getString(R.string.hq_kline_value_change_rate);
		t.color = mColor.clItem;
		t.x = mLabelRect.left;
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;
		//13,取值
		t = new TextPaintUnit();
		if (isFirstKline) {
			t.text = "--";
			t.color = mColor.clEqual;
		} else {
			if (mCurCycle == CYCLE_DAY) {
				if (preAvg <= 0f) {
					t.text = "--";
				} else {
					// Change rate in percent: close 105 against a base of 100 gives
					// (105-100)/100*100 = 5, formatted with two decimals and a % sign. A base of
					// zero or below shows "--".
					t.text = CommonUtils.FloatToString((kd.closePrice - preAvg) / preAvg * 100, 2) + "%";
				}
				t.color = getPriceColor(kd.closePrice, preAvg);
			} else {
				if (preClose <= 0f) {
					t.text = "--";
				} else {
					t.text = CommonUtils.FloatToString((kd.closePrice - preClose) / preClose * 100, 2) + "%";

				}
				t.color = getPriceColor(kd.closePrice, preClose);
			}
		}
		t.x = mLabelRect.right - mPaint.measureText(t.text);
		t.y = lineH;
		mLabelTexts.add(t);
		lineH += mFontHeight - lineHHelper;

		//市场类型为3或5时不显示以下内容
		if (mCommodityData.commodityMarketData.marketType != 3 &&
				mCommodityData.commodityMarketData.marketType != 5) {
			//由于指数没有均价
            if (mCommodityData.commodityProperty.status != 2 && mCommodityData.commodityProperty.status != 3) {
                t = new TextPaintUnit();
                t.text = mResources.getString(R.string.hq_kline_average);
                t.color = mColor.clItem;
                t.x = mLabelRect.left;
                t.y = lineH;
                mLabelTexts.add(t);
                lineH += mFontHeight - lineHHelper;
                t = new TextPaintUnit();
                t.text = CommonUtils.FloatToString(kd.balancePrice, precision);
                if (mCurCycle == CYCLE_DAY) {
                    t.color = getPriceColor(kd.balancePrice, preAvg);
                } else {
                    t.color = getPriceColor(kd.balancePrice, preClose);
                }
                t.x = mLabelRect.right - mPaint.measureText(t.text);
                t.y = lineH;
                mLabelTexts.add(t);
                lineH += mFontHeight - lineHHelper;
            }
			//换手率
			if (mCommodityData.commodityMarketData.marketType == 2 ||
					mCommodityData.commodityMarketData.marketType == 4) {
				t = new TextPaintUnit();
				t.text = mResources.getString(R.string.hq_kline_exchange_rate);
				t.color = mColor.clItem;
				t.x = mLabelRect.left;
				t.y = lineH;
				mLabelTexts.add(t);
				lineH += mFontHeight - lineHHelper;
				t = new TextPaintUnit();
				if (mKLineData[mCursorIndex] == null || mKLineData[mCursorIndex].totalAmount <= 0 || mKLineData[mCursorIndex].reserveCount <= 0) {
					t.text = "--";
				} else {
					t.text = CommonUtils.FloatToString(mKLineData[mCursorIndex].totalAmount / (double) mKLineData[mCursorIndex].reserveCount * 100, 2) + "%";
				}
				t.color = mColor.clVolume;
				t.x = mLabelRect.right - mPaint.measureText(t.text);
				t.y = lineH;
				mLabelTexts.add(t);
				lineH += mFontHeight - lineHHelper;
			}
			//15,成交量
			t = new TextPaintUnit();
			t.text = mResources.getString(R.string.hq_kline_volume);
			t.color = mColor.clItem;
			t.x = mLabelRect.left;
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			//16,成交量数值
			t = new TextPaintUnit();
			t.text = StrConvertTool.formatBigNumber(kd.totalAmount);
			t.color = mColor.clVolume;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			//17,成交额
			t = new TextPaintUnit();
			t.text = mResources.getString(R.string.hq_kline_total_money);
			t.color = mColor.clItem;
			t.x = mLabelRect.left;
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			//18,成交额数值
			t = new TextPaintUnit();
			t.text = StrConvertTool.formatBigNumber(kd.totalMoney);
			t.color = mColor.clVolume;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			//19,持仓量、订货量
			t = new TextPaintUnit();
			// Market types 2 and 4 label the last figure with one caption, the rest with another;
			// the value is reserveCount either way.
			if (mCommodityData.commodityMarketData.marketType == 2 ||
					mCommodityData.commodityMarketData.marketType == 4) {
				t.text = mResources.getString(R.string.hq_kline_reserve_amount);
			} else {
				t.text = mResources.getString(R.string.hq_kline_order_amount);
			}
			t.color = mColor.clItem;
			t.x = mLabelRect.left;
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
			//20,持仓量数值
			t = new TextPaintUnit();
			t.text = StrConvertTool.formatBigNumber(kd.reserveCount);
			t.color = mColor.clReserve;
			t.x = mLabelRect.right - mPaint.measureText(t.text);
			t.y = lineH;
			mLabelTexts.add(t);
			lineH += mFontHeight - lineHHelper;
		}
	}

	/**
	 * 根据当前价格与基准价格的关系得出颜色
	 *
	 * @param curIdx 当前价格
	 * @param cmpIdx 基准价格
	 * @return 返回带有涨、跌、平的颜色
	 */
	public int getPriceColor(float curIdx, float cmpIdx) {
		// Equal prices get the neutral color, including the first bar compared with its own open.
		if (curIdx > cmpIdx) {
			return mColor.clIncrease;
		} else if (curIdx < cmpIdx) {
			return mColor.clDecrease;
		} else {
			return mColor.clEqual;
		}
	}

	/**
	 * 获得当前周期
	 *
	 * @return 周期
	 */
	public int getCurrentCycle() {
		return mCurCycle;
	}

	/**
	 * 获得当前标准比例
	 *
	 * @return 标准比例
	 */
	public int getCurVirtualRatio() {
		// Integer.MAX_VALUE means no zoom level yet; invalidateView treats the same value from the
		// fragment as nothing stored.
		if (mIndicatorParams == null) {
			return Integer.MAX_VALUE;
		}
		return mIndicatorParams.getVirtualRatio();
	}

	//设置底部指标实例
	private IndicatorBase getBottomIndicator(String indicatorName) {
		// Maps an indicator name to a new indicator sharing mIndicatorParams. "W%R" maps to W_R.
		// An unknown name returns null, which leaves the bottom pane empty and makes
		// invalidateView skip the description step.
		if ("ORDER".equals(indicatorName)) {
			return new ORDER_MA(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("ASI".equals(indicatorName)) {
			return new ASI(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("BIAS".equals(indicatorName)) {
			return new BIAS(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("BRAR".equals(indicatorName)) {
			return new BRAR(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("BOLL".equals(indicatorName)) {
			return new BOLL(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("CCI".equals(indicatorName)) {
			return new CCI(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("CR".equals(indicatorName)) {
			return new CR(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("DMA".equals(indicatorName)) {
			return new DMA(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("DMI".equals(indicatorName)) {
			return new DMI(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("EMV".equals(indicatorName)) {
			return new EMV(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("EXPMA".equals(indicatorName)) {
			return new EXPMA(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("KDJ".equals(indicatorName)) {
			return new KDJ(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("MACD".equals(indicatorName)) {
			return new MACD(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("MIKE".equals(indicatorName)) {
			return new MIKE(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("OBV".equals(indicatorName)) {
			return new OBV(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("PSY".equals(indicatorName)) {
			return new PSY(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("ROC".equals(indicatorName)) {
			return new ROC(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("RSI".equals(indicatorName)) {
			return new RSI(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("SAR".equals(indicatorName)) {
			return new SAR(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("TRIX".equals(indicatorName)) {
			return new TRIX(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("VR".equals(indicatorName)) {
			return new VR(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("W%R".equals(indicatorName)) {
			return new W_R(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		} else if ("WVAD".equals(indicatorName)) {
			return new WVAD(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
		}
		return null;
	}

	/**
	 * 把5分钟K线补齐到当前时间，并把新增的部分聚合到高周期K线中
	 */
	private void addMinuteLineToCurTime() {
		// Lets CommonUtils pad the 5-minute series up to the market's current date and time. The
		// slice between the old and new lengths is treated as the newly added bars and aggregated
		// with mode 1, extending the 15/30/60-minute series without rebuilding it.
		int curLen = 0;
		int afterLen = 0;
		if (mCommodityData.min5KLine != null) {
			curLen = mCommodityData.min5KLine.length;
		}
		List<KLineData> addLastLine = CommonUtils.AddMin5KLineToCurTime(mCommodityData, mCommodityData.min5KLine, mCommodityData.commodityMarketData.date, mCommodityData.commodityMarketData.time, mCommodityData.quote.yesterBalancePrice, mCommodityData.todayMin5KLineFileNo);
		if (addLastLine != null && addLastLine.size() > 0) {
			mCommodityData.min5KLine = CommonUtils.CopyKLineData(addLastLine, mCommodityData.min5KLine);
		}
		if (mCommodityData.min5KLine != null) {
			afterLen = mCommodityData.min5KLine.length;
		}

		if (curLen != afterLen && mCommodityData.min5KLine != null) {
			makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine).subList(curLen, afterLen), 1, null);
		}
	}

	/**
	 * 把数据填入画布，调用此函数后画图数据齐全
	 */
	public void invalidateView(KLineCommodityData data, final int getDataType) {
		// Needs the cache canvas, so nothing happens before it exists. The order is: layout,
		// detail table, series, indicators, cursor, then draw.
		if (mCacheCanvas == null) {
			return;
		}
		mCommodityData = data;
		// A market type of -1 stops here; the data is stored but nothing is laid out or drawn.
		if (mCommodityData.commodityMarketData.marketType == -1) {
			return;
		}
		//区域未生成时先计算各区域
		if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mKLineRect == null ||
				mVolumeRect == null || mIndicatorRect == null || mLabelRect == null) {
			// Layout runs only while some region is missing, so later size changes do not move
			// regions. The window parameters are created here together with the layout and get the
			// restored zoom level.
			getEveryRect();
			if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mKLineRect == null ||
					mVolumeRect == null || mIndicatorRect == null || mLabelRect == null) {
				return;
			}
			mIndicatorParams = new IndicatorParams(mKLineRect.width());
			mIndicatorParams.calculateCurScreenCount();
			int virtualRatio = ((KLineFragment) mFragment).getStoredVirtualRatio();
			if (virtualRatio != Integer.MAX_VALUE) {
				mIndicatorParams.setNewVirtualRatio(virtualRatio);
			}
		}

		// Quote-only markets show one buy/sell level, others five.
		int priceCount = 5;
		if (mCommodityData.commodityMarketData.marketType == 3 ||
				mCommodityData.commodityMarketData.marketType == 5) {
			priceCount = 1;
		}
		if (getDataType == QUOTE_DATA ||
				getDataType == BILL_DATA ||
				getDataType == 100 ||
				getDataType == 0) {
			//绘制盘口
			mDrawDetailTable.setQuoteTexts(mQuoteRect, mCommodityData.quote, mCommodityData.commodityMarketData.marketType, mCommodityData.commodityProperty.getPrecision());
			mDrawDetailTable.setBuySellTexts(mBuySellRect, mCommodityData.quote, mCommodityData.commodityProperty.getPrecision(), priceCount);
			mDrawDetailTable.setBillTexts(mBillRect, mCommodityData.quote, mCommodityData.billDataList, mCommodityData.commodityProperty.getPrecision());
		}

		// Without trading sections or a quote no series can be built, so only what is already
		// prepared is drawn.
		if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty.tradeSecNoList == null || mCommodityData.quote == null) {
            drawCache();
			postInvalidate();
			return;
		}
		if (mCommodityData.min5KLine != null || mCommodityData.dayKLine != null || mCommodityData.monthKLine != null) {
			if (getDataType == KLINE_DATA || getDataType == 100) {
				//计算K线
				if (mCurCycle > CYCLE_MONTH) {
					addMinuteLineToCurTime();
				}
				getMyKLineData();
			}
			if (mIndicator[0] == null) {
				mIndicator[0] = new FIRST_MA(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
			}
			if (mIndicator[1] == null) {
				mIndicator[1] = new VOL_MA(mContext, mIndicatorParams, mCommodityData.commodityProperty.getPrecision(), mColor);
			}
			// The bottom indicator is recreated when the user picked a different name, so a dialog
			// change takes effect on the next call.
			if (mIndicator[2] == null || !mCurIndicator.equals(mIndicator[2].mIndicatorName)) {
				mIndicator[2] = getBottomIndicator(mCurIndicator);
			}
			((FIRST_MA) mIndicator[0]).setCurrentLineType(mCurKLineType);
			mIndicator[0].makePaintData(mKLineData, mKLineRect);
			mIndicator[1].makePaintData(mKLineData, mVolumeRect);
			mIndicator[2].makePaintData(mKLineData, mIndicatorRect);
			getBottomTime();
		}
		// The crosshair is re-placed from the last touch x, so it stays under the finger while
		// data or zoom changes.
		if (mIsCursorShow) {
			mCursorIndex = getCursorData(mTouchX);
			getLabelData();
		}
		// If any indicator is missing, for example when no K-line data has arrived yet, the
		// descriptions are skipped and only the frame is drawn.
		if (mIndicator[0] == null || mIndicator[1] == null || mIndicator[2] == null) {
			drawCache();
			postInvalidate();
			return;
		}
		mIndicator[0].getDescriptionData(mCursorIndex);
		mIndicator[1].getDescriptionData(mCursorIndex);
		mIndicator[2].getDescriptionData(mCursorIndex);
		drawCache();
		postInvalidate();
	}

	/**
	 * 绘制图表
	 */
	private void drawCache() {
		// Paint order sets the layering: background, title, highlight under the detail table, axes
		// and times, indicator graphics, and the crosshair and label on top.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor.clBackGround);
		mCacheCanvas.drawRect(mMainRect, mPaint);
		//绘制滑动区域色块
		paintSlideAreaBack(mCacheCanvas);
		//绘制标题
		paintTitle(mCacheCanvas);
		if (mIsDownOnBSDataRect) {
			paintHighLight(mCacheCanvas);
		}
		paintDetailTable(mCacheCanvas);
		paintCycle(mCacheCanvas);
		paintStroke(mCacheCanvas);
		paintBottomTime(mCacheCanvas);
		for (int i = 0; i < 3; i++) {
			if (mIndicator[i] != null) {
				mIndicator[i].paint(mCacheCanvas);
			}
		}
		if (mIsCursorShow) {
			paintCursor(mCacheCanvas);
			paintLabel(mCacheCanvas);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// All three button rects are created together in paintTitle, so either none exist or all
		// do.
		if (mKLineCycleRect == null && mKLineIndicatorRect == null && mKLineTypeRect == null) {
			return false;
		}
		mTouchX = (int) e.getX();
		mTouchY = (int) e.getY();
		// The three buttons are tested first; each opens the dialog for its list.
		if (mKLineCycleRect.contains(mTouchX, mTouchY)) {
			showSelectDialog(DIALOG_TYPE_CYCLE);
			return false;
		}
		if (mKLineIndicatorRect.contains(mTouchX, mTouchY)) {
			showSelectDialog(DIALOG_TYPE_INDICATOR);
			return false;
		}
		if (mKLineTypeRect.contains(mTouchX, mTouchY)) {
			showSelectDialog(DIALOG_TYPE_K_TYPE);
			return false;
		}

		// Taps on the detail-table side of the screen go to the base class and do not toggle the
		// crosshair.
		if (!mIsH) {
			if ((int) e.getY() <= mDetailTableRect.bottom) {
				return super.onSingleTapUp(e);
			}
		} else {
			if ((int) e.getX() >= mDetailTableRect.left) {
				return super.onSingleTapUp(e);
			}
		}
		if (mKLineData == null || mKLineData.length == 0) {
			return super.onSingleTapUp(e);
		}
		// A tap in the chart toggles the crosshair. When shown, it snaps to the bar under the tap
		// because mTouchX was just set.
		if (mIsCursorShow) {
			mIsCursorShow = false;
			mCursorIndex = -1;
		} else {
			mIsCursorShow = true;
		}
		invalidateView(mCommodityData, -1);
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A press on a buy/sell price cell highlights it right away; the price is sent on
				// ACTION_UP. getEveryBSIndex returns -1 outside a cell.
				if (mBuySellRect != null && mBuySellRect.contains((int) e.getX(), (int) e.getY())) {
					int bsIndex = mDrawDetailTable.getEveryBSIndex(e.getX(), e.getY());
					if (bsIndex != -1) {
						mIsDownOnBSDataRect = true;
						mHighLightRect = mDrawDetailTable.getEveryBSRect(bsIndex);
						mSelectPrice = mDrawDetailTable.getEveryBSPrice(bsIndex);
						drawCache();
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Second finger down: the distance between the first two pointers is the pinch
				// baseline.
				float xx = e.getX(0) - e.getX(1);
				float yy = e.getY(0) - e.getY(1);
				mPreZoomDistance = (float) Math.sqrt(xx * xx + yy * yy);
				mIsZoom = true;
				break;
			case MotionEvent.ACTION_MOVE:

				// After a long press, moving drags the crosshair instead of scrolling the chart.
				if (mIsLongPress) {
					scroll(e);
				}

				if (mIsZoom) {
					if (mKLineData == null || mKLineData.length == 0) {
						return false;
					}
					mIsCursorShow = false;
					mCursorIndex = -1;
					try {
						xx = e.getX(0) - e.getX(1);
						yy = e.getY(0) - e.getY(1);
						mCurZoomDistance = (float) Math.sqrt(xx * xx + yy * yy);
						// A step needs a spread change of more than 5% of the price pane width (30
						// px on a 600 px pane). Spreading raises the virtual ratio, meaning fewer
						// and wider bars, and stops at 10 bars per screen. Pinching lowers it.
						if (mCurZoomDistance - mPreZoomDistance > mKLineRect.width() * 0.05) {
							if (mIndicatorParams.screenCount <= 10) {
								showToast(mResources.getString(R.string.hq_kline_hint_can_not_bigger));
								return false;
							}
							mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() + 1);
						} else if (mCurZoomDistance - mPreZoomDistance < -1 * mKLineRect.width() * 0.05) {
							mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() - 1);
						}
						if (mCurZoomDistance - mPreZoomDistance > mKLineRect.width() * 0.05 ||
								mCurZoomDistance - mPreZoomDistance < -1 * mKLineRect.width() * 0.05) {
							// The baseline moves only after a step, so a long pinch steps once per
							// threshold distance.
							mPreZoomDistance = mCurZoomDistance;
							// Keeps endPos within the new maxPos so the window never runs past the
							// oldest bar.
							if (mKLineData.length - mIndicatorParams.screenCount >= 0 &&
									mIndicatorParams.endPos > mKLineData.length - mIndicatorParams.screenCount) {
								mIndicatorParams.endPos = mKLineData.length - mIndicatorParams.screenCount;
							}
							initPartIndicatorParams();
							invalidateView(mCommodityData, -1);
						}
						// Returns without calling the base class while zooming.
						return false;
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsZoom = false;
				mIsLongPress = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mIsZoom = false;
				break;
			case MotionEvent.ACTION_UP:
				mIsLongPress = false;
				// On release the tapped price goes to the activity's quick-trade field, and the
				// view is redrawn without the highlight.
				if (mIsDownOnBSDataRect) {
					mIsDownOnBSDataRect = false;
					mActivity.setPriceForFlashBS(mSelectPrice);
					//刷新
					drawCache();
					invalidate();
				}
				break;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Follows the finger during a long press by updating the touch point and redrawing;
	 * getCursorData snaps it to a bar.
	 */
	private void scroll(MotionEvent e) {
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		mTouchX = (int) e.getX();
		mTouchY = (int) e.getY();
		invalidateView(mCommodityData, -1);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long presses on the detail-table side are ignored. Elsewhere mIsLongPress is set before
		// the other checks, so ACTION_MOVE scrolls the crosshair even if nothing was drawn yet.
		if (!mIsH) {
			if ((int) e.getY() <= mDetailTableRect.bottom) {
				return;
			}
		} else {
			if ((int) e.getX() >= mDetailTableRect.left) {
				return;
			}
		}
		mIsLongPress = true;
		if (mKLineCycleRect == null && mKLineIndicatorRect == null && mKLineTypeRect == null) {
			return;
		}
		mTouchX = (int) e.getX();
		mTouchY = (int) e.getY();
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		mIsCursorShow = true;
		invalidateView(mCommodityData, -1);
	}

	/**
	 * 放大
	 */
	public void kLineZoomUp() {
		// Button zoom in, with the same rule as pinch: refused at 10 bars per screen, then endPos
		// is clamped and the window recomputed.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		if (mIndicatorParams.screenCount <= 10) {
			showToast("不能再放大了");
			return;
		}
		mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() + 1);
		if (mKLineData.length - mIndicatorParams.screenCount >= 0 &&
				mIndicatorParams.endPos > mKLineData.length - mIndicatorParams.screenCount) {
			mIndicatorParams.endPos = mKLineData.length - mIndicatorParams.screenCount;
		}
		initPartIndicatorParams();
		invalidateView(mCommodityData, -1);
	}

	/**
	 * 缩小
	 */
	public void kLineZoomDown() {
		// Button zoom out: one virtual-ratio step down, with endPos clamped so the window stays
		// inside the data.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		mIndicatorParams.setNewVirtualRatio(mIndicatorParams.getVirtualRatio() - 1);
		if (mKLineData.length - mIndicatorParams.screenCount >= 0 &&
				mIndicatorParams.endPos > mKLineData.length - mIndicatorParams.screenCount) {
			mIndicatorParams.endPos = mKLineData.length - mIndicatorParams.screenCount;
		}
		initPartIndicatorParams();
		invalidateView(mCommodityData, -1);
	}

	/**
	 * K线右移
	 */
	public void kLineMoveRight() {
		// Moves the window one bar toward the newest bar by lowering endPos. At 0 it stays there
		// and shows a hint.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		int moveStep = 1;
		if ((mIndicatorParams.endPos - moveStep) < 0) {//endPos不能小于0
			mIndicatorParams.endPos = 0;
			showToast(mResources.getString(R.string.hq_kline_hint_cur_is_newest));
		} else {
			mIndicatorParams.endPos -= moveStep;
		}

		initPartIndicatorParams();
		invalidateView(mCommodityData, -1);
	}

	/**
	 * K线左移
	 */
	public void kLineMoveLeft() {
		// Moves one bar toward older data. At maxPos it asks the fragment for earlier history if
		// an earlier file exists and returns without redrawing; otherwise it shows a no-history
		// hint.
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		int moveStep = 1;
		if ((mIndicatorParams.endPos + moveStep) > mIndicatorParams.maxPos) {
			mIndicatorParams.endPos = mIndicatorParams.maxPos;
			//已到最早的数据，请求历史K线
			if ((mCurCycle < CYCLE_MONTH && mCommodityData.preDayKLineFileNo > 0) || (mCurCycle > CYCLE_MONTH && mCommodityData.preMin5KLineFileNo > 0)) {
				((KLineFragment) mFragment).askHistoryKLine();
				return;
			} else {
				showToast(mResources.getString(R.string.hq_kline_hint_has_no_history));
			}
		} else {
			mIndicatorParams.endPos += moveStep;
		}
		initPartIndicatorParams();
		invalidateView(mCommodityData, -1);
	}

	//K线周期(日周月分)
	private String[] getKLineCycleList() {
		// Order must match CYCLE_DAY to CYCLE_MIN60, because the picker position plus one is
		// stored as the cycle code.
		String[] items = new String[]{
				mResources.getString(R.string.hq_kline_day_line),
				mResources.getString(R.string.hq_kline_week_line),
				mResources.getString(R.string.hq_kline_month_line),
				mResources.getString(R.string.hq_kline_five_minutes),
				mResources.getString(R.string.hq_kline_fifteen_minutes),
				mResources.getString(R.string.hq_kline_thirty_minutes),
				mResources.getString(R.string.hq_kline_sixty_minutes)};
		return items;
	}

	//K线指标
	private String[] getKLineIndicatorList() {
		// Same order as INDICATOR_NAME, so a picker position indexes that array directly. Each
		// item is the name followed by its localized description.
		String[] items = new String[IndicatorBase.INDICATOR_NAME.length];
		for (int i = 0; i < IndicatorBase.INDICATOR_NAME.length; i++) {
			items[i] = IndicatorBase.INDICATOR_NAME[i] + " " + mResources.getString(IndicatorBase.INDICATOR_CHN_NAME[i]);
		}
		return items;
	}

	//K线类型(K线、美国线、线形图)
	private String[] getKLineTypeList() {
		// Order defines mCurKLineType: the picker position plus one.
		String[] items = new String[]{
				mResources.getString(R.string.hq_kline_k_line_chart),
				mResources.getString(R.string.hq_kline_USA_line_chart),
				mResources.getString(R.string.hq_kline_line_chart)};
		return items;
	}

	/**
	 * 点击K线周期、指标、类型按钮时弹出的选择框
	 */
	private void showSelectDialog(int dialogType) {
		// The dialog and picker are built once and reused. Each call only sets the title and list,
		// with the current choice preselected, and records the type for the listener.
		mCurDialogType = dialogType;
		if (mSelectDialog == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(R.layout.hq_view_dialog_kline_select, null);
			mSelectDialog = new AlertDialog.Builder(mContext).setView(dialogView)
					.setPositiveButton(mResources.getString(R.string.hq_kline_save), dialogButtonClickListener)
					.setNegativeButton(mResources.getString(R.string.hq_kline_cancel), dialogButtonClickListener).create();
			mSelectDialog.setCanceledOnTouchOutside(true);
			mSelectDialog.setCancelable(true);
			mStringPicker = (StringPicker) dialogView.findViewById(R.id.strPicker);
		}
		if (dialogType == DIALOG_TYPE_INDICATOR) {
			mSelectDialog.setTitle(mResources.getString(R.string.hq_kline_set_indicator));
			// Preselects the current indicator by its position in INDICATOR_NAME.
			mStringPicker.setDisplayString(getKLineIndicatorList(), Arrays.asList(IndicatorBase.INDICATOR_NAME).indexOf(mCurIndicator));
		}else if (dialogType == DIALOG_TYPE_CYCLE){
			mSelectDialog.setTitle(mResources.getString(R.string.hq_kline_set_cycle));
			mStringPicker.setDisplayString(getKLineCycleList(), mCurCycle - 1);
		}else {
			mSelectDialog.setTitle(mResources.getString(R.string.hq_kline_set_type));
			mStringPicker.setDisplayString(getKLineTypeList(), mCurKLineType - 1);
		}
		mSelectDialog.show();
	}

	/**
	 * Handles save and cancel for the shared dialog. Save applies the picked value for the list
	 * recorded in mCurDialogType and persists it.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				mSelectDialog.dismiss();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
				if (mCurDialogType == DIALOG_TYPE_INDICATOR) {
					// Only the name changes here; the final invalidateView sees the mismatch and
					// builds the new bottom indicator.
					mCurIndicator = IndicatorBase.INDICATOR_NAME[mStringPicker.getSelectionPosition()];
					spUtils.setKLineIndicator(mStringPicker.getSelectionPosition());
				}else if (mCurDialogType == DIALOG_TYPE_CYCLE){
					// Re-selecting the current cycle changes nothing. A new cycle jumps to the
					// newest bars and hides the crosshair.
					if (mCurCycle != mStringPicker.getSelectionPosition() + 1) {
						isCycleChangeHappen = true;
						mCurCycle = mStringPicker.getSelectionPosition() + 1;
						spUtils.setKLineCycle(mCurCycle);
						mIndicatorParams.endPos = 0;

						//切换周期时隐藏十字光标
						mIsCursorShow = false;
						mCursorIndex = -1;
						// When the data the new cycle is built from is missing (daily for day and
						// week, monthly for month, 5-minute for minute cycles), the fragment is
						// asked for it and the dialog closes without redrawing.
						if (((mCurCycle <= CYCLE_WEEK) && (mCommodityData.dayKLine == null || mCommodityData.dayKLine.length <= 0)) ||
								((mCurCycle == CYCLE_MONTH) && (mCommodityData.monthKLine == null || mCommodityData.monthKLine.length <= 0)) ||
								((mCurCycle > CYCLE_MONTH) && (mCommodityData.min5KLine == null || mCommodityData.min5KLine.length <= 0))) {
							((KLineFragment) mFragment).askKLineData();
							mSelectDialog.dismiss();
							return;
						}
						// Rebuilds the minute aggregation from all 5-minute bars. The method
						// returns at once unless the new cycle is 15, 30 or 60 minutes. KLINE_DATA
						// then rebuilds the series for the new cycle.
						if (mCommodityData.min5KLine != null) {
							makeMinCycleWhenNotFive(Arrays.asList(mCommodityData.min5KLine), 2, null);
						}
						invalidateView(mCommodityData, KLINE_DATA);
					}
				}else {
					// Line-type change; the final redraw passes it to FIRST_MA before the price
					// pane is recomputed.
					mCurKLineType = mStringPicker.getSelectionPosition() + 1;
					spUtils.setKLineType(mCurKLineType);
				}
				mSelectDialog.dismiss();
				invalidateView(mCommodityData, -1);
			}
		}
	};
}
