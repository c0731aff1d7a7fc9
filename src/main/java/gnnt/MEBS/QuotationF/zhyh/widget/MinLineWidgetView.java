/*
 * Draws an intraday price chart for one commodity into an off-screen cache bitmap, which onDraw
 * then copies to the screen. invalidateView is the entry point. It stores the data, lays out the
 * rectangles once through getEveryRect and refreshes the detail-table texts. It rebuilds the grid
 * and time labels when either list is empty, rebuilds the scale labels and trace points depending
 * on the update type, and repaints the cache through drawCache. The coordinate converters share
 * the price bounds, volume and reserve bounds and mTotalMinNum, so getGridAndTimeData,
 * getBothSidesMark and getTraceData must run in that order for the points to match the scales.
 * Taps, long presses and drags move a cursor index that paintCursorAndLabel clamps and draws
 * together with a value panel.
 */
package gnnt.MEBS.QuotationF.zhyh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.BaseDrawDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawIndexDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawOtherDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.DrawQuoteDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BaseView;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自编分时图
 */
public class MinLineWidgetView extends BaseView {

    private final String TAG = "MinLineView";

    /**
     * 所用字体大小
     */
    public static final int TEXT_SIZE = 6;

    //更新数据类型
    /**
     * 更新报价信息(包括买卖信息及大单信息)
     */
    public static final int QUOTE_DATA = 1;
    /**
     * 更新报价更新买卖信息(包括买卖信息及大单信息)
     */
    public static final int BILL_DATA = 2;
    /**
     * 更新分钟线数据
     */
    public static final int MIN_LINE_DATA = 3;

    //品种数据
    private MinLineCommodityData mCommodityData;
    private boolean mIsNeedQuote = false;

    //主要各个矩形
    private Rect mMainRect; //最主要的矩形，包括标题,信息，各个小图
    private Rect mTitleRect; //标题所在矩形
    private Rect mDetailTableRect; //信息面板所在矩形
    private Rect mQuoteRect; //报价信息矩形
    private Rect mBillRect;//大单信息矩形
    private Rect mBuySellRect;//买卖信息矩形
    private Rect mMinLineRect; //主图矩形
    private Rect mVolumeRect; //量能，持仓所在矩形
    private Rect mLabelRect; //分时交易信息矩形框

    /**
     * Chosen in getEveryRect from the product status and market type. It reports the width used
     * for the landscape layout and the height used for the portrait layout, and it performs the
     * buy/sell hit testing in onTouchEvent.
     */
    private BaseDrawDetailTable mDrawDetailTable;

    /**
     * Last touch position in view pixels, -1 before any touch; only the X value is turned into a
     * cursor index.
     */
    private int mTouchX = -1;
    private int mTouchY = -1;

    //光标
    private int mCursorX = -1;
    private int mCursorY = -1;
    /**
     * Index into minLineList that the cursor points at. It is set from the touch X through
     * getMinLineIndexFromX and clamped to the loaded minutes in paintCursorAndLabel.
     */
    private int mCursorXToIndex;
    /**
     * Decimal places for prices, copied from commodityProperty in getBothSidesMark; the label
     * panel and scale labels format with it, so it stays 0 until that method has run.
     */
    private int mPrecision;

    //两边坐标点

    private ArrayList<TextPaintUnit> mTexts = new ArrayList();
    /**
     * mTexts holds the side scale labels rebuilt by getBothSidesMark; mTimeTexts holds the time
     * labels below the volume area built by getGridAndTimeData.
     */
    private ArrayList<TextPaintUnit> mTimeTexts = new ArrayList();
    //格子点
    private ArrayList<BeeLinePaintUnit> mGridLines = new ArrayList();

    //左边
    private float mMaxPrice; //价格范围
    /**
     * Chart price bounds, first set by getMaxMinPrice and then replaced in getBothSidesMark by a
     * range rounded to whole price steps per row; getYFromPrice maps this range onto mMinLineRect.
     */
    private float mMinPrice;

    //所有点对象
    private ArrayList<PointPaintUnit> mMinLinePoints = new ArrayList();
    /**
     * Pixel points built by getTraceData: one price point per loaded minute, and one average point
     * per minute unless the product status is 2 or 3.
     */
    private ArrayList<PointPaintUnit> mAverageLinePoints = new ArrayList();

    //持仓
    private int mMaxReserveCount = 0;
    /**
     * Reserve bounds taken from minLineList and then padded in getBothSidesMark; getYFromReserve
     * scales between them inside mVolumeRect.
     */
    private int mMinReserveCount = 0;

    //成交量
    private long mMaxVolume = 0;

    //场内持仓
    private ArrayList<PointPaintUnit> mReserveLinePoints = new ArrayList();

    //成交量线
    private ArrayList<BeeLinePaintUnit> mVolumeLines = new ArrayList();

    private boolean mIsCursorShow = false; //是否显示光标
    private boolean mIsLongPress = false; //是否长按

    //画笔与字体
    private Paint mTitlePaint;
    /**
     * paintTitle recomputes these after shrinking the title size, so later reads see the reduced
     * font.
     */
    private Paint.FontMetrics mTitleFontMetrics;
    private int mTitleFontHeight;
    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    /**
     * Row height unit (metrics bottom minus top, so ascenders and descenders both fit) that sizes
     * the rectangles, grid row estimates and label rows.
     */
    private int mFontHeight;
    /**
     * Measured widths of one narrow Latin glyph and one wide CJK glyph at the small size, used as
     * column units for rectangle widths and margins.
     */
    private int mFontWidth1;
    private int mFontWidth2;

    /**
     * Zero means no sessions are known yet; getXFromTimeIndex then returns 0 and
     * getMinLineIndexFromX returns index 0.
     */
    private int mTotalMinNum; //时间总长度
    private List<TradeSectionResponseVO.TradeSection> mCommodityTradeSectionList; //品种最新交易交易时间段

    private int mMinLineRows; //主图横向线条数
    private int mOderRows; //成交量区横向线条数

    private boolean mIsDownOnBSDataRect = false; //按下"买卖"信息
    private Rect mHighLightRect = new Rect(); //高亮矩形
    private String mSelectPrice = "--"; //选中价格

    private boolean mEnableTouch = false;//是否允许触屏操作

    /**
     * Only passes through to BaseView; the paints and font measurements are created by the
     * Fragment constructor below.
     */
    public MinLineWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the two paints and caches their metrics: a 16sp title paint, and a TEXT_SIZE sp paint
     * used for the grid, labels, traces and cursor.
     */
    public MinLineWidgetView(Context context, Fragment pager) {
        super(context, pager);
        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        int fontStyle = Typeface.NORMAL;
        Typeface font = Typeface.create("字体", fontStyle);
        mTitlePaint.setTypeface(font);
        float fm = DisplayUtil.sp2px(context, 16);
        mTitlePaint.setTextSize(fm);
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // This stroke width holds until paintTrace sets hairline width 0, which then stays on the
        // paint for every later stroke.
        mPaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
        fontStyle = Typeface.NORMAL;
        font = Typeface.create("字体", fontStyle);
        mPaint.setTypeface(font);
        fm = DisplayUtil.sp2px(context, TEXT_SIZE);
        mPaint.setTextSize(fm);
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mFontWidth1 = (int) mPaint.measureText("a");
        mFontWidth2 = (int) mPaint.measureText("中");
    }

    /**
     * Empties every cached drawing list and repaints the cache. The rectangles are kept, so the
     * next invalidateView rebuilds the grid (its lists are empty) and, depending on the update
     * type, the scales and traces. It does nothing before layout has produced all six rectangles.
     */
    public void resetView() {
        if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null
                || mLabelRect == null) {
            return;
        }

