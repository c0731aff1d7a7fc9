/*
 * Draws the reserveCount of each shown bar as one line. The base makePaintData first calls
 * getMarkAndDot, which sets the range and the two axis labels. This class's makePaintData then
 * maps each bar from begin to end to a point with that range. paint draws the base labels and
 * guide lines, then joins the points.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * Order (reserve) pane: the reserveCount of each shown bar as a line between the smallest and the
 * largest shown reserve.
 */
public class Order extends IndicatorBase {
    /**
     * Holds one point per shown bar at index i - begin; it is set only when makePaintData gets
     * bars.
     */
    private PointPaintUnit[] mOrderLine;

    public Order(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        mPaint.setColor(mColor.clReserve);
        // mOrderLine is filled here because the early return above stops paint whenever
        // makePaintData had no bars.
        for (int i = 1; i < mOrderLine.length; i++) {
            canvas.drawLine(mOrderLine[i - 1].x, mOrderLine[i - 1].y, mOrderLine[i].x, mOrderLine[i].y, mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] data, Rect rect) {
        super.makePaintData(data, rect);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        float ratio = mIndicatorParams.getRatio();
        // Pixels per unit of reserve. The top mFontHeight pixels stay free, so the largest value
        // lands at rect.top + mFontHeight and the smallest at rect.bottom.
        float valueY = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        mOrderLine = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
        // Each point sits in the middle of its bar's slot; with ratio 8 the x offsets are 4, 12,
        // 20 and so on.
        float valueX = mRect.left + ratio / 2;
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
            PointPaintUnit point = new PointPaintUnit();
            point.x = valueX;
            point.y = mRect.top + mFontHeight + (mPaintMaxValue - mKLineData[i].reserveCount) * valueY;
            mOrderLine[i - mIndicatorParams.begin] = point;
            valueX += ratio;
        }
    }

    @Override
    protected void getMarkAndDot(int precision) {
        // The infinities let the first shown bar set both bounds.
        mPaintMaxValue = Float.NEGATIVE_INFINITY;
        mPaintMinValue = Float.POSITIVE_INFINITY;
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
            mPaintMaxValue = Math.max(mPaintMaxValue, mKLineData[i].reserveCount);
            mPaintMinValue = Math.min(mPaintMinValue, mKLineData[i].reserveCount);
        }
        // A flat range is widened by half on each side, which keeps valueY finite; a constant
        // reserve of 100 gives 50..150.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue -= mPaintMinValue / 2;
            mPaintMaxValue += mPaintMaxValue / 2;
            // An all-zero reserve would still give 0..0, so the top is forced to 2.
            if (mPaintMaxValue == 0) {
                mPaintMaxValue = 2;
            }
        }
        TextPaintUnit bottom = new TextPaintUnit();
        // These labels use StrConvertTool.formatBigNumber rather than the precision argument.
        bottom.text = StrConvertTool.formatBigNumber(mPaintMinValue);
        bottom.color = mColor.clNumber;
        // Each label is right-aligned so that it ends at the pane's left edge; the bottom one sits
        // on rect.bottom and the top one just below the first text row.
        bottom.x = mRect.left - mPaint.measureText(bottom.text);
        bottom.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = bottom;
        TextPaintUnit top = new TextPaintUnit();
        top.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
        top.color = mColor.clNumber;
        top.x = mRect.left - mPaint.measureText(top.text);
        top.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = top;
    }
}
