/*
 * Renders one commodity's intraday price chart into an off-screen cache bitmap and shows that
 * bitmap on draw. The chart has a title, a quote detail table, a price panel with minute, average
 * and reserve lines, a volume panel, axis labels and an optional crosshair with a value box.
 * invalidateView is the entry point. It stores the data, lays out the rectangles once, then
 * rebuilds the table texts, grid and time axis, side labels and trace points according to
 * dataType, and repaints the cache through drawCache. The order is required: getGridAndTimeData
 * sets the row counts, total minutes and trade sections, and getBothSidesMark sets the price,
 * volume and reserve ranges that the coordinate helpers in getTraceData read. Touch callbacks only
 * change the cursor or highlight state and then repaint.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.content.Context;
import android.graphics.Canvas;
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
 * mContext, mColor, mIsH, mActivity, mCacheBitmap and mCacheCanvas are used here but not declared
 * here, so they are inherited; every paint method draws into mCacheCanvas.
 */
public class MinLineView extends BaseView
{
    // 交易时间列表
    private List<TradeSectionResponseVO.TradeSection>   mCommodityTradeSectionList;
    // 商品行情数据
    private MinLineCommodityData                        mCommodityData;
    /**
     * These are data-type codes for invalidateView. QUOTE_DATA refreshes only the table texts.
     * BILL_DATA also rebuilds the side labels. MIN_LINE_DATA rebuilds the side labels and the
     * trace points. The literal 100 does all three, and 0 behaves like QUOTE_DATA.
     */
    public static final int                             QUOTE_DATA    = 1;
    public static final int                             BILL_DATA     = 2;
    public static final int                             MIN_LINE_DATA = 3;
    private final String                                TAG           = "MinLineView";
    private boolean                                     mIsNeedQuote  = false;
    /**
     * mTouchX and mTouchY hold the last tap or drag position; only mTouchX is converted into a
     * minute index.
     */
    private int                                         mTouchX       = -1;
    private int                                         mTouchY       = -1;
    /**
     * Both values are recomputed from mCursorXToIndex on every cursor paint, so the crosshair
     * snaps to a data point rather than to the finger; the value is -1 until the first paint.
     */
    private int                                         mCursorX      = -1;
    private int                                         mCursorY      = -1;
    /**
     * Largest single-minute volume, rebuilt by getBothSidesMark. getYFromVolume divides by it, and
     * a value of 0 or less pins every bar to the bottom.
     */
    private long                                        mMaxVolume    = 0;
    /**
     * These start as the observed reserve extremes and are then widened by getBothSidesMark so
     * that the reserve line never touches the panel edges.
     */
    private int                                         mMaxReserveCount;
    private int                                         mMinReserveCount;

