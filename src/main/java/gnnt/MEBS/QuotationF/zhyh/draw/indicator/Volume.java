/*
 * Draws a volume histogram for the visible window of K-line bars. makePaintData turns each bar
 * from begin to end into a filled rectangle scaled against the range that getMarkAndDot sets,
 * which runs from 0 to the window's largest totalAmount. paint then draws the stored rectangles in
 * order. getMarkAndDot also places the two axis labels: "0" at the bottom and the formatted
 * maximum at the top.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * Volume pane: one bar of totalAmount per shown bar, from 0 up to the largest shown volume; rising
 * bars take the up colour, falling bars the down colour.
 */
public class Volume extends IndicatorBase {
    private BeeLinePaintUnit[] mVolumeBars;

    public Volume(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (BeeLinePaintUnit bar : mVolumeBars) {
            mPaint.setColor(bar.color);
            canvas.drawRect(bar.startX, bar.startY, bar.endX, bar.endY, mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] data, Rect rect) {
        super.makePaintData(data, rect);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        float ratio = mIndicatorParams.getRatio();
        // Half-width of a bar is a third of the bar spacing, with a floor of 0.5 px, so each bar
        // fills two thirds of its slot; a spacing of 12 gives a half-width of 4 and an 8 px bar.
        float width = Math.max(ratio / 3, 0.5f);
        // Pixels per volume unit, over the height left after one font line is kept free at the top
        // for the maximum label. Height 100, font 20 and a maximum of 4000 give 0.02, so a volume
        // of 1000 starts 20 + 3000 * 0.02 = 80 px below the top.
        float valueY = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        mVolumeBars = new BeeLinePaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
        float valueX = mRect.left + ratio / 2;
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
            BeeLinePaintUnit bar = new BeeLinePaintUnit();
            bar.startX = valueX - width;
            bar.endX = valueX + width;
            bar.startY = mRect.top + mFontHeight + (mPaintMaxValue - mKLineData[i].totalAmount) * valueY;
            bar.endY = mRect.bottom;
            // A bar whose close equals its open counts as rising.
            bar.color = mKLineData[i].closePrice < mKLineData[i].openPrice ? mColor.clKLineDown : mColor.clKLineUp;
            mVolumeBars[i - mIndicatorParams.begin] = bar;
            valueX += ratio;
        }
    }

    @Override
    protected void getMarkAndDot(int precision) {
        mPaintMinValue = 0;
        mPaintMaxValue = 0;
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
            mPaintMaxValue = Math.max(mPaintMaxValue, mKLineData[i].totalAmount);
        }
        // An all-zero window would make the range zero, and the scale in makePaintData divides by
        // that range.
        if (mPaintMaxValue == 0) {
            mPaintMaxValue = 2;
        }
        TextPaintUnit bottom = new TextPaintUnit();
        bottom.text = "0";
        bottom.color = mColor.clNumber;
        // Labels end at the pane's left edge, right-aligned by their measured width.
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
