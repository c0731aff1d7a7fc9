/*
 * Draws one commodity's trade-by-trade records as a paged table with several column groups per
 * page. Each group shows time, price and per-trade volume with a direction arrow. invalidateView
 * is the entry point: it stores the data, computes the rects and the page's rows and columns on
 * first use, finds which record sequence numbers belong to the current page, then paints the
 * title, grid and rows onto the inherited cache canvas and posts a redraw. onDraw only copies that
 * cache bitmap to the screen. Vertical flings change the page number and rerun the same page
 * calculation; when the page needs records older than those held, initPageInfo passes the missing
 * range to the fragment's askBill.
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
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class BillDetailView extends BaseView {
    private final String TAG = "BillDetailView";


    /**
     * Last data passed to invalidateView; both the paging and the painting read it.
     */
    private BillDetailCommodityData mCommodityData;
    private Rect mMainRect;
    /**
     * Title strip, inset 1dp on each side and one title font height tall.
     */
    private Rect mTitleRect;
    /**
     * Table area from the title strip to the bottom; its first title-font-height band is the
     * header row.
     */
    private Rect mBillRect;
    /**
     * List order is the left-to-right order inside each column group, and only fields marked
     * visible add to a group's width.
     */
    private List<BillFieldInfo> mFieldInfoList = new ArrayList<BillFieldInfo>();
    /**
     * Together with mEndNum, an inclusive range of 1-based record numbers; both zero means no page
     * has been chosen yet, which initPageInfo treats as a first load.
     */
    private int mStartNum = 0; //当前页的开始fingCode
    private int mEndNum = 0; //当前页的结束fingCode
    private int mTotalPages = 0; //总页数
    /**
     * 1-based page number, reset to 0 when there is nothing to page.
     */
    private int mCurPageNo = 0; //当前页
    private int mPageRows = 0; //每页的行数
    private int mPageColumns = 0; //每页的列数
    /**
     * -1 means not yet computed; otherwise the factor that stretches the field widths so that
     * mPageColumns groups fill the table width exactly.
     */
    private float mZoomRate = -1; //列宽缩放比率
    private int mVGap;

    private Paint mTitlePaint;
    private Paint.FontMetrics mTitleFontMetrics;
    private int mTitleFontHeight;


    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    private int mFontHeight;

    /**
     * Visible fields are time, price and current amount at 60, 50 and 45 dp, so one column group
     * is 155dp wide before scaling.
     */
    public BillDetailView(Context context, Fragment fragment) {
        super(context, fragment);
        mVGap = DisplayUtil.dip2px(context, 1f);

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
        mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 15f));
        mTitleFontMetrics = mTitlePaint.getFontMetrics();
        // Used as the title strip height and the header row height.
        mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10f));
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);

        mFieldInfoList.add(new BillFieldInfo(context.getString(R.string.hq_Time), true, DisplayUtil.dip2px(context, 60f)));
        mFieldInfoList.add(new BillFieldInfo(context.getString(R.string.hq_Price), true, DisplayUtil.dip2px(context, 50f)));
        mFieldInfoList.add(new BillFieldInfo(context.getString(R.string.hq_CurAmount), true, DisplayUtil.dip2px(context, 45f)));
        mFieldInfoList.add(new BillFieldInfo(context.getString(R.string.hq_OpenAmount), false, DisplayUtil.dip2px(context, 40f)));
        mFieldInfoList.add(new BillFieldInfo(context.getString(R.string.hq_CloseAmount), false, DisplayUtil.dip2px(context, 40f)));
    }

    /**
     * Only calls the base class; the paints, row gap and field list are set up only by the other
     * constructor.
     */
    public BillDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rects exist only after invalidateView has run, so before that no cache content of
        // this view is copied.
        if (mTitleRect == null || mBillRect == null) {
            return;
        }

        canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
    }

    private void getEveryRect() {
        // Built from the current view size and only while the rects are null, so later size
        // changes keep these rects.
        mMainRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        mTitleRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 1f), mMainRect.top, mMainRect.right - DisplayUtil.dip2px(mContext, 1f), mMainRect.top + mTitleFontHeight);
        mBillRect = new Rect(mMainRect.left + DisplayUtil.dip2px(mContext, 1f), mTitleRect.bottom, mMainRect.right - DisplayUtil.dip2px(mContext, 1f), mMainRect.bottom);
    }

    /**
     * 计算每页显示成交数据的列数
     */
    private void calculateColsOfPage() {
        int itemWidth = 0;
        for (int i = 0; i < mFieldInfoList.size(); i++) {
            if (mFieldInfoList.get(i).isVisible()) {
                itemWidth += mFieldInfoList.get(i).getWidth();
            }
        }

        // Integer division drops leftover width, which the zoom rate spreads over the groups.
        // Example: 310px groups in a 700px table give 2 columns and a zoom of 700/620, about 1.13.
        mPageColumns = mBillRect.width() / itemWidth;
        mZoomRate = (float) mBillRect.width() / (float) (mPageColumns * itemWidth);
    }

    /**
     * 计算每页显示成交数据的行数
     */
    private void calculateRowsOfPage() {
        // The header row is subtracted first, and each data row takes one font height plus the 1dp
        // gap.
        mPageRows = (mBillRect.height() - mTitleFontHeight) / (mFontHeight + mVGap);
    }

    /**
     * 初始化页面信息，例如总页数，当前页数，开始的fingCode和结束的fingCode，然后根据条件判断是否需要请求新的数据
     *
     * @return 如果本地传入的成交数据够填充显示的页面则返回true，否则返回false
     */
    private boolean initPageInfo() {
        // With nothing to page, only the page counters reset; mStartNum and mEndNum keep their old
        // values.
        if (mCommodityData == null || mCommodityData.detailPageBillDataList == null || mPageRows == 0 || mPageColumns == 0) {
            mTotalPages = 0;
            mCurPageNo = 0;
            return false;
        }

        int size = mCommodityData.detailPageBillDataList.size();
        if (size <= 0) {
            mTotalPages = 0;
            mCurPageNo = 0;
            return false;
        }

        // Record num is used as a 1-based sequence number: the last record's num is the total
        // count, and later a record's list index is its num minus the first record's num.
        long totalNum = mCommodityData.detailPageBillDataList.get(size - 1).num;
        // Ceiling division. Example: 250 records at 40 per page give 6 remainder 10, so 7 pages.
        int totalColNum = (int) totalNum / (mPageRows * mPageColumns);
        if (totalNum % (mPageRows * mPageColumns) != 0) {
            totalColNum++;
        }

        //首次加载或当前页不再有效时跳到最后一页
        if ((mStartNum == 0 && mEndNum == 0) || (totalColNum != mTotalPages && mCurPageNo == mTotalPages) || (totalColNum < mTotalPages && mCurPageNo >= totalColNum)) {
            mTotalPages = totalColNum;
            mCurPageNo = totalColNum;
            // Example: page 7 at 40 per page gives start 240, then 241 after the +1 below, and end
            // 250.
            mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
            if (mStartNum < 0) {
                mStartNum = 0;
            }
            mEndNum = (int) totalNum;
            mStartNum += 1;
        } else {
            //总页数有变化
            if (totalColNum < mTotalPages && mCurPageNo < totalColNum) {
                mTotalPages = totalColNum;
                mEndNum = (int) totalNum;
                mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
                if (mStartNum < 0) {
                    mStartNum = 0;
                }
                mStartNum += 1;
            } else {
                // Normal case. Example: page 3 at 40 per page gives 81 to 120, with the end capped
                // at the total count.
                mTotalPages = totalColNum;
                mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
                mEndNum = mCurPageNo * mPageRows * mPageColumns;
                if (mEndNum > totalNum) {
                    mEndNum = (int) totalNum;
                }
                mStartNum += 1;
            }
        }

        // The page begins before the first record held locally, so the fragment is given the range
        // from mStartNum to that first num and no redraw is requested here.
        if (mStartNum < mCommodityData.detailPageBillDataList.get(0).num) {
            ((BillDetailFragment) mFragment).askBill(mStartNum, mCommodityData.detailPageBillDataList.get(0).num);
            return false;
        }

        return true;
    }

    /**
     * 绘制title和表头
     */
    private void paintTitle(Canvas canvas) {
        CommodityPropertyResponseVO.CommodityProperty comProperty = mCommodityData.commodityProperty;
        String title = "";
        if (comProperty != null) {
            String comName = comProperty.commodityName;
            title += comName + " " + comProperty.commodityID;
            float textSize = mTitlePaint.getTextSize();
            // Shrinks the title by 1px steps, re-measured each pass, until the name and id leave
            // room for four "中" widths.
            while (mTitlePaint.measureText(title) > mTitleRect.width() - mTitlePaint.measureText("中") * 4) {
                textSize -= 1;
                mTitlePaint.setTextSize(textSize);
            }

            // The title metrics now follow the shrunk size and are reused for the header band,
            // header baseline and first data row, while the rects and row count keep the size from
            // construction.
            mTitleFontMetrics = mTitlePaint.getFontMetrics();
            mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);

            // Baseline that centres one title font height inside the title strip.
            float tY = mTitleFontHeight + (mTitleRect.height() - mTitleFontHeight) / 2 - mTitleFontMetrics.bottom;
            mTitlePaint.setColor(mColor.clTitle);
            canvas.drawText(title, mBillRect.left, tY, mTitlePaint);

            // Page indicator, right-aligned to the table's right edge on the same baseline.
            String PageTitle = mContext.getString(R.string.hq_PagePrefix) + mCurPageNo + "/" + mTotalPages + mContext.getString(R.string.hq_TotalPageSuffix);
            mTitlePaint.setColor(mColor.clPageNumber);
            canvas.drawText(PageTitle, mBillRect.right - mTitlePaint.measureText(PageTitle), tY, mTitlePaint);

            mTitlePaint.setColor(mColor.clDivider);
            mTitlePaint.setStyle(Paint.Style.STROKE);
            // Grid lines follow: the table border, vertical separators between column groups and
            // the line under the header row.
            mTitlePaint.setAntiAlias(false);
            canvas.drawRect(mBillRect, mTitlePaint);
            // Separator i sits at i times the integer group width from the table's left edge.
            for (int i = 1; i < mPageColumns; i++) {
                canvas.drawLine(mBillRect.left + mBillRect.width() / mPageColumns * i, mBillRect.top, mBillRect.left + mBillRect.width() / mPageColumns * i, mBillRect.bottom, mTitlePaint);
            }
            canvas.drawLine(mBillRect.left, mBillRect.top + mTitleFontHeight, mBillRect.right, mBillRect.top + mTitleFontHeight, mTitlePaint);

            mTitlePaint.setStyle(Paint.Style.FILL);
            mTitlePaint.setAntiAlias(true);
            mTitlePaint.setColor(mColor.clItem);
            mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 15f));
            // Each header is right-aligned to the scaled right edge of its field; the compound +=
            // truncates the float offset to int.
            int every_col_x = 0;
            int start_x = 0;
            for (int i = 0; i < mPageColumns; i++) {
                start_x = mBillRect.left + mBillRect.width() / mPageColumns * i;
                every_col_x = start_x;
                for (int j = 0; j < mFieldInfoList.size(); j++) {
                    if (mFieldInfoList.get(j).isVisible()) {
                        every_col_x += mFieldInfoList.get(j).getWidth() * mZoomRate;
                        String FieldTitle = mFieldInfoList.get(j).getName();
                        int tW = (int) mTitlePaint.measureText(FieldTitle);
                        canvas.drawText(FieldTitle, every_col_x - tW, mBillRect.top - mTitleFontMetrics.top, mTitlePaint);
                    }
                }
            }
        }

    }

    /**
     * 绘制成交数据
     */
    private void paintBillData(Canvas canvas) {
        // Pages with no quote, no records or zero rows or columns draw no rows; the title and grid
        // are already painted.
        if (mCommodityData == null || mCommodityData.quote == null || mCommodityData.detailPageBillDataList == null || mCommodityData.detailPageBillDataList.size() == 0 || mPageRows == 0 || mPageColumns == 0) {
            return;
        }

        int d = 0;
        int status = -1;
        CommodityPropertyResponseVO.CommodityProperty comProperty = mCommodityData.commodityProperty;
        if (comProperty != null) {
            // Precision drives price formatting; status 2 or 3 suppresses the direction arrows.
            d = comProperty.getPrecision();
            status = comProperty.status;
        }

        int start_x = 0;
        int start_y = 0;
        // Bottom of the first data row: header band, gap, 2px and one font height; text is drawn
        // at this bottom minus the font's bottom metric.
        int text_y = mBillRect.top + mTitleFontHeight + mVGap + 2 + mFontHeight;

        //开始绘制的index
        int start_index = 0;
        //结束绘制的index
        int end_index = 0;
        String numString = null;
        BillDataResponseVO.BillData billData = null;
        BillDataResponseVO.BillData preBillData = null;
        int every_col_x = 0;

        //当前页开始的fingCode在本地数据中的下标
        if (mStartNum - mCommodityData.detailPageBillDataList.get(0).num >= 0) {
            start_index = mStartNum - mCommodityData.detailPageBillDataList.get(0).num;
        } else {
            start_index = 0;
        }

        // Same span as the number range, e.g. 241 to 250 gives indices 40 to 49, clamped to the
        // list's last index.
        end_index = start_index + mEndNum - mStartNum;
        //判断end_index是否已经到达detailPageBillDataList的边界
        if (end_index >= mCommodityData.detailPageBillDataList.size()) {
            end_index = mCommodityData.detailPageBillDataList.size() - 1;
        }
        for (int i = start_index; i <= end_index; i++) {
            // The k-th record on the page goes to column group k / mPageRows. With 20 rows, the
            // 25th record starts group 1, and each group restarts at the top row.
            start_x = mBillRect.left + mBillRect.width() / mPageColumns * ((i - start_index) / mPageRows);
            if ((i - start_index) % mPageRows == 0) {
                start_y = text_y;
            }

            // The previous list element supplies the earlier cumulative volume and quotes; index 0
            // has none.
            if (i > 0) {
                preBillData = mCommodityData.detailPageBillDataList.elementAt(i - 1);
            } else {
                preBillData = null;
            }
            billData = mCommodityData.detailPageBillDataList.elementAt(i);

            every_col_x = start_x;
            for (int j = 0; j < mFieldInfoList.size(); j++) {
                BillFieldInfo billFieldInfo = mFieldInfoList.get(j);
                if (billFieldInfo.isVisible()) {
                    if (billFieldInfo.getName().equals(mContext.getString(R.string.hq_Time))) {
                        // tradeTime is an HHMMSS integer, so 93005 is padded to "093005" and shown
                        // as "09:30:05".
                        String timeText = String.valueOf(billData.tradeTime);
                        while (timeText.length() < 6) {
                            timeText = "0" + timeText;
                        }
                        timeText = String.format("%s:%s:%s", timeText.substring(0, 2), timeText.substring(2, 4), timeText.substring(4, 6));
                        mPaint.setColor(mColor.clNumber);
                        every_col_x += billFieldInfo.getWidth() * mZoomRate;
                        float textWidth = mPaint.measureText(timeText);
                        canvas.drawText(timeText, every_col_x - textWidth, start_y - mFontMetrics.bottom, mPaint);
                    } else if (billFieldInfo.getName().equals(mContext.getString(R.string.hq_Price))) {
                        numString = CommonUtils.FloatToString(billData.curPrice, d);
                        // Colour compares the trade price with the quote's yesterday balance
                        // price.
                        if (billData.curPrice > mCommodityData.quote.yesterBalancePrice) {
                            mPaint.setColor(mColor.clIncrease);
                        } else if (billData.curPrice < mCommodityData.quote.yesterBalancePrice) {
                            mPaint.setColor(mColor.clDecrease);
                        } else {
                            mPaint.setColor(mColor.clEqual);
                        }

                        every_col_x += billFieldInfo.getWidth() * mZoomRate;
                        float w = mPaint.measureText(numString);
                        canvas.drawText(numString, every_col_x - w, start_y - mFontMetrics.bottom, mPaint);
                    } else if (billFieldInfo.getName().equals(mContext.getString(R.string.hq_CurAmount))) {
                        if (preBillData == null) {
                            numString = String.valueOf(billData.totalAmount);
                        } else {
                            // Per-trade volume is the difference of cumulative totals; the first
                            // list element shows its raw cumulative total.
                            numString = String.valueOf((int) (billData.totalAmount-preBillData.totalAmount)) ;
                        }
                        mPaint.setColor(mColor.clVolume);
                        // Leaves room for one arrow and the gap right of the number; the arrow is
                        // drawn starting at this x.
                        every_col_x += billFieldInfo.getWidth() * mZoomRate - mPaint.measureText("↑") - mVGap;
                        float w = mPaint.measureText(numString);
                        canvas.drawText(numString, every_col_x - w, start_y - mFontMetrics.bottom, mPaint);

                        if (status != 2 && status != 3) {
                            int changeType = 0;//0--up;1--down;2--equal
                            if (preBillData == null) {
                                changeType = 2;
                            } else if (preBillData.buyPrice <= 0.001f) {
                                changeType = 1;
                            } else {
                                // At or above the previous sell price is up, at or below the
                                // previous buy price is down. Between them the nearer side wins,
                                // compared on distances times 1000 truncated to int: buy 10.0,
                                // sell 10.5 and price 10.1 give roughly 400 against 100, so down.
                                if (billData.curPrice >= preBillData.sellPrice) {
                                    changeType = 0;
                                } else if (billData.curPrice <= preBillData.buyPrice) {
                                    changeType = 1;
                                } else {
                                    float sellA = (int) ((preBillData.sellPrice - billData.curPrice) * 1000);
                                    float buyA = (int) ((billData.curPrice - preBillData.buyPrice) * 1000);
                                    if (sellA < buyA) {
                                        changeType = 0;
                                    } else if (sellA > buyA) {
                                        changeType = 1;
                                    } else {
                                        changeType = 2;
                                    }
                                }
                            }


                            String icon;
                            if (changeType == 0) {
                                icon = "↑";
                                mPaint.setColor(mColor.clIncrease);
                            } else if (changeType == 1) {
                                icon = "↓";
                                mPaint.setColor(mColor.clDecrease);
                            } else {
                                icon = "-";
                                mPaint.setColor(mColor.clEqual);
                            }
                            canvas.drawText(icon, every_col_x, start_y - mFontMetrics.bottom, mPaint);
                        }
                    } else if (billFieldInfo.getName().equals(mContext.getString(R.string.hq_OpenAmount))) {
                        numString = String.valueOf(billData.openAmount);
                        every_col_x += billFieldInfo.getWidth() * mZoomRate;
                        mPaint.setColor(mColor.clNumber);
                        float w = mPaint.measureText(numString);
                        canvas.drawText(numString, every_col_x - w, start_y - mFontMetrics.bottom, mPaint);
                    } else if (billFieldInfo.getName().equals(mContext.getString(R.string.hq_CloseAmount))) {
                        numString = String.valueOf(billData.closeAmount);
                        every_col_x += billFieldInfo.getWidth() * mZoomRate;
                        mPaint.setColor(mColor.clNumber);
                        float w = mPaint.measureText(numString);
                        canvas.drawText(numString, every_col_x - w, start_y - mFontMetrics.bottom, mPaint);
                    }
                }
            }

            // Moves to the next row in the same column group.
            start_y += mFontHeight + mVGap;
        }
    }

    /**
     * Only flings more vertical than horizontal page the table, and only with over one page. An
     * upward fling (negative velocityY) goes to the next page, a downward one to the previous
     * page, and the first and last pages stop there.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mPageRows == 0 || mPageColumns == 0) {
            return false;
        }
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            return false;
        }
        if (mTotalPages <= 1) {
            return false;
        }
        if (velocityY < 0 && mCurPageNo == mTotalPages) {
            return false;
        }

        if (velocityY > 0 && mCurPageNo == 1) {
            return false;
        }

        if (velocityY < 0) {
            mCurPageNo += 1;
        } else {
            mCurPageNo -= 1;
        }

        // Redraws only when the page's records are held locally; otherwise initPageInfo has
        // already passed the missing range to the fragment.
        if (initPageInfo()) {
            invalidateView(mCommodityData);
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Does nothing until the base view has a cache canvas. Rects, columns, zoom and rows are
     * computed only while unset, so later calls reuse them.
     */
    public void invalidateView(BillDetailCommodityData detailCommodityData) {
        if (mCacheCanvas == null) {
            return;
        }

        mCommodityData = detailCommodityData;

        if (mTitleRect == null || mBillRect == null) {
            getEveryRect();
        }

        if (mPageColumns == 0 || mZoomRate == -1) {
            calculateColsOfPage();
        }

        if (mPageRows == 0) {
            calculateRowsOfPage();
        }

        // Its result is ignored here, so the cache is repainted even while older records are still
        // being asked for.
        initPageInfo();

        drawCache();
        this.postInvalidate();
    }

    /**
     * Repaints the whole cache: background, then title and grid, then rows, so the rows draw over
     * the grid.
     */
    private void drawCache() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor.clBackGround);
        mCacheCanvas.drawRect(mMainRect, mPaint);

        paintTitle(mCacheCanvas);
        paintBillData(mCacheCanvas);
    }

    /**
     * The name also selects how paintBillData renders each field, since it is compared with the
     * resource strings there.
     */
    public class BillFieldInfo {
        private String name;
        private boolean visible;
        private int width;

        public BillFieldInfo(String name, boolean visible, int width) {

            this.name = name;
            this.visible = visible;
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public boolean isVisible() {
            return visible;
        }

        public int getWidth() {
            return width;
        }
    }

}