    /**
     * This constructor creates the drawing lists and both paints. It also measures the 10sp font,
     * because mFontHeight is the row unit for all layout and mFontWidth1 and mFontWidth2 are the
     * widths of one Latin letter and one CJK character.
     */
    public MinLineView(Context context, Fragment activity)
    {
        super(context, activity);

        // The lists must exist before invalidateView runs, since the getters clear and refill them
        // rather than allocating new ones.
        mTexts = new ArrayList<TextPaintUnit>();
        mTimeTexts = new ArrayList<TextPaintUnit>();
        mGridLines = new ArrayList<BeeLinePaintUnit>();

        mMinLinePoints = new ArrayList<PointPaintUnit>();
        mAverageLinePoints = new ArrayList<PointPaintUnit>();
        mReserveLinePoints = new ArrayList<PointPaintUnit>();
        mVolumeLines = new ArrayList<BeeLinePaintUnit>();

        mIsLongPress = false;
        mIsCursorShow = false;

        mHighLightRect = new Rect();
        mSelectPrice = "--";

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 16));
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        // Height is taken from bottom to top rather than from ascent to descent, so a row includes
        // the font's extra padding.
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mFontWidth1 = (int) (mPaint.measureText("a"));
        mFontWidth2 = (int) (mPaint.measureText("中"));
    }

    /**
     * The XML-inflation constructor sets up the same lists and flags as the other constructor. It
     * does not create the paints or measure the fonts.
     */
    public MinLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mTexts = new ArrayList<TextPaintUnit>();
        mTimeTexts = new ArrayList<TextPaintUnit>();
        mGridLines = new ArrayList<BeeLinePaintUnit>();

        mMinLinePoints = new ArrayList<PointPaintUnit>();
        mAverageLinePoints = new ArrayList<PointPaintUnit>();
        mReserveLinePoints = new ArrayList<PointPaintUnit>();
        mVolumeLines = new ArrayList<BeeLinePaintUnit>();

        mIsLongPress = false;
        mIsCursorShow = false;

        mHighLightRect = new Rect();
        mSelectPrice = "--";
    }

    /**
     * 各个区域矩形
     */
    private Rect             mMainRect;                                  // 本View占矩形
    private Rect             mTitleRect;                                 // 标题区域（名称、代码）
    private Rect             mDetailTableRect;                           // 报价表区域
    private Rect             mMinLineRect;                               // 分时图区域
    private Rect             mVolumeRect;                                // 成交量、委托量区域
    private Rect             mLabelRect;                                 // 标签区域
    /**
     * mQuoteRect, mBillRect and mBuySellRect are the sub-areas passed to the detail table.
     * mBuySellRect is also hit-tested on press, and it stays null for index commodities, which
     * have no buy and sell levels.
     */
    private Rect             mQuoteRect;
    private Rect             mBillRect;
    private Rect             mBuySellRect;
    /**
     * Chosen in getEveryRect: the index table for status 2 or 3, the quote table for market types
     * 3 and 5, and the other table for everything else.
     */
    private BaseDrawDetailTable mDrawDetailTable;
    // 表格线与坐标文字
    private ArrayList<TextPaintUnit>      mTexts;
    /**
     * Holds the horizontal rows of both panels, the vertical time lines, and the extra base-price
     * line that getBothSidesMark appends.
     */
    private ArrayList<BeeLinePaintUnit>   mGridLines;
    private ArrayList<TextPaintUnit>      mTimeTexts;
    // 趋势坐标值
    private ArrayList<PointPaintUnit>       mMinLinePoints;
    private ArrayList<PointPaintUnit>       mAverageLinePoints;
    private ArrayList<PointPaintUnit>       mReserveLinePoints;
    private ArrayList<BeeLinePaintUnit>     mVolumeLines;
    /**
     * This range starts out from getMaxMinPrice and is then re-centred by getBothSidesMark.
     * getYFromPrice maps prices into mMinLineRect using it.
     */
    private float                           mMinPrice;
    private float                           mMaxPrice;
    /**
     * The number of decimal places used for every price label. It is taken from commodityProperty
     * in getBothSidesMark.
     */
    private int                             mPrecision;
    /**
     * The number of traded minutes across all sections. A value of 0 means no time axis yet, and
     * then getXFromTimeIndex returns 0 and getMinLineIndexFromX returns 0.
     */
    private int                             mTotalMinNum;
    /**
     * The count of price-panel rows. It is always even, so that the middle row lands on the centre
     * price.
     */
    private int                             mMinLineRows;
    /**
     * The count of volume-panel rows, forced to at least 1 because several methods divide by it.
     */
    private int                             mOderRows;
    // 字体尺寸与画笔
    private int                             mFontHeight;
    private int                             mFontWidth1;
    private int                             mFontWidth2;
    private Paint                           mPaint;
    private Paint.FontMetrics               mFontMetrics;
    private Paint                           mTitlePaint;
    private Paint.FontMetrics               mTitleFontMetrics;
    private int                             mTitleFontHeight;
    /**
     * 其他标志位
     */
    // 是否十字光标显示
    private boolean                         mIsCursorShow;
    // 是否长按
    private boolean                         mIsLongPress;
    // 光标对应的分时图Index，从0开始
    private int                             mCursorXToIndex;
    /**
     * 买卖档位点击相关变量
     */
    // 是否按在买卖档位上
    private boolean                         mIsDownOnBSDataRect;
    // 按下的买卖档位的高亮矩形
    private Rect                            mHighLightRect;
    // 按下的买卖档位的价格
    private String                          mSelectPrice;

    /**
     * onDraw only copies the cache bitmap; all real drawing happens in drawCache. Until every
     * layout rectangle exists, nothing beyond the superclass output appears.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mMainRect != null && mTitleRect != null && mDetailTableRect != null && mMinLineRect != null
                && mVolumeRect != null && mLabelRect != null)
        {
            canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
        }
    }

    /**
     * 计算各个区域的矩形
     */
    private void getEveryRect()
    {
        // mMainRect is set before the property check, so it exists even when the method returns
        // early. The other rectangles then stay null, and invalidateView stops.
        mMainRect = new Rect(0, 0, getWidth(), getHeight());
        if (mCommodityData.commodityProperty == null)
            return;
        int detailRows = 0;// 标签区域占的行数
        // 状态为2或3的是指数
        boolean isIndex = false;
        if (mCommodityData.commodityProperty.status == 2 || mCommodityData.commodityProperty.status == 3)
            isIndex = true;
        // 是否有买卖盘区域，指数没有
        boolean buyMoreSellMore = false;
        if (isIndex)
        {
            mDrawDetailTable = new DrawIndexDetailTable(mContext, mColor);
            // detailRows sets the height of the crosshair value box. paintLabel draws seven
            // caption and value pairs, which is 14 rows, except for market types 3 and 5, where
            // only four pairs (8 rows) are drawn.
            detailRows = 14;
        }
        else
        {
            // Market types 3 and 5 use the quote table, and invalidateView gives them one buy and
            // one sell level instead of five.
            if (mCommodityData.commodityMarketData.marketType != 3
                    && mCommodityData.commodityMarketData.marketType != 5)
            {
                mDrawDetailTable = new DrawOtherDetailTable(mContext, mColor);
                detailRows = 14;
            }
            else
            {
                mDrawDetailTable = new DrawQuoteDetailTable(mContext, mColor);
                detailRows = 8;
            }
            buyMoreSellMore = true;
        }

        // 横屏
        if (mIsH)
        {
            // 标题和报价表在右侧
            mTitleRect = new Rect(mMainRect.right - mDrawDetailTable.getWidth() - DisplayUtil.dip2px(mContext, 1),
                    mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 1), mMainRect.top + mTitleFontHeight);
            // In landscape the detail table runs from under the title to the bottom of the view,
            // along the right edge.
            mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mMainRect.bottom);

            // 根据是否有买卖盘划分报价表
            if (buyMoreSellMore)
            {
                if (mCommodityData.commodityMarketData.marketType == 3
                        || mCommodityData.commodityMarketData.marketType == 5)
                {
                    // The column is stacked as four rows of quote, then two rows for the single
                    // buy and sell level, then the bill list filling the rest.
                    mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom
                            + mFontHeight * 4);// 报价区
                    mBuySellRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom
                            + mFontHeight * 2);// 买卖区
                    mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mMainRect.bottom);// 盘口区
                }
                else
                {
                    // The quote column sits at the right and is 16 letters plus 4 CJK characters
                    // wide. The buy and sell block fills the space to its left and is 11 rows
                    // tall.
                    mQuoteRect = new Rect(mTitleRect.right - mFontWidth1 * 16 - mFontWidth2 * 4, mTitleRect.bottom,
                            mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);// 报价区
                    mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);// 盘口区
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom
                            + mFontHeight * 11);// 买卖区
                }
            }
            else
            {
                mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom
                        + mFontHeight * 8);// 报价区
                mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mMainRect.bottom);// 盘口区
            }

            // 标签区域，宽度为9个字母
            mLabelRect = new Rect(mMainRect.left, mMainRect.top + mFontHeight, mMainRect.left + mFontWidth1 * 9,
                    mMainRect.top + mFontHeight + mFontHeight * detailRows);
            // 分时图和委托成交量分别占7成和3成
            int minLineHeight = (mMainRect.bottom - (mMainRect.top) - mFontHeight * 3) * 7 / 10;
            int oderHeight = (mMainRect.bottom - mMainRect.top - mFontHeight * 3) * 3 / 10;
            // 右侧7个字宽，留给坐标使用
            mMinLineRect = new Rect(mLabelRect.right, mMainRect.top + mFontHeight, mDetailTableRect.left - mFontWidth1
                    * 7, (mMainRect.top + mFontHeight + minLineHeight));// 分时图区
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mDetailTableRect.left
                    - mFontWidth1 * 7, mMinLineRect.bottom + mFontHeight + oderHeight);// 委托成交量区，与分时图间隔一个字高
        }
        else
        {
            // 竖屏，标题和报价表在上方
            mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 2), mMainRect.top, mMainRect.right
                    - DisplayUtil.dip2px(mContext, 2), mMainRect.top + DisplayUtil.dip2px(mContext, 27));// 标题区
            mDetailTableRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom
                    + mDrawDetailTable.getHeight());
            if (buyMoreSellMore)
            {
                if (mCommodityData.commodityMarketData.marketType == 3
                        || mCommodityData.commodityMarketData.marketType == 5)
                {
                    // The quote part starts at x equal to half the title width, and the buy and
                    // sell part fills the space from the title's left edge up to that point.
                    mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right,
                            mTitleRect.bottom + mFontHeight * 4);
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mTitleRect.bottom
                            + mFontHeight * 2);
                    mBillRect = new Rect(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mBuySellRect.bottom + mFontHeight * 2);
                }
                else
                {
                    mQuoteRect = new Rect((mTitleRect.right - mTitleRect.left) / 2, mTitleRect.bottom, mTitleRect.right,
                            mTitleRect.bottom + mFontHeight * 8);
                    mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 3);
                    // In portrait the buy and sell block spans the full height of the quote and
                    // bill parts beside it.
                    mBuySellRect = new Rect(mTitleRect.left, mTitleRect.bottom, mQuoteRect.left, mBillRect.bottom);
                }
            }
            else
            {
                mQuoteRect = new Rect(mTitleRect.left, mTitleRect.bottom, mTitleRect.right, mTitleRect.bottom + mFontHeight * 8);
                mBillRect = new Rect(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom + mFontHeight * 3);
            }
            // 标签区域，宽度为9个字母
            mLabelRect = new Rect(mMainRect.left, mDetailTableRect.bottom + mFontHeight, mMainRect.left + mFontWidth1
                    * 9, mDetailTableRect.bottom + mFontHeight + mFontHeight * detailRows);
            // 分时图和委托成交量分别占7成和3成
            int minLineHeight = (mMainRect.bottom - (mDetailTableRect.bottom) - mFontHeight * 3) * 7 / 10;
            int oderHeight = (mMainRect.bottom - (mDetailTableRect.bottom) - mFontHeight * 3) * 3 / 10;
            // 右侧7个字宽，留给坐标使用
            mMinLineRect = new Rect(mLabelRect.right, mDetailTableRect.bottom + mFontHeight, mMainRect.right
                    - mFontWidth1 * 7, (mDetailTableRect.bottom + mFontHeight + minLineHeight));// 分时图区
            mVolumeRect = new Rect(mLabelRect.right, mMinLineRect.bottom + mFontHeight, mMainRect.right - mFontWidth1 * 7,
                    mMinLineRect.bottom + mFontHeight + oderHeight);// 委托成交量区，与分时图间隔一个字高
        }

    }

    /**
     * 填充标题和报价表区域背景
     * 
     * @param canvas
     */
    private void paintSlideAreaBack(Canvas canvas)
    {
        // The title strip and the table area share one background color. paintTitle and the table
        // then draw over it.
        mTitlePaint.setColor(mColor.clSlidingAreaBackGround);
        canvas.drawRect(mTitleRect, mTitlePaint);
        canvas.drawRect(mDetailTableRect, mTitlePaint);
    }

    /**
     * 绘制标题中的名称和代码
     * 
     * @param canvas
     */
    private void paintTitle(Canvas canvas)
    {
        // 打印商品名称和ID
        if (mCommodityData == null)
            return;

        String productName = "--";
        if (mCommodityData.commodityProperty != null)
            productName = mCommodityData.commodityProperty.commodityName;
        String productID = mCommodityData.commodityInfo.commodityID;

        // 标题栏字体大小适应调整
        float fTextSize = mTitlePaint.getTextSize();
        // The text size drops by one unit until the name and code together fit the title width.
        // The reduced size stays in mTitlePaint, so later repaints start from it and the size
        // never grows back.
        while (mTitlePaint.measureText(productName + productID) > mTitleRect.width())
        {
            fTextSize--;
            mTitlePaint.setTextSize(fTextSize);
        }
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
        // 文字垂直居中
        float baseLine = (mTitleRect.height() - mTitleFontHeight) / 2 + mTitleFontHeight
                - mTitleFontMetrics.bottom;

        // 名称居左，代码居右
        mTitlePaint.setColor(mColor.clProductName);
        canvas.drawText(productName, mTitleRect.left, baseLine, mTitlePaint);
        // The code is right-aligned by subtracting its measured width from the strip's right edge.
        canvas.drawText(productID, mTitleRect.right - mTitlePaint.measureText(productID), baseLine, mTitlePaint);
    }

    /**
     * 绘制报价表
     * 
     * @param canvas
     */
    private void paintDetailTable(Canvas canvas)
    {
        // The table object draws whatever the set*Texts calls in invalidateView last gave it.
        mDrawDetailTable.paintDetailTable(canvas, mDetailTableRect);
    }

    private void paintGrid(Canvas canvas)
    {
        // Anti-aliasing is turned off so that the one-pixel grid lines stay sharp. It is turned
        // back on before the text is drawn.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);

        // 绘制表格线
        for (int i = 0; i < mGridLines.size(); i++)
        {
            BeeLinePaintUnit unit = mGridLines.get(i);
            mPaint.setColor(unit.color);
            if (unit.isDot)
            {
                // Dotted lines go through CommonUtils with integer endpoints; solid lines use the
                // canvas directly.
                CommonUtils.DrawDotLine(canvas, (int) unit.startX, (int) unit.startY, (int) unit.endX, (int) unit.endY,
                        mPaint);
            }
            else
            {
                canvas.drawLine(unit.startX, unit.startY, unit.endX, unit.endY, mPaint);
            }
        }

        // 绘制坐标文字
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // 价格、涨跌幅、成交量和委托量
        for (int i = 0; i < mTexts.size(); i++)
        {
            TextPaintUnit unit = mTexts.get(i);
            mPaint.setColor(unit.color);
            // A text unit whose textSize is above the threshold carries its own size, as the
            // shrunken reserve labels do. The size is reset to 10sp after each text, so the next
            // unit starts from the default.
            if (unit.textSize > 0.0001)
                mPaint.setTextSize(unit.textSize);
            // Each text's y is the y of its grid row, used as the baseline, so a label sits just
            // above its line.
            canvas.drawText(unit.text, unit.x, unit.y, mPaint);
            mPaint.setTextSize(DisplayUtil.sp2px(mContext, 10));
        }
        // 时间
        for (int i = 0; i < mTimeTexts.size(); i++)
        {
            TextPaintUnit unit = mTimeTexts.get(i);
            mPaint.setColor(unit.color);
            canvas.drawText(unit.text, unit.x, unit.y, mPaint);
        }
    }

    /**
     * 绘制按下的买卖档位的高亮背景
     * 
     * @param canvas
     */
    private void paintHighLight(Canvas canvas)
    {
        // This is drawn before the detail table in drawCache, so the table text stays visible over
        // the highlight.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clHighlight);
        canvas.drawRect(mHighLightRect, mPaint);
    }

    /**
     * 绘制分时线、均价线、委托线和成交量柱
     * 
     * @param canvas
     */
    private void paintTrace(Canvas canvas)
    {
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws hairlines. The constructor's 0.8dp width is restored at the
        // end.
        mPaint.setStrokeWidth(0);

        // 分时图
        mPaint.setColor(mColor.clMinLine);
        for (int i = 0; i < mMinLinePoints.size(); i++)
        {
            // The first minute has no previous point. It is joined to yesterday's price at the x
            // of index 0, which is the same x as the first point, so this segment is vertical.
            if (i == 0)
            {
                // 昨收为0，不画起始线
                if (mCommodityData.quote != null && mCommodityData.quote.yesterBalancePrice != 0)
                {
                    // 从昨收位置连到第一个分时点
                    int yesterdayX = getXFromMinLineIndex(0);
                    int yesterdayY = getYFromPrice(mCommodityData.quote.yesterBalancePrice);
                    canvas.drawLine(yesterdayX, yesterdayY, mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
                }
            }
            else
            {
                canvas.drawLine(mMinLinePoints.get(i - 1).x, mMinLinePoints.get(i - 1).y,
                        mMinLinePoints.get(i).x, mMinLinePoints.get(i).y, mPaint);
            }
        }
        // 均价线
        mPaint.setColor(mColor.clAverage);
        // The average line starts at the second point, with no link from yesterday's price.
        for (int i = 0; i < mAverageLinePoints.size(); i++)
        {
            if (i == 0)
                continue;
            canvas.drawLine(mAverageLinePoints.get(i - 1).x, mAverageLinePoints.get(i - 1).y,
                    mAverageLinePoints.get(i).x, mAverageLinePoints.get(i).y, mPaint);
        }
        // 委托线
        mPaint.setColor(mColor.clReserve);
        // mReserveLinePoints can skip minutes, so consecutive entries may join points that are
        // more than one minute apart.
        for (int i = 0; i < mReserveLinePoints.size(); i++)
        {
            if (i == 0)
                continue;
            canvas.drawLine(mReserveLinePoints.get(i - 1).x, mReserveLinePoints.get(i - 1).y,
                    mReserveLinePoints.get(i).x, mReserveLinePoints.get(i).y, mPaint);
        }

        // 成交量柱
        mPaint.setColor(mColor.clVolume);
        for (int i = 0; i < mVolumeLines.size(); i++)
        {
            // Each volume bar is a vertical hairline from just above the bottom of the volume
            // panel up to the y that getTraceData computed.
            canvas.drawLine(mVolumeLines.get(i).startX, mVolumeLines.get(i).startY, mVolumeLines.get(i).endX,
                    mVolumeLines.get(i).endY, mPaint);
        }

        // 恢复画笔
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
    }

    /**
     * 绘制十字光标，及十字光标所选中的标签内容
     * 
     * @param canvas
     */
    private void paintCursorAndLabel(Canvas canvas)
    {
        // Both panels must be laid out, because the crosshair spans both of them.
        if (mMinLineRect == null || mVolumeRect == null)
            return;

        if (mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0)
            return;
        // 限制光标索引在分时数据范围内
        if (mCursorXToIndex > mCommodityData.minLineList.size() - 1)
            mCursorXToIndex = mCommodityData.minLineList.size() - 1;
        if (mCursorXToIndex < 0)
            mCursorXToIndex = 0;
        // 光标横线始终落在分时线上
        mCursorY = getYFromPrice(mCommodityData.minLineList.get(mCursorXToIndex).curPrice);
        mCursorX = getXFromMinLineIndex(mCursorXToIndex);

        paintCursor(mCursorX, mCursorY, canvas);
        paintLabel(canvas);
    }

    /**
     * 绘制十字光标
     * 
     * @param intX 光标X坐标
     * @param intY 光标Y坐标
     * @param canvas
     */
    private void paintCursor(int intX, int intY, Canvas canvas)
    {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        mPaint.setColor(mColor.clCursor);
        // 上下左右各缩进1像素，避免覆盖边框线
        canvas.drawLine(intX, mMinLineRect.top + 1, intX, mVolumeRect.top + mVolumeRect.height() - 1, mPaint);
        canvas.drawLine(mMinLineRect.left + 1, intY, mMinLineRect.right - 1, intY, mPaint);

        // 恢复画笔风格
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * 绘制标签，边框颜色与光标一致，背景色为底色
     * 
     * @param canvas
     */
    private void paintLabel(Canvas canvas)
    {
        // 绘制标签背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        canvas.drawRect(mLabelRect.left, mLabelRect.top, mLabelRect.right, mLabelRect.bottom, mPaint);
        // 绘制标签边框，左侧右移2像素
        mPaint.setColor(mColor.clCursor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        // The frame starts 2 px right of the filled background; the text is inset from the left
        // edge by 1 to 3 px.
        canvas.drawRect(mLabelRect.left + 2, mLabelRect.top, mLabelRect.right, mLabelRect.bottom, mPaint);
        // 恢复画笔风格
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        int labelDrawStartX = mLabelRect.left + 3;
        String moneyString = "";
        // 首行文字基线
        int drawY = mLabelRect.top + 1 - (int) mFontMetrics.top;
        // 时间
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Time), labelDrawStartX, drawY, mPaint);
        drawY += mFontHeight;
        // The cursor x goes back through getMinLineIndexFromX, which adds one except at the left
        // edge. This matches the time axis, which draws time index i at the x of index i-1.
        String timeInfo = String.valueOf(CommonUtils.GetTimeFromMinLineIndex(getMinLineIndexFromX(mCursorX), mCommodityTradeSectionList, 60));
        // The value is padded to six digits HHMMSS and then cut to HH:MM. For example, 93000
        // becomes "093000", then "09:30:00", then "09:30".
        while (timeInfo.length() < 6)
            timeInfo = "0" + timeInfo;
        timeInfo = timeInfo.substring(0, 2) + ":" + timeInfo.substring(2, 4) + ":" + timeInfo.substring(4);
        timeInfo = timeInfo.substring(0, 5); // 去掉秒信息
        labelDrawStartX = mLabelRect.right - (int) mPaint.measureText(timeInfo) - 1;
        mPaint.setColor(mColor.clEqual);
        canvas.drawText(timeInfo, labelDrawStartX, drawY, mPaint);

        labelDrawStartX = mLabelRect.left + 1;
        drawY += mFontHeight;
        // 现价
        mPaint.setColor(mColor.clItem);
        canvas.drawText(mContext.getString(R.string.hq_Price), labelDrawStartX, drawY, mPaint);
        drawY += mFontHeight;
        // 光标处有分时数据
        if (mCommodityData.minLineList != null && mCursorXToIndex >= 0 && mCursorXToIndex <= mCommodityData.minLineList.size() - 1)
        {
            MinDataVO minLineData = mCommodityData.minLineList.elementAt(mCursorXToIndex);
            if (minLineData != null && mCommodityData.quote != null)
            {
                String numberStr = CommonUtils.FloatToString(minLineData.curPrice, mPrecision);
                if (mCommodityData.quote != null)
                {
                    // Prices above yesterday's balance price are drawn in the increase color,
                    // prices below it in the decrease color, and equal prices in the neutral
                    // color.
                    if (minLineData.curPrice > mCommodityData.quote.yesterBalancePrice)
                        mPaint.setColor(mColor.clIncrease);
                    else if (minLineData.curPrice < mCommodityData.quote.yesterBalancePrice)
                        mPaint.setColor(mColor.clDecrease);
                    else
                        mPaint.setColor(mColor.clEqual);
                }
                canvas.drawText(numberStr, mLabelRect.right - (int) mPaint.measureText(numberStr) - 1, drawY, mPaint);
            }

            labelDrawStartX = mLabelRect.left + 1;
            drawY += mFontHeight;
            // 涨跌
            mPaint.setColor(mColor.clItem);
            canvas.drawText(mContext.getString(R.string.hq_ChangeValue), labelDrawStartX, drawY, mPaint);
            drawY += mFontHeight;
            if (minLineData != null && mCommodityData.quote != null)
            {
                // The change is the minute price minus yesterday's balance price, formatted at the
                // commodity's precision.
                String numberStr = CommonUtils.FloatToString(minLineData.curPrice - mCommodityData.quote.yesterBalancePrice, mPrecision);
                if (minLineData.curPrice > mCommodityData.quote.yesterBalancePrice)
                    mPaint.setColor(mColor.clIncrease);
                else if (minLineData.curPrice < mCommodityData.quote.yesterBalancePrice)
                    mPaint.setColor(mColor.clDecrease);
                else
                    mPaint.setColor(mColor.clEqual);
                canvas.drawText(numberStr, mLabelRect.right - (int) mPaint.measureText(numberStr) - 1, drawY, mPaint);
            }

            labelDrawStartX = mLabelRect.left + 1;
            drawY += mFontHeight;
            // 涨跌幅
            mPaint.setColor(mColor.clItem);
            canvas.drawText(mContext.getString(R.string.hq_ValueChangeRate), labelDrawStartX, drawY, mPaint);
            drawY += mFontHeight;
            if (minLineData != null && mCommodityData.quote != null)
            {
                float fTmp;
                // A zero balance price would divide by zero, so the rate shows 0 in that case. For
                // example, 105 against 100 gives 5.00%.
                if (mCommodityData.quote.yesterBalancePrice != 0)
                    fTmp = (minLineData.curPrice - mCommodityData.quote.yesterBalancePrice) / mCommodityData.quote.yesterBalancePrice * 100;
                else
                    fTmp = 0;
                String numberStr = CommonUtils.FloatToString(fTmp, 2);
                moneyString = "%";
                numberStr = numberStr + moneyString;
                if (fTmp > 0)
                    mPaint.setColor(mColor.clIncrease);
                else if (fTmp < 0)
                    mPaint.setColor(mColor.clDecrease);
                else
                    mPaint.setColor(mColor.clEqual);
                canvas.drawText(numberStr, mLabelRect.right - (int) mPaint.measureText(numberStr) - 1, drawY, mPaint);
            }

            // 市场类型为3和5时不显示均价、成交量和委托
            if (mCommodityData.commodityMarketData != null
                    && mCommodityData.commodityMarketData.marketType != 3
                    && mCommodityData.commodityMarketData.marketType != 5)
            {
                labelDrawStartX = mLabelRect.left + 1;
                drawY += mFontHeight;
                // 均价
                mPaint.setColor(mColor.clItem);
                canvas.drawText(mContext.getString(R.string.hq_Balance), labelDrawStartX, drawY, mPaint);
                drawY += mFontHeight;
                if (minLineData != null && mCommodityData.quote != null)
                {
                    String numberStr = CommonUtils.FloatToString(minLineData.averPrice, mPrecision);
                    if (minLineData.averPrice > mCommodityData.quote.yesterBalancePrice)
                        mPaint.setColor(mColor.clIncrease);
                    else if (minLineData.averPrice < mCommodityData.quote.yesterBalancePrice)
                        mPaint.setColor(mColor.clDecrease);
                    else
                        mPaint.setColor(mColor.clEqual);
                    canvas.drawText(numberStr, mLabelRect.right - (int) mPaint.measureText(numberStr) - 1, drawY, mPaint);
                }

                labelDrawStartX = mLabelRect.left + 1;
                drawY += mFontHeight;
                // 成交量
                mPaint.setColor(mColor.clItem);
                canvas.drawText(mContext.getString(R.string.hq_Volume), labelDrawStartX, drawY, mPaint);
                drawY += mFontHeight;
                if (minLineData != null)
                {
                    float fTmp;
                    // totalAmount is cumulative, so a minute's volume is its difference from the
                    // previous minute. For example, totals of 1200 and then 1500 give 300, and the
                    // first minute uses its own total.
                    if (mCursorXToIndex == 0)
                        fTmp = minLineData.totalAmount;
                    else
                        fTmp = minLineData.totalAmount - mCommodityData.minLineList.elementAt(mCursorXToIndex - 1).totalAmount;
                    String numberStr = StrConvertTool.formatBigNumber(fTmp);
                    mPaint.setColor(mColor.clVolume);
                    canvas.drawText(numberStr, mLabelRect.right - (int) mPaint.measureText(numberStr) - 1, drawY, mPaint);
                }

                labelDrawStartX = mLabelRect.left + 1;
                drawY += mFontHeight;
                // 委托或持仓
                mPaint.setColor(mColor.clItem);
                // Market types 2 and 4 label the last value with one caption, and the other types
                // with a different one; the value is reserveCount either way.
                if (mCommodityData.commodityMarketData.marketType == 2 || mCommodityData.commodityMarketData.marketType == 4)
                    canvas.drawText(mContext.getString(R.string.hq_ReverseCount_issue), labelDrawStartX, drawY, mPaint);
                else
                    canvas.drawText(mContext.getString(R.string.hq_Order), labelDrawStartX, drawY, mPaint);
                drawY += mFontHeight;
                if (minLineData != null)
                {
                    String angleStr = String.valueOf(StrConvertTool.formatBigNumber(minLineData.reserveCount));
                    mPaint.setColor(mColor.clReserve);
                    canvas.drawText(angleStr, mLabelRect.right - (int) mPaint.measureText(angleStr) - 1, drawY, mPaint);
                }
            }
        }
    }

    /**
     * 计算表格线和时间坐标文字的数据，包括x、y和文本内容
     */
    private void getGridAndTimeData()
    {
        // 重新初始化，防止原有的线出现
        mGridLines.clear();
        // Clearing these lists and zeroing mTotalMinNum here means an early return leaves no grid
        // and no time axis.
        mTimeTexts.clear();
        mTotalMinNum = 0;

        if (mCommodityData == null)
            return;
        // 分时图行数，取可容纳文字行数的2/3
        mMinLineRows = (mMinLineRect.height() / mFontHeight) * 2 / 3;
        // 奇数补齐为偶数
        if (mMinLineRows % 2 == 1)
            mMinLineRows++;
        // With no rows the time axis is also skipped, which leaves mTotalMinNum at 0 and
        // mCommodityTradeSectionList unchanged.
        if (mMinLineRows <= 0)
            return;

        // 分时图表格横线
        for (int i = 0; i <= mMinLineRows; i++)
        {
            BeeLinePaintUnit lineUnit = new BeeLinePaintUnit();
            lineUnit.startX = mMinLineRect.left;
            lineUnit.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            lineUnit.endX = mMinLineRect.left + mMinLineRect.width();
            lineUnit.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            lineUnit.color = mColor.clGrid;
            lineUnit.isDot = false;
            mGridLines.add(lineUnit);
        }

        // 委托成交量表格横线
        mOderRows = (mVolumeRect.height() / mFontHeight) * 2 / 3;
        // A very short volume panel still gets one row, which keeps the later divisions by
        // mOderRows valid.
        if (mOderRows < 1)
            mOderRows = 1;
        for (int i = 0; i <= mOderRows; i++)
        {
            BeeLinePaintUnit lineUnit = new BeeLinePaintUnit();
            lineUnit.startX = mVolumeRect.left;
            lineUnit.startY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            lineUnit.endX = mVolumeRect.left + mVolumeRect.width();
            lineUnit.endY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;
            lineUnit.color = mColor.clGrid;
            lineUnit.isDot = false;
            mGridLines.add(lineUnit);
        }
        // 表格纵线与时间坐标
        if (mCommodityData.commodityMarketData.tradeSectionList != null && mCommodityData.commodityProperty.tradeSecNoList != null)
        {

            // 得到这个商品的交易时间段
            mCommodityTradeSectionList = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);
            if (mTotalMinNum == 0 && mCommodityTradeSectionList != null)
                mTotalMinNum = CommonUtils.GetTotalMinute(mCommodityTradeSectionList);

            // 时分格式
            String dispTime = "";
            int lastPointX = 0;
            // 最后一个时间点的X坐标，用于控制靠近末尾的虚线
            int endX = getXFromTimeIndex(mTotalMinNum - 1);
            int[] rangeStartIndex = null;
            if (mCommodityTradeSectionList == null || mCommodityTradeSectionList.size() == 0)
                return;

            // 各交易时间段分割点的时间索引
            rangeStartIndex = new int[mCommodityTradeSectionList.size() + 1];
            rangeStartIndex[0] = 0;
            for (int j = 0; j < mCommodityTradeSectionList.size(); j++)
                rangeStartIndex[j + 1] = CommonUtils.GetTimeIndexFromTime(mCommodityTradeSectionList.get(j).endDate, mCommodityTradeSectionList.get(j).endTime, mCommodityTradeSectionList) + 1;

            // 每30分钟一个时间点，最后一个点对齐到总分钟数
            for (int i = 0; i <= mTotalMinNum;)
            {
                // 距末尾不足10分钟时直接跳到末尾
                if (i > 0 && mTotalMinNum - i < 10)
                    i = mTotalMinNum;
                int tmpX = 0;
                // Step i counts elapsed minutes, so it is drawn at the x of index i-1; the final
                // step N lands on the right edge.
                if (i > 0)
                    tmpX = getXFromTimeIndex(i - 1);
                else
                    tmpX = getXFromTimeIndex(i);
                boolean isDraw = false;
                boolean isRangeTime = false;
                String nextSegStartDes = "";
                // 判断是否为交易时间段分割点
                for (int j = 0; j < rangeStartIndex.length; j++)
                {
                    if (i == rangeStartIndex[j])
                    {
                        isRangeTime = true;
                        // 首尾分割点不需要下一时间段的开始时间
                        if (j <= 0 || j >= mCommodityTradeSectionList.size())
                            continue;
                        // The next section's begin time is padded to four digits and formatted as
                        // HH:MM, so that the boundary label can read, for example, "11:30/13:00".
                        nextSegStartDes = "" + mCommodityTradeSectionList.get(j).beginTime;
                        while (nextSegStartDes.length() < 4)
                            nextSegStartDes = "0" + nextSegStartDes;
                        nextSegStartDes = nextSegStartDes.substring(0, 2) + ":" + nextSegStartDes.substring(2, 4);
                    }
                }
                // 分割点画实线，其他点在间距足够时画虚线
                if (isRangeTime)
                {
                    BeeLinePaintUnit lineUnit = new BeeLinePaintUnit();
                    lineUnit.startX = tmpX;
                    lineUnit.startY = mMinLineRect.top;
                    lineUnit.endX = tmpX;
                    lineUnit.endY = mMinLineRect.top + mMinLineRect.height();
                    lineUnit.color = mColor.clGrid;
                    lineUnit.isDot = false;
                    mGridLines.add(lineUnit);

                    BeeLinePaintUnit volumeBeeLineUnit = new BeeLinePaintUnit();
                    volumeBeeLineUnit.startX = tmpX;
                    volumeBeeLineUnit.startY = mVolumeRect.top;
                    volumeBeeLineUnit.endX = tmpX;
                    volumeBeeLineUnit.endY = mVolumeRect.top + mVolumeRect.height();
                    volumeBeeLineUnit.color = mColor.clGrid;
                    volumeBeeLineUnit.isDot = false;
                    mGridLines.add(volumeBeeLineUnit);

                    isDraw = true;
                }
                else if (tmpX - lastPointX > (int) (mPaint.measureText("09:30") * 1.2) && endX - tmpX > mPaint.measureText("09:30"))
                {
                    BeeLinePaintUnit lineUnit = new BeeLinePaintUnit();
                    lineUnit.startX = tmpX;
                    lineUnit.startY = mMinLineRect.top;
                    lineUnit.endX = tmpX;
                    lineUnit.endY = mMinLineRect.top + mMinLineRect.height();
                    lineUnit.color = mColor.clGrid;
                    lineUnit.isDot = true;
                    mGridLines.add(lineUnit);

                    BeeLinePaintUnit volumeLineUnit = new BeeLinePaintUnit();
                    volumeLineUnit.startX = tmpX;
                    volumeLineUnit.startY = mVolumeRect.top;
                    volumeLineUnit.endX = tmpX;
                    volumeLineUnit.endY = mVolumeRect.top + mVolumeRect.height();
                    volumeLineUnit.color = mColor.clGrid;
                    volumeLineUnit.isDot = true;
                    mGridLines.add(volumeLineUnit);

                    isDraw = true;
                }
                // 画时间点
                if (isDraw)
                {
                    int tmpTime = 0;
                    // Step 0 shows the first section's begin time, the last step shows the last
                    // section's end time, and any other step shows the time of index i-1.
                    if (i == 0)
                        tmpTime = mCommodityTradeSectionList.get(0).beginTime;
                    else if (i == mTotalMinNum)
                        tmpTime = mCommodityTradeSectionList.get(mCommodityTradeSectionList.size() - 1).endTime;
                    else
                        tmpTime = CommonUtils.GetTimeFromTimeIndex(i - 1, mCommodityTradeSectionList);
                    dispTime = "" + tmpTime;
                    while (dispTime.length() < 4)
                        dispTime = "0" + dispTime;
                    dispTime = dispTime.substring(0, 2) + ":" + dispTime.substring(2, 4);
                    // 带斜杠的时间点
                    if (nextSegStartDes.length() > 0 && !dispTime.equals(nextSegStartDes))
                        dispTime = dispTime + "/" + nextSegStartDes;

                    // 判断是否画时间文字
                    boolean timeTextOk = true;
                    if (mTimeTexts.size() > 0)
                    {
                        int tmpWidth = (int) mPaint.measureText(dispTime);
                        TextPaintUnit lastUnit = mTimeTexts.get(mTimeTexts.size() - 1);
                        int lastWidth = (int) mPaint.measureText(lastUnit.text);

                        // 与上一个文字重叠时，分割点的文字替换上一个，其他放弃
                        if (lastUnit.x + lastWidth <= tmpX - tmpWidth / 2 || isRangeTime)
                        {
                            if (lastUnit.x + lastWidth > tmpX - tmpWidth / 2 && isRangeTime)
                                mTimeTexts.remove(mTimeTexts.size() - 1);
                        }
                        else
                        {
                            timeTextOk = false;
                        }

                    }
                    if (timeTextOk)
                    {
                        // Time labels hang just below the volume panel: subtracting the negative
                        // top metric puts the glyph tops at the panel's bottom.
                        int gridDrawY = mVolumeRect.bottom;
                        TextPaintUnit unit = new TextPaintUnit();
                        unit.text = dispTime;
                        unit.color = mColor.clNumber;
                        unit.x = tmpX - mPaint.measureText(dispTime) / 2;
                        unit.y = gridDrawY - mFontMetrics.top;
                        mTimeTexts.add(unit);
                    }

                    // lastPointX moves with every line drawn, even when its label was dropped, so
                    // dotted-line spacing is measured from lines rather than from labels.
                    lastPointX = tmpX;
                }
                if (i >= mTotalMinNum)
                    break;
                i += 30;
                if (i > mTotalMinNum)
                    i = mTotalMinNum;
            }
        }
    }

    /**
     * 计算两侧坐标文字的数据，包括价格、涨跌幅、成交量和委托量
     */
    private void getBothSidesMark()
    {
        mTexts.clear();
        // Side labels need the quote for the centre price, and they need the row count from
        // getGridAndTimeData.
        if (mCommodityData == null || mCommodityData.quote == null)
            return;
        if (mMinLineRows <= 0)
            return;

        // 得到最大值和最小值
        getMaxMinPrice(mCommodityData);
        mMaxReserveCount = 0;
        mMinReserveCount = 0;
        mMaxVolume = 0;

        // 得到成交量最大值和委托量的最大最小值
        if (mCommodityData.minLineList != null)
        {
            for (int i = 0; i < mCommodityData.minLineList.size(); i++)
            {
                MinDataVO minLineData = mCommodityData.minLineList.elementAt(i);
                // 每分钟成交量为总量之差
                float fCurVol;
                // This scan finds the largest per-minute volume and the reserve extremes. A
                // minimum of 0 counts as unset, so the next value seen replaces it.
                if (i == 0)
                    fCurVol = minLineData.totalAmount;
                else
                    fCurVol = minLineData.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                if (mMaxVolume < fCurVol)
                    mMaxVolume = (long) fCurVol;
                if (mMaxReserveCount < minLineData.reserveCount)
                    mMaxReserveCount = minLineData.reserveCount;
                if (mMinReserveCount == 0 || mMinReserveCount > minLineData.reserveCount)
                    mMinReserveCount = minLineData.reserveCount;
            }
        }

        if (mCommodityData.commodityProperty != null)
            mPrecision = mCommodityData.commodityProperty.getPrecision();

        // The price span is scaled to whole units of the smallest price step, so that the rounding
        // can work on integers.
        float fTmp = mMaxPrice - mMinPrice;
        float fMaxRate = 1;
        for (int i = 0; i < mPrecision; i++)
        {
            fTmp = fTmp * 10;
            fMaxRate = fMaxRate / 10;
        }
        // Adding just under 1 before truncating rounds up. For example, at precision 2 a span of
        // 0.37 becomes 37; with 12 rows, 37%12 is nonzero, so it rises to 48, which is 0.48 or
        // four steps per row.
        int tmpMax = (int) (fTmp + 1 - fMaxRate);// 按精度向上取整
        if (tmpMax % mMinLineRows > 0)
            tmpMax = (tmpMax / mMinLineRows + 1) * mMinLineRows;// 保证为行数的整数倍
        fTmp = tmpMax;
        for (int i = 0; i < mPrecision; i++)
            fTmp = fTmp / 10;
        // 9:00:00且有现价时以开盘价为中心，否则以昨结为中心
        Date mDate = mCommodityData.quote.time;
        // At exactly 09:00:00 with a current price, the axis is centred on the open price;
        // otherwise it is centred on yesterday's balance. getTraceData uses the same time test.
        if (mDate.getHours() * 10000 + mDate.getMinutes() * 100 + mDate.getSeconds() == 90000 && mCommodityData.quote.curPrice > 1 / 100f)
        {
            // The rounded span is split evenly around the centre, which discards the asymmetric
            // range from getMaxMinPrice. fTmp is reused afterwards to hold the centre price.
            mMaxPrice = mCommodityData.quote.openPrice + fTmp / 2;
            mMinPrice = mCommodityData.quote.openPrice - fTmp / 2;
            fTmp = mCommodityData.quote.openPrice;
        }
        else
        {
            mMaxPrice = mCommodityData.quote.yesterBalancePrice + fTmp / 2;
            mMinPrice = mCommodityData.quote.yesterBalancePrice - fTmp / 2;
            fTmp = mCommodityData.quote.yesterBalancePrice;
        }

        // 左侧价格，右侧涨跌幅
        for (int i = 0; i <= mMinLineRows; i++)
        {
            TextPaintUnit tempTextPaintUnit1 = new TextPaintUnit();
            // Rows run from the maximum at the top to the minimum at the bottom, in equal steps.
            float xPoint = mMaxPrice - ((mMaxPrice - mMinPrice) * i / mMinLineRows);
            if (xPoint > fTmp)
                tempTextPaintUnit1.color = mColor.clIncrease;
            else if (fTmp > xPoint)
                tempTextPaintUnit1.color = mColor.clDecrease;
            else
            {
                // 在基准价所在行加一根横线
                if (mMaxPrice > mMinPrice)
                {
                    BeeLinePaintUnit lineUnit = new BeeLinePaintUnit();
                    lineUnit.startX = mMinLineRect.left;
                    lineUnit.startY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    lineUnit.endX = mMinLineRect.left + mMinLineRect.width();
                    lineUnit.endY = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows + 1;
                    lineUnit.color = mColor.clGrid;
                    lineUnit.isDot = false;
                    mGridLines.add(lineUnit);
                }
                tempTextPaintUnit1.color = mColor.clEqual;
            }
            // 价格
            tempTextPaintUnit1.text = CommonUtils.FloatToString(xPoint, mPrecision);
            // The price is right-aligned against the chart's left edge with a 1 px gap.
            tempTextPaintUnit1.x = mMinLineRect.left - (int) mPaint.measureText(tempTextPaintUnit1.text) - 1;
            tempTextPaintUnit1.y = mMinLineRect.top + mMinLineRect.height() * i / mMinLineRows;
            mTexts.add(tempTextPaintUnit1);

            // 涨跌幅，取绝对值
            TextPaintUnit tempTextPaintUnit2 = new TextPaintUnit();
            float riseFallRate = 0;
            // The rate is measured against the centre price and shown without a sign; the color
            // carries the direction. For example, a row at 102 with a centre of 100 shows 2.00%.
            if (0 != fTmp)
                riseFallRate = (xPoint - fTmp) * 100 / fTmp;
            if (riseFallRate < 0)
                riseFallRate = -riseFallRate;
            tempTextPaintUnit2.color = tempTextPaintUnit1.color;
            tempTextPaintUnit2.text = CommonUtils.FloatToString(riseFallRate, 2);
            // 100%及以上少显示一位
            if (riseFallRate >= 100)
                tempTextPaintUnit2.text = tempTextPaintUnit2.text.substring(0, tempTextPaintUnit2.text.length() - 1);
            tempTextPaintUnit2.text = tempTextPaintUnit2.text + "%";
            tempTextPaintUnit2.x = mMinLineRect.left + mMinLineRect.width() + 2;
            tempTextPaintUnit2.y = tempTextPaintUnit1.y;
            mTexts.add(tempTextPaintUnit2);

        }
        // 扩大委托量范围，避免线贴边
        if (mMaxReserveCount == mMinReserveCount)
        {
            // A flat reserve series is widened so that its span equals mOderRows, giving one unit
            // per row. For example, 500 with 4 rows becomes 499 to 503. A flat series at zero
            // stays as it is.
            if (mMinReserveCount > 0)
            {
                mMaxReserveCount = mMaxReserveCount + (mOderRows - 1);
                mMinReserveCount = mMinReserveCount - 1;
            }
        }
        else
        {
            // 上下各扩展差值的10%
            int dif = (int) ((mMaxReserveCount - mMinReserveCount) * 0.1);
            if (dif <= 0)
                dif = 1;
            mMaxReserveCount += dif;
            mMinReserveCount -= dif;
        }

        // 成交量坐标
        for (int i = 0; i < mOderRows; i++)
        {
            // Volume labels cover rows 0 to mOderRows-1, with no label at the zero line. For
            // example, a maximum of 900 with 3 rows gives 900, 600 and 300, right-aligned against
            // the panel's left edge.
            long volume = mMaxVolume - i * mMaxVolume / mOderRows;
            String strTmp = StrConvertTool.formatBigNumber(volume);
            int drawX = mVolumeRect.left - (int) mPaint.measureText(strTmp);
            int drawY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;

            TextPaintUnit tempTextPaintUnit1 = new TextPaintUnit();
            tempTextPaintUnit1.color = mColor.clVolume;
            tempTextPaintUnit1.text = strTmp;
            tempTextPaintUnit1.x = drawX;
            tempTextPaintUnit1.y = drawY;
            mTexts.add(tempTextPaintUnit1);
        }

        // 委托量坐标，文字过宽时缩小字号
        float saveTextSize = mPaint.getTextSize();
        float fontSize = saveTextSize;

        int labelWidth = 0;
        // Reserve labels must end before the detail table in landscape, or before the view's right
        // edge in portrait.
        if (mIsH)
            labelWidth = mTitleRect.left;
        else
            labelWidth = mMainRect.right;

        for (int i = 0; i <= mOderRows; i++)
        {
            long reserveCount = mMaxReserveCount - (mMaxReserveCount - mMinReserveCount) * i / mOderRows;

            String strTmp = StrConvertTool.formatBigNumberThanHundredMillion(reserveCount);
            int drawX = mVolumeRect.left + mVolumeRect.width() + 1;
            int drawY = mVolumeRect.top + mVolumeRect.height() * i / mOderRows;

            // The font shrinks until the label fits. The shrunken size carries over to later rows
            // and is stored in each unit, and the paint's original size is restored after the
            // loop.
            while (mPaint.measureText(strTmp) > labelWidth - drawX)
            {
                fontSize--;
                mPaint.setTextSize(fontSize);
            }
            TextPaintUnit tempTextPaintUnit1 = new TextPaintUnit();
            tempTextPaintUnit1.color = mColor.clReserve;
            tempTextPaintUnit1.text = strTmp;
            tempTextPaintUnit1.x = drawX;
            tempTextPaintUnit1.y = drawY;
            tempTextPaintUnit1.textSize = fontSize;
            mTexts.add(tempTextPaintUnit1);
        }
        mPaint.setTextSize(saveTextSize);
    }

    /**
     * 计算分时线、均价线、委托线和成交量柱的坐标数据
     */
    private void getTraceData()
    {
        mMinLinePoints.clear();
        mAverageLinePoints.clear();
        mReserveLinePoints.clear();
        mVolumeLines.clear();
        // 要保证报价和分时数据都已获取
        if (mCommodityData == null || mCommodityData.quote == null || mCommodityData.minLineList == null || mCommodityData.minLineList.size() == 0 || mCommodityData.quote.yesterBalancePrice < 0.001f || mCommodityTradeSectionList == null)
            return;
        // invalidateView already holds this lock when it calls here, and Java monitors are
        // reentrant, so this nested lock does not block.
        synchronized (mCommodityData)
        {
            int y_minLine, y_average = 0, y_volumn, y_holdVol = 0, x_cur;
            // 初始纵坐标：9:00:00取开盘价，否则取昨结
            if (mCommodityData.quote.time.getHours() * 10000 + mCommodityData.quote.time.getMinutes() * 100 + mCommodityData.quote.time.getSeconds() == 90000)
            {
                y_minLine = getYFromPrice(mCommodityData.quote.openPrice);
                y_average = y_minLine;
            }
            else
            {
                y_minLine = getYFromPrice(mCommodityData.quote.yesterBalancePrice);
                y_average = y_minLine;
            }
            int nCurMinLineNum = mCommodityData.minLineList.size();

            for (int i = 0; i < nCurMinLineNum; i++)
            {
                MinDataVO minLineData = mCommodityData.minLineList.elementAt(i);
                // 无价格的点用昨结代替
                if (minLineData.curPrice == 0)
                    minLineData.curPrice = minLineData.averPrice = mCommodityData.quote.yesterBalancePrice;
                // 分时
                x_cur = getXFromMinLineIndex(i);

                int newY_minLine = y_minLine;
                // 超出最高最低价范围时沿用上一个点
                if (!(minLineData.curPrice < mCommodityData.quote.lowPrice) && !(minLineData.curPrice > mCommodityData.quote.highPrice))
                {
                    newY_minLine = getYFromPrice(minLineData.curPrice);
                }

                PointPaintUnit pointUnit1 = new PointPaintUnit();
                pointUnit1.x = x_cur;
                pointUnit1.y = newY_minLine;
                mMinLinePoints.add(pointUnit1);
                y_minLine = newY_minLine;
                // 指数不画均价线
                if (2 != mCommodityData.commodityProperty.status && 3 != mCommodityData.commodityProperty.status)
                {
                    // 均价
                    int newY_average = y_average;
                    if (!(minLineData.averPrice < mCommodityData.quote.lowPrice || minLineData.averPrice > mCommodityData.quote.highPrice))
                    {
                        newY_average = getYFromPrice(minLineData.averPrice);
                    }
                    PointPaintUnit averPointUnit = new PointPaintUnit();
                    averPointUnit.x = x_cur;
                    averPointUnit.y = newY_average;
                    mAverageLinePoints.add(averPointUnit);
                    y_average = newY_average;
                }
                // 成交量
                float fCurVol;
                if (i == 0)
                    fCurVol = minLineData.totalAmount;
                else
                    fCurVol = minLineData.totalAmount - mCommodityData.minLineList.elementAt(i - 1).totalAmount;
                // Only minutes with a positive volume get a bar, so zero or negative differences
                // leave gaps.
                if (fCurVol > 0)
                {
                    y_volumn = getYFromVolume((long) fCurVol);
                    BeeLinePaintUnit volumeBeeLineUnit = new BeeLinePaintUnit();
                    volumeBeeLineUnit.startX = x_cur;
                    volumeBeeLineUnit.startY = mVolumeRect.bottom - 1;
                    volumeBeeLineUnit.endX = x_cur;
                    volumeBeeLineUnit.endY = y_volumn;
                    mVolumeLines.add(volumeBeeLineUnit);
                }
                // 委托量，前一个点有效时才加入
                int newY_holdVol = getYFromReserve(minLineData.reserveCount);
                if (minLineData.reserveCount > 0 && y_holdVol > 0)
                {
                    PointPaintUnit holdVolUnit = new PointPaintUnit();
                    holdVolUnit.x = x_cur;
                    holdVolUnit.y = newY_holdVol;
                    mReserveLinePoints.add(holdVolUnit);
                }
                y_holdVol = newY_holdVol;
            }
        }
    }

    /**
     * 根据时间索引占总分钟数的比例得到横坐标
     * 
     * @param index 时间索引，从0开始
     * @return
     */
    private int getXFromTimeIndex(int index)
    {
        // Minute indexes 0 to N-1 map linearly from the left edge to the right edge, and indexes
        // past the end are clamped to N-1. For example, a width of 480 and 241 minutes put index
        // 120 at left+240.
        if (mTotalMinNum <= 0)
            return 0;
        if (index >= mTotalMinNum)
            index = mTotalMinNum - 1;
        // With a single minute the index has already been clamped to 0, so this returns the left
        // edge and avoids dividing by zero.
        if (mTotalMinNum == 1)
            return mMinLineRect.left + mMinLineRect.width() * index;
        return mMinLineRect.left + (mMinLineRect.width() * index) / (mTotalMinNum - 1);
    }

    /**
     * 根据分时数据索引得到横坐标
     * 
     * @param index 分时数据索引，从0开始
     * @return
     */
    private int getXFromMinLineIndex(int index)
    {
        // Minute records are assumed to line up one to one with trading minutes from the first
        // one.
        return getXFromTimeIndex(index);
    }

    /**
     * 得到显示的最大价格和最小价格，使昨结尽量处于中间
     * 
     * @param cmd
     */
    private void getMaxMinPrice(MinLineCommodityData cmd)
    {
        // This starts from the day's high and low, each stretched to include yesterday's balance.
        // getBothSidesMark later rounds the span and re-centres it.
        if (cmd.quote != null)
        {
            mMaxPrice = 0;
            mMinPrice = 0;

            if (cmd.quote.highPrice < cmd.quote.yesterBalancePrice)
                mMaxPrice = cmd.quote.yesterBalancePrice;
            else
                mMaxPrice = cmd.quote.highPrice;

            // A maximum near zero means no usable prices, so the range stays at 0 to 0 and
            // getYFromPrice puts everything on the bottom row.
            if (mMaxPrice < 0.001f)
                return;

            // 最低价和昨结比较，取小
            if (cmd.quote.lowPrice > cmd.quote.yesterBalancePrice)
                mMinPrice = cmd.quote.yesterBalancePrice;
            else
                mMinPrice = cmd.quote.lowPrice;

            // 最小上下浮动范围，3位精度时固定为0.0055
            float extraEveryAxis = 0.0055f;
            // Each side must extend at least this far from yesterday's price: 0.0055 at precision
            // 3, otherwise one thousandth of the balance. For example, a balance of 3500 gives
            // 3.5.
            if (cmd.commodityProperty != null && cmd.commodityProperty.getPrecision() == 3)
                extraEveryAxis = 0.0055f;
            else
                extraEveryAxis = cmd.quote.yesterBalancePrice / 1000.0f;

            // Without a high or a low, the range runs from 0 to twice yesterday's price, which
            // puts yesterday in the middle.
            if (cmd.quote.highPrice == 0 && cmd.quote.lowPrice == 0)
            {
                mMinPrice = 0;
                mMaxPrice = cmd.quote.yesterBalancePrice * 2;
            }
            else
            {
                float tmpHigh = 0;
                float tmpLow = 0;
                float yesterDay = cmd.quote.yesterBalancePrice;
                // A side counts as a real move only when it reaches the minimum extension;
                // otherwise that side is padded and its move stays 0.
                if (cmd.quote.highPrice - yesterDay >= extraEveryAxis)
                {
                    mMaxPrice = cmd.quote.highPrice;
                    tmpHigh = cmd.quote.highPrice - yesterDay;
                }
                else
                {
                    mMaxPrice = yesterDay + extraEveryAxis;
                }
                if (yesterDay - cmd.quote.lowPrice >= extraEveryAxis)
                {
                    mMinPrice = cmd.quote.lowPrice;
                    tmpLow = yesterDay - cmd.quote.lowPrice;
                }
                else
                {
                    mMinPrice = yesterDay - extraEveryAxis;
                }
                // 取上下较大的偏离，使昨结居中
                if (tmpHigh > tmpLow)
                    mMinPrice = yesterDay - tmpHigh;
                if (tmpHigh < tmpLow)
                    mMaxPrice = yesterDay + tmpLow;
            }

        }
    }

    /**
     * 根据实际价格计算得到绘制的纵坐标信息
     * 
     * @param price
     * @return
     */
    private int getYFromPrice(float price)
    {
        // A flat range cannot be scaled, so every price goes on the chart's bottom row.
        if (mMaxPrice == mMinPrice)
            return mMinLineRect.top + mMinLineRect.height() - 1;

        // This is a linear map in which higher prices get smaller y. For example, top 50, height
        // 300 and range 97 to 103 put 100 at 50+300-150 = 200.
        int tmp = (int) ((price - mMinPrice) * mMinLineRect.height() / (mMaxPrice - mMinPrice));
        return mMinLineRect.top + mMinLineRect.height() - tmp;
    }

    /**
     * 根据实际量计算得到绘制的纵坐标信息
     * 
     * @param volume
     * @return
     */
    private int getYFromVolume(long volume)
    {
        // 没有成交量时返回底部
        if (mMaxVolume <= 0)
            return mVolumeRect.top + mVolumeRect.height() - 1;

        // Scaling by height-1 puts the largest volume at the top row and zero at bottom-1. For
        // example, with height 101 and a maximum of 1000, a volume of 500 sits 50 px above
        // bottom-1.
        int tmp = (int) ((double) volume * (mVolumeRect.height() - 1) / mMaxVolume);
        return mVolumeRect.top + mVolumeRect.height() - 1 - tmp;
    }

    /**
     * 根据委托量计算得到绘制在mVolumeRect内的纵坐标信息
     * 
     * @param reserveCount
     * @return
     */
    private int getYFromReserve(int reserveCount)
    {
        // A zero reserve, or no positive maximum, goes to the bottom row; any other value maps
        // linearly between the widened minimum and maximum.
        if (mMaxReserveCount > 0 && reserveCount != 0)
        {
            int tmp = (int) ((double) (reserveCount - mMinReserveCount) * (mVolumeRect.height() - 1) / (double) (mMaxReserveCount - mMinReserveCount));
            return mVolumeRect.top + mVolumeRect.height() - 1 - tmp;
        }
        else
            return mVolumeRect.top + mVolumeRect.height() - 1;
    }

    /**
     * 根据x坐标值返回显示数据点的索引
     * 
     * @param x 横坐标
     * @return 分时数据索引
     */
    private int getMinLineIndexFromX(int x)
    {
        // This is the inverse of getXFromTimeIndex plus one, except at the left edge, clamped to
        // N-1. For example, a width of 480, 241 minutes and an offset of 240 give 240*240/480+1 =
        // 121.
        if (mTotalMinNum == 0)
            return 0;
        if (x - mMinLineRect.left == 0)
            return 0;
        if ((x - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1 <= mTotalMinNum - 1)
        {
            return (x - mMinLineRect.left) * (mTotalMinNum - 1) / mMinLineRect.width() + 1;
        }
        else
        {
            return mTotalMinNum - 1;
        }
    }

    /**
     * 触摸事件，处理买卖档位的按下与抬起，以及长按后的滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            // Releasing after pressing a buy or sell level passes that level's price to mActivity.
            // Clearing the flag first means the redraw drops the highlight. A release also ends
            // long-press tracking.
            case MotionEvent.ACTION_UP:
                mIsLongPress = false;
                if (mIsDownOnBSDataRect)
                {
                    mIsDownOnBSDataRect = false;
                    mActivity.setPriceForFlashBS(mSelectPrice);
                    drawCache();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (mBuySellRect != null)
                {
                    // getEveryBSIndex returns -1 when the point is between levels, and then
                    // nothing is highlighted.
                    if (mBuySellRect.contains((int) event.getX(), (int) event.getY()))
                    {
                        int level = mDrawDetailTable.getEveryBSIndex(event.getX(), event.getY());
                        if (level != -1)
                        {
                            mIsDownOnBSDataRect = true;
                            mHighLightRect = mDrawDetailTable.getEveryBSRect(level);
                            mSelectPrice = mDrawDetailTable.getEveryBSPrice(level);
                            // 点击到买卖区
                            drawCache();
                            invalidate();
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only drag the crosshair after onLongPress has set the flag, so an ordinary
                // swipe leaves it alone.
                if (mIsLongPress)
                    scroll(event);
                break;
        }
        // Every event is also passed to the superclass, including those handled above.
        return super.onTouchEvent(event);
    }

    /**
     * 单击图表区域切换十字光标的显示
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Taps on the title or the table (above its bottom edge in portrait, right of its left
        // edge in landscape) do not toggle the crosshair.
        if (mDetailTableRect == null || mTitleRect == null)
            return false;
        if (!mIsH)
        {
            if ((int) e.getY() <= mDetailTableRect.bottom)
            {
                return super.onSingleTapUp(e);
            }
        }
        else
        {
            if ((int) e.getX() >= mDetailTableRect.left)
            {
                return super.onSingleTapUp(e);
            }
        }
        if (!mIsCursorShow)
        {
            mIsCursorShow = true;
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
            mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        }
        else
            mIsCursorShow = false;
        // dataType -1 matches none of the update codes, so this only repaints the cache. The grid
        // is rebuilt only if its lists are empty.
        this.invalidateView(mCommodityData, -1);
        return super.onSingleTapUp(e);
    }

    /**
     * 长按
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        if (mDetailTableRect == null || mTitleRect == null)
            return;
        if (!mIsH)
        {
            if ((int) e.getY() <= mDetailTableRect.bottom)
            {
                return;
            }
        }
        else
        {
            if ((int) e.getX() >= mDetailTableRect.left)
            {
                return;
            }
        }
        // A long press shows the crosshair and keeps tracking moves until the next ACTION_UP.
        mIsLongPress = true;
        mIsCursorShow = true;
        mTouchX = (int) e.getX();
        mTouchY = (int) e.getY();
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        this.invalidateView(mCommodityData, -1);
        return;
    }

    /**
     * 长按后滑动，光标跟随移动
     */
    private void scroll(MotionEvent e)
    {
        // Negative x is ignored; any other x becomes a minute index, which paintCursorAndLabel
        // clamps to the data received.
        if (e.getX() < 0)
            return;

        if (mIsCursorShow)
        {
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
        }
        else
        {
            mIsCursorShow = true;
            mTouchX = (int) e.getX();
            mTouchY = (int) e.getY();
        }
        // Both branches set the touch point, so the index is always computed from the latest move.
        mCursorXToIndex = getMinLineIndexFromX(mTouchX);
        this.invalidateView(mCommodityData, -1);
    }

    /**
     * 清空表格线、时间坐标和总分钟数
     */
    public void clearTimeAndMark()
    {
        // 重新初始化，防止原有的线出现
        mGridLines.clear();
        // With both lists empty, the next invalidateView rebuilds the grid and the time axis from
        // the current data.
        mTimeTexts.clear();
        mTotalMinNum = 0;
    }

    /**
     * 依据最新行情设置各区域的数据信息，然后重绘界面
     * 
     * @param cmd
     * @param dataType
     */
    public synchronized void invalidateView(MinLineCommodityData cmd, int dataType)
    {
        // Nothing can be drawn until the cache canvas exists, so early calls are dropped without
        // storing the data.
        if (mCacheCanvas == null)
            return;

        mCommodityData = cmd;

        // The data is stored before this check, so a market type of -1 still replaces
        // mCommodityData but skips the layout and drawing.
        if (mCommodityData.commodityMarketData.marketType == -1)
            return;

        synchronized (mCommodityData)
        {
            // The layout is computed only while a rectangle is missing; once all of them exist
            // they are reused on later calls.
            if (mMainRect == null || (mMainRect != null && (mTitleRect == null || mDetailTableRect == null
                    || mMinLineRect == null || mVolumeRect == null)) || mLabelRect == null)
            {
                getEveryRect();
                if (mMainRect == null || mTitleRect == null || mDetailTableRect == null
                        || mMinLineRect == null || mVolumeRect == null || mLabelRect == null)
                {
                    return;
                }
            }

            // Five buy and sell levels are shown, or one level for market types 3 and 5, matching
            // the two-row buy and sell area laid out for them.
            int buySellNum = 5;
            if (mCommodityData.commodityMarketData.marketType == 3
                    || mCommodityData.commodityMarketData.marketType == 5)
                buySellNum = 1;

            if (dataType == QUOTE_DATA || dataType == BILL_DATA || dataType == 100 || dataType == 0)
            {
                mDrawDetailTable.setQuoteTexts(mQuoteRect, mCommodityData.quote, mCommodityData.commodityMarketData.marketType, mCommodityData.commodityProperty.getPrecision());
                mDrawDetailTable.setBillTexts(mBillRect, mCommodityData.quote, mCommodityData.billDataList, mCommodityData.commodityProperty.getPrecision());
                mDrawDetailTable.setBuySellTexts(mBuySellRect, mCommodityData.quote, mCommodityData.commodityProperty.getPrecision(), buySellNum);
            }

            // The grid is built lazily: after the first success it is rebuilt only once
            // clearTimeAndMark or an early return has emptied the lists.
            if (mGridLines.size() <= 0 || mTimeTexts.size() <= 0)
                getGridAndTimeData();

            if (dataType == MIN_LINE_DATA || dataType == BILL_DATA || dataType == 100)
            {
                // 坐标轴数据
                getBothSidesMark();
            }
            if (dataType == MIN_LINE_DATA || dataType == 100)
            {
                // 形成趋势图
                getTraceData();
            }
        }
        drawCache();
        // postInvalidate schedules onDraw, which copies the freshly painted cache, and it can be
        // called off the UI thread.
        postInvalidate();
    }

    /**
     * This paints the whole view in layers, each over the previous one: background, title and
     * table, grid and labels, traces, and finally the crosshair.
     */
    private void drawCache()
    {
        if (mMainRect == null || mTitleRect == null || mDetailTableRect == null || mMinLineRect == null
                || mVolumeRect == null || mLabelRect == null || mCacheCanvas == null)
            return;
        // 总区域背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        mCacheCanvas.drawRect(mMainRect, mPaint);
        // 标题和报价表背景
        paintSlideAreaBack(mCacheCanvas);
        // 名称和代码
        paintTitle(mCacheCanvas);
        // 按下的买卖档位高亮
        if (mIsDownOnBSDataRect)
            paintHighLight(mCacheCanvas);

        paintDetailTable(mCacheCanvas);

        // 表格线和坐标文字
        paintGrid(mCacheCanvas);
        // 分时线、均价线、委托线和成交量
        paintTrace(mCacheCanvas);
        // 十字光标和标签
        if (mIsCursorShow)
            paintCursorAndLabel(mCacheCanvas);
    }
}