        mGridLines.clear();
        mTexts.clear();
        mTimeTexts.clear();
        mMinLinePoints.clear();
        mAverageLinePoints.clear();
        mReserveLinePoints.clear();
        mVolumeLines.clear();
        drawCache();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing beyond the base drawing appears until all six rectangles exist; after that the
        // whole view is the cache bitmap that drawCache last filled.
        super.onDraw(canvas);
        if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null
                || mLabelRect == null) {
            return;
        }

        canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
    }

    ////////////////////////////////////////////////////////////
    //////////////////////////绘制矩形
    ////////////////////////////////////////////////////////////
    private void getEveryRect() {
        // Lays out every sub-rectangle from the current view size. When commodityProperty is null
        // it returns after the main rectangle only, leaving the others null so the callers' null
        // checks stop.
        mMainRect = new Rect(0, 0, getWidth(), getHeight());
        if (mCommodityData.commodityProperty == null) {
            return;
        }
        // Status 2 or 3 selects the index table with 14 label rows and no buy/sell block.
        // Otherwise market types 3 and 5 use the quote table with 8 rows and other markets the
        // 14-row table, and both of these have a buy/sell block.
        boolean isHaveTodayRealData = mCommodityData.commodityProperty.status == 2
                || mCommodityData.commodityProperty.status == 3;
        boolean isIndex = isHaveTodayRealData;
        boolean haveSellBuy = false;
        int textNum;
        if (isIndex) {
            textNum = 14;
            mDrawDetailTable = new DrawIndexDetailTable(mContext, mColor);
        } else {
            if (mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
                textNum = 8;
                mDrawDetailTable = new DrawQuoteDetailTable(mContext, mColor);//行情显示面板
            } else {
                textNum = 14;
                mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);
            }
            haveSellBuy = true;
        }

        // In landscape the detail table is a right-hand column, as wide as the table reports plus
        // a 1dp margin, running from below the title to the view bottom; the charts fill the space
        // to its left.
        if (mIsH) {//横屏
            //标题
            mTitleRect = new Rect(mMainRect.right - mDrawDetailTable.getWidth() - DisplayUtil.dip2px(mContext, 1),
                    mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 1), mMainRect.top + mTitleFontHeight);

            mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mMainRect.bottom);
            if (haveSellBuy) {
                if (mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
                    // Market types 3 and 5 stack quote (4 rows), buy/sell (2 rows) and bills (the
                    // rest) down the full column width.
                    mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
                    mBuySellRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 2);
                    mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mMainRect.bottom);
                } else {
                    // Other markets place the quote block at the right, 16 narrow plus 4 wide
                    // glyphs wide and 8 rows tall, with bills beneath it and an 11-row buy/sell
                    // block filling the space to its left.
                    mQuoteRect = new Rect(mTitleRect.right - mFontWidth1 * 16 - mFontWidth2 * 4, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
                    mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom + mFontHeight * 11);
                }
            } else {
                mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
                mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);
            }
            // The label panel is 9 narrow glyphs wide and textNum rows tall, starting one row
            // below the view top, and the charts begin at its right edge.
            mLabelRect = new Rect(mMainRect.left, mMainRect.top + mFontHeight, mMainRect.left + mFontWidth1 * 9, mMainRect.top + mFontHeight + mFontHeight * textNum);
            // Three font rows are reserved (top margin, the gap between charts, and the time
            // labels), and the remainder splits 70/30 between price chart and volume area. For
            // example, a 1000px view with 20px rows leaves 940, which gives 658 and 282 after
            // integer division.
            int minLineHeight = (mMainRect.bottom - mMainRect.top - mFontHeight * 3) * 7 / 10;
            int volumeHeight = (mMainRect.bottom - mMainRect.top - mFontHeight * 3) * 3 / 10;
            // Both charts stop 7 narrow glyphs short of the detail table, leaving room for the
            // right-hand percent and reserve labels.
            mMinLineRect = new Rect(mLabelRect.right, mMainRect.top + mFontHeight, mDetailTableRect.left  - mFontWidth1 * 7, mMainRect.top + mFontHeight + minLineHeight);
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mDetailTableRect.left  - mFontWidth1 * 7, mMinLineRect.bottom + mFontHeight + volumeHeight);
        } else {
            // In portrait the title is a 27dp strip inset 2dp on each side, the detail table sits
            // beneath it at the height the table reports, and the charts use the space below.
            mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 2), mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 2), mMainRect.top + DisplayUtil.dip2px(mContext, 27));
            mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mDrawDetailTable.getHeight());
            if (haveSellBuy) {
                if (mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
                    // The quote block starts at an x equal to half the title width, and the
                    // buy/sell block runs from the title's left edge up to it.
                    mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 4);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom  +mFontHeight * 2);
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

            mLabelRect = new Rect(mMainRect.left, mDetailTableRect.bottom + mFontHeight, mMainRect.left + mFontWidth1 * 9, mDetailTableRect.bottom + mFontHeight + mFontHeight * textNum);
            // The same three-row reserve and 70/30 split as in landscape, measured from the bottom
            // of the detail table instead of the view top.
            int minLineHeight = (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight * 3) * 7 / 10;
            int volumeHeight = (mMainRect.bottom - mDetailTableRect.bottom - mFontHeight * 3) * 3 / 10;
            mMinLineRect = new Rect(mLabelRect.right, mDetailTableRect.bottom + mFontHeight, mMainRect.right  - mFontWidth1 * 7, mDetailTableRect.bottom + mFontHeight + minLineHeight);
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mMainRect.right  - mFontWidth1 * 7, mMinLineRect.bottom + mFontHeight + volumeHeight);
        }

        // The price chart is then set again in both orientations: from the label column's right
        // edge to 7 narrow glyphs before the view's right edge, and from one font height below the
        // view top to one font height above its bottom.
        mMinLineRect = new Rect(mLabelRect.right, mFontHeight, mMainRect.right  - mFontWidth1 * 7,mMainRect.bottom - mFontHeight);
    }

    //绘制滑动区域背景色
    private void paintSlideAreaBack(Canvas canvas) {
        //标题背景
        mTitlePaint.setColor(mColor.clSlidingAreaBackGround);
        // Title and detail rectangles share the sliding-area fill; mTitlePaint keeps this colour
        // until paintTitle sets the name colour.
        canvas.drawRect(mTitleRect, mTitlePaint);
        //详细信息矩形
        canvas.drawRect(mDetailTableRect, mTitlePaint);
    }

    //绘制标题
    private void paintTitle(Canvas canvas) {
        if (mCommodityData == null) {
            return;
        }
        // "--" stands in for the name when no property is loaded; the ID is always read from
        // commodityInfo.
        String strName = "--";
        if (mCommodityData.commodityProperty != null) {
            strName = mCommodityData.commodityProperty.commodityName;
        }
        String id = mCommodityData.commodityInfo.commodityID;
        float fm = mTitlePaint.getTextSize();
        String showName = strName + id;
        // Shrinks the title font one pixel at a time until name plus ID, measured joined, fits the
        // title width. The reduced size stays on mTitlePaint, so the title never grows back on
        // later calls.
        while (mTitlePaint.measureText(showName) > mTitleRect.width()) {
            fm--;
            mTitlePaint.setTextSize(fm);
        }
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
        int mainHeight = mTitleRect.height();
        // Baseline that centres the font box vertically. For example, a 54px strip with a 30px box
        // and a bottom metric of 6 gives 12 + 30 - 6 = 36.
        float y = (mainHeight - mTitleFontHeight) / 2 + mTitleFontHeight - mTitleFontMetrics.bottom;

        //绘制品种名
        mTitlePaint.setColor(mColor.clProductName);
        // Name left-aligned and ID right-aligned on one baseline; the fit check above guarantees
        // at most that they meet.
        canvas.drawText(strName, mTitleRect.left, y, mTitlePaint);
        canvas.drawText(id, mTitleRect.right - mTitlePaint.measureText(id), y, mTitlePaint);
    }

    //绘制概览
    private void paintDetailTable(Canvas canvas) {
        mDrawDetailTable.paintDetailTable(canvas, mDetailTableRect);
    }

    //绘制格子
    private void paintGrid(Canvas canvas) {
        // Grid lines are drawn without anti-aliasing so single-pixel lines stay sharp, and every
        // line uses light grey whatever colour its unit carries.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);

        for (int i = 0; i < mGridLines.size(); i++) {
            BeeLinePaintUnit line = mGridLines.get(i);
            mPaint.setColor(Color.LTGRAY);
            if (line.isDot) {
                // Dotted lines go through CommonUtils.DrawDotLine with coordinates truncated to
                // int; solid ones use the float coordinates directly.
                CommonUtils.DrawDotLine(canvas, (int) line.startX, (int) line.startY, (int) line.endX, (int) line.endY, mPaint);
            } else {
                canvas.drawLine(line.startX, line.startY, line.endX, line.endY, mPaint);
            }
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        //两边数据显示

        for (int i = 0; i < mTexts.size(); i++) {
            TextPaintUnit text = mTexts.get(i);
            mPaint.setColor(text.color);
            // A positive textSize on a unit (the fitted size for a reserve label) overrides the
            // paint for that label only; the size then returns to 6sp for the next one.
            if (text.textSize > 0.0001) {
                mPaint.setTextSize(text.textSize);
            }
            canvas.drawText(text.text, text.x, text.y, mPaint);
            mPaint.setTextSize(DisplayUtil.sp2px(mContext, 6));
        }

        //下面时间数据显示
        for (int i = 0; i < mTimeTexts.size(); i++) {
            // Time labels use whatever size the paint has after the side labels, normally the 6sp
            // reset above.
            TextPaintUnit text = mTimeTexts.get(i);
            mPaint.setColor(text.color);
            canvas.drawText(text.text, text.x, text.y, mPaint);
        }
    }

    //绘制高亮(买卖点击区域)
    private void paintHighLight(Canvas canvas) {
        // Fills the buy/sell cell chosen on ACTION_DOWN; mHighLightRect starts as an all-zero
        // rectangle, which covers no pixels.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clHighlight);
        canvas.drawRect(mHighLightRect, mPaint);
    }

    //绘制分时
    private void paintTrace(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        // Width 0 draws hairlines one device pixel wide, and the setting stays on mPaint
        // afterwards.
        mPaint.setStrokeWidth(0);
        //分时线(分钟线)
        mPaint.setColor(mColor.clMinLine);

        for (int i = 0; i < mMinLinePoints.size(); i++) {
            // The first price segment starts from the previous settlement price plotted at minute
            // 0, so it is skipped when there is no quote or that price is 0; every later point
            // joins its predecessor.
            if (i == 0) {
                if (mCommodityData.quote == null || mCommodityData.quote.yesterBalancePrice == 0.0f) {
                    continue;
                }
                float x = getXFromMinLineIndex(0);
                float y = getYFromPrice(mCommodityData.quote.yesterBalancePrice);
                canvas.drawLine(x, y, mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
            } else {
                canvas.drawLine(mMinLinePoints.get(i - 1).x, mMinLinePoints.get(i - 1).y, mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
            }
        }
        //均价线
        mPaint.setColor(mColor.clAverage);

        for (int i = 0; i < mAverageLinePoints.size(); i++) {
            // The average line has no anchor segment, so drawing starts with the segment that ends
            // at the second point.
            if (i == 0) {
                continue;
            } else {
                canvas.drawLine(mAverageLinePoints.get(i - 1).x, mAverageLinePoints.get(i - 1).y, mAverageLinePoints.get(i).x, mAverageLinePoints.get(i).y, mPaint);
            }
        }
    }

    //绘制光标
    private void paintCursorAndLabel(Canvas canvas) {
        if (mMinLineRect == null || mVolumeRect == null) {
            return;
        }
        if (mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0) {
            return;
        }

        // Clamps the cursor index to the loaded minutes, because a touch right of the last loaded
        // minute yields a larger index; with 120 minutes loaded, an index of 200 becomes 119, and
        // a negative one becomes 0.
        if (mCursorXToIndex > mCommodityData.minLineList.size() - 1) {
            mCursorXToIndex = mCommodityData.minLineList.size() - 1;
        }
        if (mCursorXToIndex < 0) {
            mCursorXToIndex = 0;
        }

        // The cursor snaps to the minute: the horizontal line sits at that minute's price, not at
        // the touch Y, and the vertical line at the minute's X.
        mCursorY = getYFromPrice(mCommodityData.minLineList.get(mCursorXToIndex).curPrice);
        mCursorX = getXFromMinLineIndex(mCursorXToIndex);

        //绘制十字光标
        paintCursor(mCursorX, mCursorY, canvas);

        //绘制面板（如果可以）
        paintLabel(canvas);
    }

    //绘制游标
    private void paintCursor(int cursorX,int cursorY,Canvas canvas){
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        //光标
        mPaint.setColor(mColor.clCursor);
        // The vertical line runs from the price chart top to the volume area bottom, 1px inside
        // each; the horizontal line stays within the price chart.
        canvas.drawLine(cursorX , mMinLineRect.top + 1, cursorX, mVolumeRect.top + mVolumeRect.height() - 1, mPaint);
        canvas.drawLine(mMinLineRect.left + 1, cursorY, mMinLineRect.right - 1, cursorY, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    //绘制面板
    private void paintLabel(Canvas canvas) {
        //面板底色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        // Background first and then the border, which starts 2px in from the panel's left edge.
        canvas.drawRect(mLabelRect.left, mLabelRect.top , mLabelRect.right, mLabelRect.bottom, mPaint);

        //边框
        mPaint.setColor(mColor.clCursor);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        canvas.drawRect(mLabelRect.left + 2, mLabelRect.top, mLabelRect.right, mLabelRect.bottom, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        //标签
        int x = mLabelRect.left + 3;
        // First baseline: subtracting the negative metrics top places the glyph box 1px below the
        // panel top. Each item and each value then advance one font height, so every field takes
        // two rows.
        int y = mLabelRect.top + 1 - (int) mFontMetrics.top;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Time), x, y, mPaint);
        y += mFontHeight;

        //内容
        String value = String.valueOf(CommonUtils.GetTimeFromMinLineIndex(getMinLineIndexFromX(mCursorX), mCommodityTradeSectionList, 60));//分时时间
        while (value.length() < 6) {
            value = "0" + value;
        }
        value = value.substring(0, 2) + ":" + value.substring(2, 4) + ":" + value.substring(4);
        value = value.substring(0, 5);

        x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
        mPaint.setColor(mColor.clEqual);
        canvas.drawText(value, x, y, mPaint);
        x = mLabelRect.left + 1;
        y += mFontHeight;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Price), x, y, mPaint);
        y += mFontHeight;
        // The time is always drawn. The value rows stop here if the cursor index is outside the
        // loaded minutes.
        if (mCommodityData.minLineList == null || mCursorXToIndex < 0
                || mCursorXToIndex > mCommodityData.minLineList.size() - 1) {
            return;
        }
        //内容
        float fData;
        MinDataVO data = mCommodityData.minLineList.elementAt(mCursorXToIndex);
        // Price colour comes from a comparison with the previous settlement price: above uses the
        // increase colour, below the decrease colour, equal the neutral one.
        if (data != null && mCommodityData.quote != null) {
            fData = data.curPrice; //分时价格
            value = CommonUtils.FloatToString(fData, mPrecision);
            if (mCommodityData.quote != null) {
                if (fData > mCommodityData.quote.yesterBalancePrice) {
                    mPaint.setColor(mColor.clIncrease);
                } else if (fData < mCommodityData.quote.yesterBalancePrice) {
                    mPaint.setColor(mColor.clDecrease);
                } else {
                    mPaint.setColor(mColor.clEqual);
                }
            }
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }

        x = mLabelRect.left + 1;
        y += mFontHeight;

        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_ChangeValue), x, y, mPaint);
        y += mFontHeight;
        if (data != null && mCommodityData.quote != null) {
            // The change is the minute's price minus the previous settlement price, coloured by
            // the same comparison.
            fData = data.curPrice - mCommodityData.quote.yesterBalancePrice;
            value = CommonUtils.FloatToString(fData, mPrecision);
            if (data.curPrice > mCommodityData.quote.yesterBalancePrice) {
                mPaint.setColor(mColor.clIncrease);
            } else if (data.curPrice < mCommodityData.quote.yesterBalancePrice) {
                mPaint.setColor(mColor.clDecrease);
            } else {
                mPaint.setColor(mColor.clEqual);
            }
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }

        x = mLabelRect.left + 1;
        y += mFontHeight;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_ValueChangeRate), x, y, mPaint);
        y += mFontHeight;
        if (data != null && mCommodityData.quote != null) {
            // Change rate in percent, forced to 0 when the reference price is 0; a price of 105
            // against 100 gives 5/100*100 = 5.00%.
            if (mCommodityData.quote.yesterBalancePrice != 0) {
                fData = (data.curPrice - mCommodityData.quote.yesterBalancePrice) / mCommodityData.quote.yesterBalancePrice * 100F;
            } else {
                fData = 0;
            }
            value = CommonUtils.FloatToString(fData, 2);
            value = value + "%";
            if (fData > 0) {
                mPaint.setColor(mColor.clIncrease);
            } else if (fData < 0) {
                mPaint.setColor(mColor.clDecrease);
            } else {
                mPaint.setColor(mColor.clEqual);
            }
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }
        // Market types 3 and 5, or missing market data, stop after the rate. Only other markets
        // show the average, volume and reserve rows, which the 14-row panel chosen in getEveryRect
        // has room for.
        if (mCommodityData.commodityMarketData == null || mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
            return;
        }
        x = mLabelRect.left + 1;
        y += mFontHeight;
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Balance), x, y, mPaint);
        y += mFontHeight;
        if (data != null && mCommodityData.quote != null) {
            //均价
            fData = data.averPrice;
            value = CommonUtils.FloatToString(fData, mPrecision);
            if (fData > mCommodityData.quote.yesterBalancePrice) {
                mPaint.setColor(mColor.clIncrease);
            } else if (fData < mCommodityData.quote.yesterBalancePrice) {
                mPaint.setColor(mColor.clDecrease);
            } else {
                mPaint.setColor(mColor.clEqual);
            }
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }
        x = mLabelRect.left + 1;
        y += mFontHeight;

        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Volume), x, y, mPaint);
        y += mFontHeight;
        if (data != null) {
            float fCurVol;
            // The minute's volume is the difference of cumulative totalAmount from the previous
            // minute, and the first minute uses its own total; totals of 300 and then 450 give 150
            // for the second minute.
            if (mCursorXToIndex == 0) {
                fCurVol = data.totalAmount;
            } else {
                fCurVol = data.totalAmount - mCommodityData.minLineList.elementAt(mCursorXToIndex - 1).totalAmount;
            }
            value = StrConvertTool.formatBigNumber(fCurVol);
            mPaint.setColor(mColor.clVolume);
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }

        x = mLabelRect.left + 1;
        y += mFontHeight;
        mPaint.setColor(mColor.clItem);
        //分时持仓量
        if (mCommodityData.commodityMarketData.marketType == 2 || mCommodityData.commodityMarketData.marketType == 4) {
            canvas.drawText(mContext.getString(R.string.hq_ReverseCount_issue), x, y, mPaint);
        } else {
            canvas.drawText(mContext.getString(R.string.hq_Order), x, y, mPaint);
        }
        y += mFontHeight;
        if (data != null) {
            value = String.valueOf(StrConvertTool.formatBigNumber(data.reserveCount));
            mPaint.setColor(mColor.clReserve);
            x = mLabelRect.right - (int) mPaint.measureText(value) - 1;
            canvas.drawText(value, x, y, mPaint);
        }
    }

    ////////////////////////////////////////////////////////////
    ///////////////////////设置格子数据
    ////////////////////////////////////////////////////////////
    /**
     * 设置分时与成交量之间的虚线与时间，以及双边的网格
     */
    private void getGridAndTimeData() {
        // Rebuilds the grid lines and time labels from scratch; mTotalMinNum is zeroed so that it
        // is recomputed from the trade sections below.
        mGridLines.clear();
        mTimeTexts.clear();
        mTotalMinNum = 0;
        if (mCommodityData == null) {
            return;
        }
        //设置横向虚线条数
        mMinLineRows = mMinLineRect.height() / mFontHeight * 2 / 3;
        if (mMinLineRows % 2 == 1) {
            mMinLineRows = mMinLineRows + 1;
        }
        if (mMinLineRows <= 0) {
            return;
        }
        // A positive estimate is then replaced by a fixed 4 rows, giving five horizontal price
        // lines at i = 0 to 4.
        mMinLineRows = 4;
        //具体线条
        for (int i = 0; i <= mMinLineRows; i++) {
            BeeLinePaintUnit line = new BeeLinePaintUnit();
            line.startX = mMinLineRect.left;
            line.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            line.endX = mMinLineRect.left + mMinLineRect.width();
            line.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            line.color = mColor.clGrid;
            line.isDot = false;
            mGridLines.add(line);
        }
        // The volume area uses the same two-thirds rule with at least one row; this count spaces
        // the reserve labels in getBothSidesMark.
        mOderRows = mVolumeRect.height() / mFontHeight * 2 / 3;
        //设置成交量/持仓横向虚线条数
        if (mOderRows < 1) mOderRows = 1;
        for (int i = 0; i <= mOderRows; i++) {
            BeeLinePaintUnit line = new BeeLinePaintUnit();
            line.startX = mVolumeRect.left;
            line.startY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            line.endX = mVolumeRect.left + mVolumeRect.width();
            line.endY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            line.color = mColor.clGrid;
            line.isDot = false;
        }

        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityProperty.tradeSecNoList == null) {
            return;
        }
        // Both the market's section list and the product's section numbers are needed;
        // CommonUtils.GetTimeRange derives the plotted sessions from them.
        mCommodityTradeSectionList = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);

        //设置竖线及时间
        boolean isHaveLeft = false;//是否为时间段分界
        if (mTotalMinNum == 0 && mCommodityTradeSectionList != null) {
            mTotalMinNum = CommonUtils.GetTotalMinute(mCommodityTradeSectionList); //时间长度
        }

        int preTimeX = 0;
        //留着后面计算时间取舍
        int mainRight = getXFromTimeIndex(mTotalMinNum - 1);
        //保存时间分段的开始时刻
        if (mCommodityTradeSectionList == null || mCommodityTradeSectionList.size() == 0) {
            return;
        }
        // secEndList[k] holds the minute index just after session k-1 ends, with 0 for the chart
        // start, so a loop index equal to an entry marks a boundary. If two sessions end at
        // indices 119 and 209, the array is {0, 120, 210}.
        int[] secEndList = new int[mCommodityTradeSectionList.size() + 1];
        secEndList[0] = 0;
        for (int i = 0; i < mCommodityTradeSectionList.size(); i++) {
            secEndList[i + 1] = CommonUtils.GetTimeIndexFromTime(mCommodityTradeSectionList.get(i).endDate, mCommodityTradeSectionList.get(i).endTime, mCommodityTradeSectionList) + 1;
        }
        // Steps through minute indices 30 at a time and clamps to mTotalMinNum. Once fewer than 10
        // minutes remain after a positive index, it jumps straight to the end; with 215 minutes,
        // 210 becomes 215.
        for (int i = 0; i <= mTotalMinNum; ) {
            //接近末尾时直接取末尾
            if (i > 0 && mTotalMinNum - i < 10) {
                i = mTotalMinNum;
            }
            // Index i counts minutes elapsed, so its marker sits at the X of minute i-1, while
            // index 0 stays at the left edge.
            int iX = getXFromTimeIndex(i > 0 ? i - 1 : i);

            isHaveLeft = false;
            String nextSecStartTime = "";
            //分段绘制竖线
            boolean draw = false;//是否绘画
            // Checks i against every boundary; an inner boundary also records the next session's
            // begin time, padded to four digits and formatted as HH:MM, for a combined label.
            for (int j = 0; j < secEndList.length; j++) {
                if (i == secEndList[j]) {
                    isHaveLeft = true;
                    if (j > 0 && j < mCommodityTradeSectionList.size()) {
                        nextSecStartTime = mCommodityTradeSectionList.get(j).beginTime + "";
                        while (nextSecStartTime.length() < 4) {
                            nextSecStartTime = "0" + nextSecStartTime;
                        }
                        nextSecStartTime = nextSecStartTime.substring(0, 2) + ":" + nextSecStartTime.substring(2, 4);
                    }
                }
            }

            // Session boundaries always get solid lines. Other steps get dashed lines only if they
            // lie more than 1.2 sample-label widths past the previous marker and more than one
            // width before the last minute.
            if (isHaveLeft) {
                //竖实线
                BeeLinePaintUnit pricLine = new BeeLinePaintUnit();
                pricLine.startX = iX;
                pricLine.startY = mMinLineRect.top;
                pricLine.endX = iX;
                pricLine.endY = mMinLineRect.top + mMinLineRect.height();
                pricLine.color = mColor.clGrid;
                pricLine.isDot = false;
                mGridLines.add(pricLine);
                BeeLinePaintUnit volLine = new BeeLinePaintUnit();
                volLine.startX = iX;
                volLine.startY = mVolumeRect.top;
                volLine.endX = iX;
                volLine.endY = mVolumeRect.top + mVolumeRect.height();
                volLine.color = mColor.clGrid;
                volLine.isDot = false;
                draw = true;
            } else if (iX - preTimeX > (int) (mPaint.measureText("09:30") * 1.2) && mainRight - iX > mPaint.measureText("09:30")) {
                //虚线
                BeeLinePaintUnit pricLine = new BeeLinePaintUnit();
                pricLine.startX = iX;
                pricLine.startY = mMinLineRect.top;
                pricLine.endX = iX;
                pricLine.endY = mMinLineRect.top + mMinLineRect.height();
                pricLine.color = mColor.clGrid;
                pricLine.isDot = true;
                mGridLines.add(pricLine);
                BeeLinePaintUnit volLine = new BeeLinePaintUnit();
                volLine.startX = iX;
                volLine.startY = mVolumeRect.top;
                volLine.endX = iX;
                volLine.endY = mVolumeRect.top + mVolumeRect.height();
                volLine.color = mColor.clGrid;
                volLine.isDot = true;
                draw = true;
            }

            //绘制时间
            if (draw) {
                int time;
                // The chart start shows the first session's begin time and the end shows the last
                // session's end time; other steps convert minute i-1 through the sessions.
                if (i == 0) {//分时起始时间
                    time = mCommodityTradeSectionList.get(0).beginTime;
                } else if (i == mTotalMinNum) { //分时结束时间
                    time = mCommodityTradeSectionList.get(mCommodityTradeSectionList.size() - 1).endTime;
                } else {
                    time = CommonUtils.GetTimeFromTimeIndex(i - 1, mCommodityTradeSectionList);
                }
                String strTime = String.valueOf(time);
                while (strTime.length() < 4) {
                    strTime = "0" + strTime;
                }
                strTime = strTime.substring(0, 2) + ":" + strTime.substring(2, 4);

                // At an inner boundary the label becomes this time, a slash and the next session's
                // start, unless the two strings are equal.
                if (nextSecStartTime.length() > 0) {//绘制下一段时间起始
                    if (!strTime.equals(nextSecStartTime)) {//中间时间点不设为时间分割线则只有当前时间
                        strTime = strTime + "/" + nextSecStartTime;
                    }
                }
                boolean remove = false;//是否移除之前中间时间点数据
                boolean add = false;//是否添加
                // A label is added when it starts right of the previous label's end, or whenever
                // it marks a boundary. A boundary label that overlaps replaces the previous label,
                // so session edges win over 30-minute labels.
                if (mTimeTexts.size() > 0) {//时间不重叠
                    int curWidth = (int) mPaint.measureText(strTime);
                    TextPaintUnit lastText = mTimeTexts.get(mTimeTexts.size() - 1);
                    int lastWidth = (int) mPaint.measureText(lastText.text);
                    if ((lastText.x + lastWidth) <= iX - curWidth / 2 || isHaveLeft) {//最新时间在上一个时间右边
                        add = true;
                    }
                    if ((lastText.x + lastWidth) > iX - curWidth / 2 && isHaveLeft) {//时间段分隔线时间重叠
                        remove = true;
                        add = true;
                    }
                } else {//首个时间
                    add = true;
                }
                if (remove) {//移除最后一个时间中间点效果的时间
                    mTimeTexts.remove(mTimeTexts.size() - 1);
                }
                if (add) {//添加新的时间
                    int lineBottom = mVolumeRect.bottom;
                    TextPaintUnit text = new TextPaintUnit();
                    text.text = strTime;
                    text.color = mColor.clNumber;
                    // Labels are centred on the marker, and subtracting the negative metrics top
                    // puts the glyph box just below the volume area.
                    text.x = iX - mPaint.measureText(strTime) / 2;
                    text.y = lineBottom - mFontMetrics.top;
                    mTimeTexts.add(text);
                }
                // preTimeX advances only when a marker was drawn, so the spacing test always
                // measures from the last drawn marker.
                preTimeX = iX;
            }

            if (i >= mTotalMinNum) {
                break;
            }
            i += 30;

            if (i > mTotalMinNum) {
                i = mTotalMinNum;
            }
        }
    }

    //设置左右两边的刻度
    private void getBothSidesMark() {
        // Rebuilds the price and percent labels on both sides of the price chart, rounds the price
        // range to whole steps per row, and sets the volume and reserve bounds. It needs a quote
        // and mMinLineRows, so getGridAndTimeData must run first.
        mTexts.clear();
        if (mCommodityData == null || mCommodityData.quote == null) {
            return;
        }
        if (mMinLineRows <= 0) {
            return;
        }
        getMaxMinPrice(mCommodityData);
        String strText;
        float fValue;
        int x, y;
        int iColor;
        long iData;
        //计算最大最小持仓额
        mMaxReserveCount = 0;
        mMinReserveCount = 0;
        mMaxVolume = 0;
        // Max volume and reserve bounds over the loaded minutes. A zero minimum counts as unset,
        // so reserves 0, 500 and 480 give min 480 and max 500.
        if (mCommodityData.minLineList != null) {
            for (int i = 0; i < mCommodityData.minLineList.size(); i++) {
                MinDataVO data = mCommodityData.minLineList.elementAt(i);
                float fCurVol;
                if (i == 0) {
                    fCurVol = data.totalAmount;
                } else {
                    fCurVol = data.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                }

                //最大量能
                if (mMaxVolume < fCurVol) {
                    mMaxVolume = (long) fCurVol;
                }
                //最大持仓量
                if (mMaxReserveCount < data.reserveCount) {
                    mMaxReserveCount = data.reserveCount;
                }
                //最小持仓量
                if (mMinReserveCount == 0 || mMinReserveCount > data.reserveCount) {
                    mMinReserveCount = data.reserveCount;
                }
            }
        }

        if (mCommodityData.commodityProperty != null) {
            mPrecision = mCommodityData.commodityProperty.getPrecision();
        }

        //计算每一等份的长度
        float fDiff = mMaxPrice - mMinPrice;
        float fUnit = 1;
        for (int i = 0; i < mPrecision; i++) {
            fDiff *= 10f;
            fUnit /= 10f;
        }
        fDiff += 1;
        fDiff -= fUnit;
        //+1/10^小数点位数后取整
        int iDiff = (int) fDiff;
        int nRemain = iDiff % mMinLineRows;
        if (nRemain > 0) {
            nRemain = (iDiff / mMinLineRows);
            iDiff = (nRemain + 1) * mMinLineRows;
        }
        //恢复成带有小数的数
        fDiff = iDiff;
        for (int i = 0; i < mPrecision; i++) {
            fDiff /= 10f;
        }

        float fPreClose = 0f; //昨结价格
        // Quote time packed as HHMMSS. At exactly 09:00:00 with a traded price, the range centres
        // on the open price; otherwise it centres on the previous settlement price, half the
        // rounded range each side. A settlement of 10.00 with range 1.24 gives 9.38 to 10.62.
        int time = mCommodityData.quote.time.getHours() * 10000 + mCommodityData.quote.time.getMinutes() * 100
                + mCommodityData.quote.time.getSeconds();

        if (time == 90000 && mCommodityData.quote.curPrice > 0.01f) {
            mMaxPrice = mCommodityData.quote.openPrice + fDiff / 2;
            mMinPrice = mCommodityData.quote.openPrice - fDiff / 2;
            fPreClose = mCommodityData.quote.openPrice;
        } else {
            mMaxPrice = mCommodityData.quote.yesterBalancePrice + fDiff / 2;
            mMinPrice = mCommodityData.quote.yesterBalancePrice - fDiff / 2;
            fPreClose = mCommodityData.quote.yesterBalancePrice;
        }

        TextPaintUnit text1;
        TextPaintUnit text2;
        //两边刻度按行依次显示
        for (int i = 0; i <= mMinLineRows; i++) {
            text1 = new TextPaintUnit();
            fValue = mMaxPrice - (mMaxPrice - mMinPrice) * i / mMinLineRows;

            if (fValue > fPreClose) {
                iColor = mColor.clIncrease;
            } else if (fPreClose > fValue) {
                iColor = mColor.clDecrease;
            } else {
                iColor = mColor.clEqual;

                //画昨结格子线
                if (mMaxPrice > mMinPrice) {
                    BeeLinePaintUnit line = new BeeLinePaintUnit();
                    line.startX = mMinLineRect.left;
                    line.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    line.endX = mMinLineRect.left + mMinLineRect.width();
                    line.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    line.color = mColor.clGrid;
                    line.isDot = false;
                    mGridLines.add(line);
                }
            }

            strText = CommonUtils.FloatToString(fValue, mPrecision);

            text1.color = iColor;
            text1.text = strText;
            // The price label is right-aligned 1px left of the chart, with its baseline on the
            // grid line; the percent label sits 2px right of the chart at the same height.
            text1.x = mMinLineRect.left - (int) mPaint.measureText(strText) - 1;
            text1.y = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            mTexts.add(text1);

            text2 = new TextPaintUnit();
            text2.color = iColor;
            // Absolute percent distance from the reference price, 0 when the reference is 0.
            // Values of 100 or more drop the last decimal, so 123.45 becomes 123.4.
            if (0 != fPreClose) {
                fValue = (fValue - fPreClose) * 100 / fPreClose;
            } else {
                fValue = 0;
            }
            fValue = fValue < 0 ? -fValue : fValue;
            strText = CommonUtils.FloatToString(fValue, 2);
            if (fValue >= 100) {
                //去掉末尾一位小数
                strText = strText.substring(0, strText.length() - 1);
            }
            text2.text = strText + "%";
            text2.x = mMinLineRect.left + mMinLineRect.width() + 2;
            text2.y = text1.y;
            mTexts.add(text2);
        }

        //右边持仓(手)
        //1.最大值和最小值相等
        if (mMaxReserveCount == mMinReserveCount) {
            if (mMinReserveCount > 0) {//把相等的数据的最小值减一，最大值加上矩形行数减一
                mMaxReserveCount = mMaxReserveCount + (mOderRows - 1);
                mMinReserveCount = mMinReserveCount - 1;
            }
        }//2.最大值和最小值不相等
        else {
            int iAddon = (int) (0.1 * (mMaxReserveCount - mMinReserveCount));
            if (iAddon <= 0) {
                iAddon = 1;
            }
            //提升最大值
            mMaxReserveCount += iAddon;
            //降低最小值
            mMinReserveCount -= iAddon;
        }

        for (int i = 0; i < mOderRows; i++) {
            //左边量能
            iData = mMaxVolume - i * mMaxVolume / mOderRows;
            strText = StrConvertTool.formatBigNumber(iData);
            x = mVolumeRect.left - (int) mPaint.measureText(strText);
            y = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            TextPaintUnit text = new TextPaintUnit();
            text.color = mColor.clVolume;
            text.text = strText;
            text.x = x;
            text.y = y;
        }

        //右边持仓
        float fontSize = mPaint.getTextSize();
        float originalFontSize = fontSize;
        //计算最合适的字体大小

        //显示区域宽度
        int totalWidth = 0;
        //确定右边边框
        if (mIsH) {
            totalWidth = mTitleRect.left;
        } else {
            totalWidth = mMainRect.right;
        }
        for (int i = 0; i <= mOderRows; i++) {
            iData = mMaxReserveCount - (mMaxReserveCount - mMinReserveCount) * i / mOderRows;
            strText = StrConvertTool.formatBigNumberThanHundredMillion(iData);
            x = mVolumeRect.left + mVolumeRect.width() + 1;
            y = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            while (mPaint.measureText(strText) > (totalWidth - x)) {
                fontSize = fontSize - 1;
                mPaint.setTextSize(fontSize);
            }

            TextPaintUnit text = new TextPaintUnit();
            text.color = mColor.clReserve;
            text.text = strText;
            text.x = x;
            text.y = y;
            text.textSize = fontSize;
        }
        // Restores the size the paint had on entry, so the shrinking above does not leak into
        // later drawing.
        mPaint.setTextSize(originalFontSize);
    }

    //设置分钟线和均价线 及持仓
    private void getTraceData() {
        // Converts minLineList into pixel points for the price line, average line, volume bars and
        // reserve line. It needs a quote with a positive previous settlement price, a non-empty
        // list and the trade sections, and must follow getBothSidesMark, whose bounds the
        // converters read.
        mMinLinePoints.clear();
        mAverageLinePoints.clear();
        mReserveLinePoints.clear();
        mVolumeLines.clear();
        if (mCommodityData == null || mCommodityData.quote == null) {
            return;
        }
        if (mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0) {
            return;
        }

        if (mCommodityData.quote.yesterBalancePrice < 0.001f) {
            return;
        }

        int curY = 0;
        int iX;
        int iVolHeight;
        int iAverX = 0;
        int iValueP = 0;
        float fCurVol;

        if (mCommodityTradeSectionList == null) {
            return;
        }

        int lastReserve = 0;
        // Locks the data object, the same lock invalidateView holds while it rebuilds.
        synchronized (mCommodityData) {
            int time = mCommodityData.quote.time.getHours() * 10000 + mCommodityData.quote.time.getMinutes() * 100
                    + mCommodityData.quote.time.getSeconds();
            // Starting Y is the open price at exactly 09:00:00 and the settlement price otherwise;
            // it is also the fallback for an out-of-range first minute.
            if (time == 90000) {
                curY = getYFromPrice(mCommodityData.quote.openPrice);
                iAverX = curY;
            } else {
                curY = getYFromPrice(mCommodityData.quote.yesterBalancePrice);
                iAverX = curY;
            }
            int total_minute = mCommodityData.minLineList.size();
            for (int i = 0; i < total_minute; i++) {
                MinDataVO data = mCommodityData.minLineList.elementAt(i);
                // Minutes with price 0 are overwritten in the shared data with the settlement
                // price for both price and average, so later passes and the label panel see the
                // filled values.
                if (data.curPrice == 0.0) {
                    data.curPrice = data.averPrice = mCommodityData.quote.yesterBalancePrice;
                }
                iX = getXFromMinLineIndex(i);
                // A price outside the quote's low/high is drawn at the previous point's Y, so the
                // line stays flat instead of leaving the chart.
                if (data.curPrice < mCommodityData.quote.lowPrice || data.curPrice > mCommodityData.quote.highPrice) {
                    iValueP = curY;
                } else {
                    iValueP = getYFromPrice(data.curPrice);
                }

                PointPaintUnit point = new PointPaintUnit();
                point.x = iX;
                point.y = iValueP;
                mMinLinePoints.add(point);

                //均价
                if (2 != mCommodityData.commodityProperty.status && 3 != mCommodityData.commodityProperty.status) {
                    if (data.averPrice < mCommodityData.quote.lowPrice || data.averPrice > mCommodityData.quote.highPrice) {
                        iAverX = iAverX;
                    } else {
                        iAverX = getYFromPrice(data.averPrice);
                    }
                    PointPaintUnit pointAver = new PointPaintUnit();
                    pointAver.x = iX;
                    pointAver.y = iAverX;
                    mAverageLinePoints.add(pointAver);
                }
                //量能
                if (i == 0) {
                    fCurVol = data.totalAmount;
                } else {
                    fCurVol = data.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                }

                // Bars only for positive minute volume, from 1px above the area bottom up to the
                // scaled height.
                if (fCurVol > 0) {
                    iVolHeight = getYFromVolume((long) fCurVol);
                    BeeLinePaintUnit minLine = new BeeLinePaintUnit();
                    minLine.startX = iX;
                    minLine.startY = mVolumeRect.bottom - 1;
                    minLine.endX = iX;
                    minLine.endY = iVolHeight;

                    mVolumeLines.add(minLine);
                }

                int iToffleY;
                //持仓
                iToffleY = getYFromReserve(data.reserveCount);
                //排除一些异常数据
                if (data.reserveCount > 0 && lastReserve > 0) {
                    PointPaintUnit pointReserve = new PointPaintUnit();
                    pointReserve.x = iX;
                    pointReserve.y = iToffleY;
                    mReserveLinePoints.add(pointReserve);
                }
                curY = iValueP;
                lastReserve = iToffleY;
            }
        }
    }

    ////////////////////////////////////////////////////////////
    //////////////////////////坐标转换
    ////////////////////////////////////////////////////////////
    //横轴
    private int getXFromTimeIndex(int index) {
        // Maps a minute index linearly so index 0 is the left edge and mTotalMinNum-1 the right
        // edge; larger indices clamp to the last minute. With 241 minutes over 480px, index 120
        // gives left + 480*120/240 = left + 240.
        int x = 0;
        if (mTotalMinNum <= 0) {
            return x;
        }
        if (index >= mTotalMinNum) {
            index = mTotalMinNum - 1;
        }
        if (mTotalMinNum == 1)
        {
            // With a single minute the index has been clamped to 0, so this always yields the left
            // edge.
            x = mMinLineRect.left + mMinLineRect.width() * index;
        } else {
            x = mMinLineRect.left + mMinLineRect.width() * (index) / (mTotalMinNum - 1);
        }
        return x;
    }

    private int getXFromMinLineIndex(int index) {
        // Minute-line indices are used directly as time indices, so minute i of minLineList is
        // drawn at time slot i.
        int x = getXFromTimeIndex(index);
        return x;
    }

    //获取最大最小值
    private void getMaxMinPrice(MinLineCommodityData data) {
        // Chooses bounds that include the previous settlement price, the day's high and low and a
        // minimum margin, then makes them symmetric around the settlement price.
        if (data.quote == null) {
            return;
        }
        mMaxPrice = 0;
        mMinPrice = 0;
        if (data.quote.highPrice < data.quote.yesterBalancePrice) {
            mMaxPrice = data.quote.yesterBalancePrice;
        } else {
            mMaxPrice = data.quote.highPrice;
        }

        if (mMaxPrice < 0.001f) {
            return;
        }
        if (data.quote.lowPrice > data.quote.yesterBalancePrice) {
            mMinPrice = data.quote.yesterBalancePrice;
        } else {
            mMinPrice = data.quote.lowPrice;
        }

        float fFrameValue;
        // Precision 3 uses a fixed margin of 0.0055; other products use one thousandth of the
        // settlement price.
        if (data.commodityProperty != null && data.commodityProperty.getPrecision() == 3) {
            fFrameValue = 0.0055f;
        } else {
            fFrameValue = data.quote.yesterBalancePrice / 1000; //最小价差 设置为 昨结价的千分之一
        }

        // With no high and no low yet, the range is 0 to twice the settlement price.
        if (data.quote.highPrice == 0 && data.quote.lowPrice == 0) {//没有成交价时，给固定边界
            mMinPrice = 0;
            mMaxPrice = data.quote.yesterBalancePrice * 2;
        } else {
            float fCOffsetUp = 0;
            float fCOffsetDown = 0;

            //修正最大价格
            float fPreClose = data.quote.yesterBalancePrice;
            // Each side takes the actual extreme if it exceeds the margin, otherwise settlement
            // plus or minus the margin; the larger side is then mirrored. With settlement 100,
            // high 103, low 99 and margin 0.1, the offsets are 3 and 1, giving 97 to 103.
            if (data.quote.highPrice - fPreClose >= fFrameValue) {
                mMaxPrice = data.quote.highPrice;
                fCOffsetUp = data.quote.highPrice - fPreClose;
            } else {
                mMaxPrice = fPreClose + fFrameValue;
            }

            //修正最小价格
            if (fPreClose - data.quote.lowPrice >= fFrameValue) {
                mMinPrice = data.quote.lowPrice;
                fCOffsetDown = fPreClose - data.quote.lowPrice;
            } else {
                mMinPrice = fPreClose - fFrameValue;
            }
            //对边
            if (fCOffsetUp > fCOffsetDown) {
                mMinPrice = fPreClose - fCOffsetUp;
            }
            if (fCOffsetUp < fCOffsetDown) {
                mMaxPrice = fPreClose + fCOffsetDown;
            }
        }
    }

    //纵轴
    private int getYFromPrice(float price) {
        // Linear map with mMinPrice at the chart bottom and mMaxPrice at its top; equal bounds put
        // every price 1px above the bottom. With 9.38 to 10.62 over 248px, 10.00 gives
        // 0.62*248/1.24 = 124, so y = top + 124.
        int y;
        if (mMaxPrice == mMinPrice) {
            y = mMinLineRect.top + mMinLineRect.height() - 1;
        } else {
            int tmp = (int) ((price - mMinPrice) * mMinLineRect.height() / (mMaxPrice - mMinPrice));
            y = mMinLineRect.top + mMinLineRect.height() - tmp;//减去boder
        }
        return y;
    }

    private int getYFromVolume(long volume) {
        int y;
        // Volume scales into the height minus one, measured up from 1px above the bottom. The
        // product is computed in double, so a large volume times the height does not wrap; no
        // positive max puts everything on the baseline.
        if (mMaxVolume <= 0) {
            y = mVolumeRect.top + mVolumeRect.height() - 1;
        } else {
            int tem = (int) ((double) volume * (mVolumeRect.height() - 1) / mMaxVolume);
            y = mVolumeRect.top + mVolumeRect.height() - 1 - tem;
        }
        return y;
    }

    private int getYFromReserve(int reserveCount) {
        // A zero count or no positive max puts the point on the baseline; otherwise y is linear
        // between the padded bounds. With 478 to 502 and height 101, a count of 490 gives
        // 12*100/24 = 50, so y = top + 50.
        if (mMaxReserveCount <= 0 || reserveCount == 0) {
            return mVolumeRect.top + mVolumeRect.height() - 1;
        }

        int y = 0;
        int tmp = (int) ((double) (reserveCount - mMinReserveCount) * (mVolumeRect.height() - 1) / (mMaxReserveCount - mMinReserveCount));
        y = mVolumeRect.top + mVolumeRect.height() - 1 - tmp;//减去boder
        return y;
    }

    private int getMinLineIndexFromX(int X) {
        // Inverse of getXFromTimeIndex using integer division plus one, so any X right of the left
        // edge maps to the following minute; the left edge gives 0 and results clamp to the last
        // minute. With 241 minutes over 480px, X = left + 240 gives 240*240/480 + 1 = 121.
        int index = 0;
        if (mTotalMinNum == 0) return index;
        if (X - mMinLineRect.left == 0)//取边界问题
        {
            return index;
        }
        if ((X - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1 <= mTotalMinNum - 1)
        {
            index = (X - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1;
        } else {
            index = (mTotalMinNum - 1);
        }
        return index;
    }

    ////////////////////////////////////////////////////////////
    //////////////////////////手势
    ////////////////////////////////////////////////////////////
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled the event is reported as unhandled and no cursor or highlight
        // state changes.
        if (!mEnableTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on a buy/sell cell records that cell's rectangle and price and repaints;
                // -1 from the table means no cell was hit.
                if (mBuySellRect != null && mBuySellRect.contains((int) event.getX(), (int) event.getY())) {
                    int index = mDrawDetailTable.getEveryBSIndex(event.getX(), event.getY());
                    if (index != -1) {
                        mIsDownOnBSDataRect = true;
                        mHighLightRect = mDrawDetailTable.getEveryBSRect(index);
                        mSelectPrice = mDrawDetailTable.getEveryBSPrice(index);
                        drawCache();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release ends long-press dragging and, if a cell was pressed, clears that state
                // with a repaint.
                mIsLongPress = false;
                if (mIsDownOnBSDataRect) {
                    mIsDownOnBSDataRect = false;
                    drawCache();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves drive the cursor only after onLongPress has set mIsLongPress.
                if (mIsLongPress) {
                    scroll(event);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mDetailTableRect == null || mTitleRect == null) {
            return false;
        }
        // A tap toggles the cursor: showing it jumps to the tapped minute, hiding it keeps the
        // last index. Type -1 matches no update type, so invalidateView rebuilds only an empty
        // grid and then repaints the cache.
        if (!mIsCursorShow) {
            mIsCursorShow = true;
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
            mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        } else {
            mIsCursorShow = false;
        }
        invalidateView(this.mCommodityData, -1);//刷新
        return super.onSingleTapUp(e);
    }

    //滑动时执行
    private void scroll(MotionEvent e) {
        // Touches left of the view are ignored; otherwise the cursor is shown if needed and moved
        // to the minute under the finger.
        if (e.getX() < 0) {
            return;
        }

        if (mIsCursorShow) {
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
        } else {
            mIsCursorShow = true;
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
        }
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        invalidateView(this.mCommodityData, -1);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mDetailTableRect == null || mTitleRect == null) {
            return;
        }
        // A long press shows the cursor at the pressed minute and enables dragging through
        // ACTION_MOVE until the finger lifts.
        mIsLongPress = true;
        mIsCursorShow = true;
        mTouchX = (int) e.getX();
        mTouchY = (int) e.getY();
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        invalidateView(this.mCommodityData, -1);
    }

    public void clearTimeAndMark() {
        // The next invalidateView rebuilds the grid and time labels, because its check sees the
        // empty lists and mTotalMinNum is recomputed there.
        mGridLines.clear();
        mTimeTexts.clear();
        mTotalMinNum = 0;
    }

    /*
    *页面更新数据
     */
    public synchronized void invalidateView(MinLineCommodityData data, int getDateType) {
        // Nothing happens until mCacheCanvas exists. The data is stored before the market and
        // property checks, so later cursor repaints reuse whatever was passed last.
        if (mCacheCanvas == null) {
            return;
        }
        mCommodityData = data;
        if (mCommodityData.commodityMarketData.marketType == -1 || mCommodityData.commodityProperty == null) {
            return;
        } else {
            synchronized (mCommodityData) {
                // Layout is computed only while some rectangle is missing. It needs
                // commodityProperty, so it stops here without drawing until a property arrives.
                if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null
                        || mLabelRect == null) {
                    getEveryRect();
                    if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null
                            || mLabelRect == null) {
                        return;
                    }
                }

                // Five levels of buy/sell quotes are shown, or one level for market types 3 and 5.
                int iSellBuyNumber = 5;
                if (mCommodityData.commodityMarketData.marketType == 3 || mCommodityData.commodityMarketData.marketType == 5) {
                    iSellBuyNumber = 1;
                }
                // QUOTE_DATA and BILL_DATA refresh the table texts; MIN_LINE_DATA and BILL_DATA
                // rebuild the side scales; MIN_LINE_DATA rebuilds the traces. 100 does all three,
                // and 0 refreshes only the table texts.
                if (getDateType == QUOTE_DATA || getDateType == BILL_DATA || getDateType == 100 || getDateType == 0) {
                    //绘制各个小图
                    mDrawDetailTable.setQuoteTexts(mQuoteRect, mCommodityData.quote, mCommodityData.commodityMarketData.marketType, mCommodityData.commodityProperty.getPrecision());
                    mDrawDetailTable.setBillTexts(mBillRect, mCommodityData.quote, mCommodityData.billDataList, mCommodityData.commodityProperty.getPrecision());
                    mDrawDetailTable.setBuySellTexts(mBuySellRect, mCommodityData.quote, mCommodityData.commodityProperty.getPrecision(), iSellBuyNumber);
                }
                if (mGridLines.size() <= 0 || mTimeTexts.size() <= 0) {
                    getGridAndTimeData();
                }

                if (getDateType == MIN_LINE_DATA || getDateType == BILL_DATA || getDateType == 100) {
                    getBothSidesMark();
                }
                if (getDateType == MIN_LINE_DATA || getDateType == 100) {
                    getTraceData();
                }
            }
            // The cache is repainted outside the data lock, and postInvalidate requests the screen
            // update in a way that may be called off the UI thread.
            drawCache();
            postInvalidate();
        }
    }

    //绘制Canvas
    private void drawCache() {
        // Paints the background, grid and labels, the traces and, when shown, the cursor with its
        // panel into the cache, in that order so that each layer covers the one before.
        if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null || mVolumeRect == null
                || mLabelRect == null || mCacheCanvas == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);

        mCacheCanvas.drawRect(mMainRect, mPaint);
        paintGrid(mCacheCanvas);
        paintTrace(mCacheCanvas);
        if (mIsCursorShow) {
            paintCursorAndLabel(mCacheCanvas);
        }
    }
}
