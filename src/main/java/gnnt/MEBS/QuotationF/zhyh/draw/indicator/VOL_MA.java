/*
 * Adds moving-average lines of each candle's totalAmount, over 5 and 10 candles, on top of what
 * Volume draws, along with a cursor readout labelled M5: and M10:. makePaintData lets the parent
 * run first, then builds the averages and their points from the parent's mPaintMaxValue and
 * mPaintMinValue. paint draws the parent chart, then the lines, then the readout when a cursor
 * index is set.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class VOL_MA extends Volume {
    private PointPaintUnit[][] mAveragePaintData;
    private int[] mParam = new int[]{5, 10};
    private TextPaintUnit[] mDescriptionPaintData;

    public VOL_MA(Context context, IndicatorParams indicatorParams, int precision, RHColor color) {
        super(context, indicatorParams, precision, color);
        // One slot for the VOL title plus one for each average.
        this.mDescriptionPaintData = new TextPaintUnit[this.mParam.length + 1];
        this.mIndicatorName = "VOL";
        this.mParamNames = new String[this.mParam.length];

        for(int i = 0; i < this.mParam.length; ++i) {
            this.mParamNames[i] = "M" + this.mParam[i] + ":";
        }
        this.mPrecision = 0;
    }

    @Override
    public void makePaintData(KLineData[] klineData, Rect rect) {
        super.makePaintData(klineData, rect);
        if (this.mKLineData != null && this.mKLineData.length != 0) {
            this.getAverageData();
        }
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (this.mKLineData != null && this.mKLineData.length != 0) {
            this.paintAverageLine(canvas);
            if (this.mCursorIndex != -1) {
                this.paintDescription(canvas);
            }

        }
    }

    private void paintAverageLine(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));

        for(int i = 0; i < this.mAveragePaintData.length; ++i) {
            this.mPaint.setColor(this.mColor.clIndicator[i]);

            for(int j = 0; j < this.mAveragePaintData[i].length; ++j) {
                // A segment is drawn only when the previous point is not the gap marker and both
                // ends lie strictly between the title row and the bottom edge. Values outside the
                // scale therefore leave a gap instead of a line.
                if (j != 0 && this.mAveragePaintData[i][j - 1].x != -1.0F && !(this.mAveragePaintData[i][j - 1].y <= this.mRect.top + this.mFontHeight) && !(this.mAveragePaintData[i][j - 1].y >= this.mRect.bottom) && !(this.mAveragePaintData[i][j].y <= this.mRect.top + this.mFontHeight) && !(this.mAveragePaintData[i][j].y >= this.mRect.bottom)) {
                    canvas.drawLine(this.mAveragePaintData[i][j - 1].x, this.mAveragePaintData[i][j - 1].y, this.mAveragePaintData[i][j].x, this.mAveragePaintData[i][j].y, this.mPaint);
                }
            }
        }

        this.mPaint.setStrokeWidth(0.0F);
    }

    private void paintDescription(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.FILL);

        for(int i = 0; i < this.mDescriptionPaintData.length && !(this.mDescriptionPaintData[i].x + this.mPaint.measureText(this.mDescriptionPaintData[i].text) > (float)this.mRect.right); ++i) {
            this.mPaint.setColor(this.mDescriptionPaintData[i].color);
            canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x, this.mDescriptionPaintData[i].y, this.mPaint);
        }

    }

    private void getAverageData() {
        this.mData = new float[this.mParam.length][];
        this.mAveragePaintData = new PointPaintUnit[this.mParam.length][];
        // Pixels per unit below the title row, shared by every average line. It uses the range
        // held in mPaintMaxValue and mPaintMinValue after super.makePaintData.
        float valueY = (float)(this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);

        for(int i = 0; i < this.mParam.length; ++i) {
            this.mData[i] = new float[this.mKLineData.length];
            this.getAverageVolume(this.mParam[i], this.mData[i]);
            this.mAveragePaintData[i] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
            float ratio = this.mIndicatorParams.getRatio();
            float valueX = ratio / 2.0F;

            for(int j = this.mIndicatorParams.begin; j <= this.mIndicatorParams.end; ++j) {
                int p = j - this.mIndicatorParams.begin;
                PointPaintUnit pointPaintUnit = new PointPaintUnit();
                // Averages of zero or less get the (-1, -1) marker, which paintAverageLine treats
                // as a gap. This covers the zeros left in the first n-1 entries, and in the whole
                // array when n exceeds the candle count. x still advances so later points stay on
                // their candles.
                if (this.mData[i][j] <= 0.0F) {
                    pointPaintUnit.x = -1.0F;
                    pointPaintUnit.y = -1.0F;
                } else {
                    pointPaintUnit.x = (float)this.mRect.left + valueX;
                    pointPaintUnit.y = (float)this.mRect.top + (float)this.mFontHeight + (this.mPaintMaxValue - this.mData[i][j]) * valueY;
                }
                this.mAveragePaintData[i][p] = pointPaintUnit;
                valueX += ratio;
            }
        }

    }

    private void getAverageVolume(int n, float[] averageVolume) {
        // n must lie between 1 and the candle count; otherwise the array keeps its initial zeros
        // and that line is not drawn.
        if (n <= this.mKLineData.length && n >= 1) {
            float deleteVolume = 0.0F;
            double totalVolume = 0;

            // Running window sum: first the n-1 oldest values are added, then each step removes
            // the value that left the window (zero on the first step) and adds the new one. With n
            // = 5, index 4 averages candles 0 to 4, and index 5 subtracts candle 0 and adds candle
            // 5. The sum is kept in double to limit rounding drift over long series.
            for(int i = 0; i < n - 1; ++i) {
                totalVolume = (totalVolume + (double)this.mKLineData[i].totalAmount);
            }

            for(int i = n - 1; i < this.mKLineData.length; ++i) {
                totalVolume = (totalVolume - (double)deleteVolume);
                totalVolume = (totalVolume + (double)this.mKLineData[i].totalAmount);
                averageVolume[i] = (float)(totalVolume / (double)n);
                deleteVolume = this.mKLineData[i - n + 1].totalAmount;
            }

        }
    }

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        float start = (float)this.mRect.left + 4.0F;
        TextPaintUnit titleTextPaintUnit = new TextPaintUnit();
        titleTextPaintUnit.text = this.mIndicatorName;
        titleTextPaintUnit.color = this.mColor.clItem;
        titleTextPaintUnit.x = start;
        titleTextPaintUnit.y = (float)this.mRect.top - this.mFontMetrics.top;
        this.mDescriptionPaintData[0] = titleTextPaintUnit;
        start += this.mPaint.measureText(titleTextPaintUnit.text) + this.mFontWidth2;

        for(int i = 0; i < this.mParamNames.length; ++i) {
            TextPaintUnit paintUnit = new TextPaintUnit();
            // Values are read from the full arrays at cursorIndex, so before index n-1 the readout
            // shows 0.
            paintUnit.text = this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][cursorIndex], 0);
            paintUnit.color = this.mColor.clIndicator[i];
            paintUnit.x = start;
            paintUnit.y = (float)this.mRect.top - this.mFontMetrics.top;
            this.mDescriptionPaintData[i + 1] = paintUnit;
            start += this.mPaint.measureText(paintUnit.text) + this.mFontWidth2;
        }

    }
}
