/*
 * Computes a triple-smoothed series from candle close prices and draws it as two lines, with
 * min/max scale labels and a cursor readout. getMarkAndDot fills mData and the value range.
 * getTRIXPaintData then turns the visible slice into screen points using that range, so
 * getMarkAndDot must run first. Each series stays undrawn for its warm-up candles: 33 for the
 * first and 41 for the second with parameters 12 and 9.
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

public class TRIX extends IndicatorBase {
    private PointPaintUnit[][] mPaintData;
    /**
     * mParam[0] is the window for the exponential average and the next two passes, and mParam[1]
     * is the window for the last pass; the constructor also prints both in the indicator name.
     */
    private int[] mParam = new int[]{12, 9};
    private TextPaintUnit[] mDescriptionPaintData;

    @Override
    protected void getMarkAndDot(int precision) {
        getTRIXData();
        this.mPaintMaxValue = -99999.0F;
        this.mPaintMinValue = 99999.0F;
        // These offsets (12*3-3 = 33 and 33+9-1 = 41) are the same warm-up offsets
        // getTRIXPaintData skips, so values that are never drawn do not set the scale.
        this.getValueMaxMin(this.mData[0], this.mParam[0] * 3 - 3);
        this.getValueMaxMin(this.mData[1], this.mParam[0] * 3 - 3 + this.mParam[1] - 1);
        // A flat range would make the pixels-per-unit scale in getTRIXPaintData divide by zero, so
        // it is widened by half its magnitude: 4 and 4 become 2 and 6, while 0 and 0 stay put and
        // are replaced by 0 and 2.
        if (this.mPaintMaxValue == this.mPaintMinValue) {
            this.mPaintMinValue -= Math.abs(this.mPaintMinValue) / 2.0F;
            this.mPaintMaxValue += Math.abs(this.mPaintMaxValue) / 2.0F;
            if (this.mPaintMinValue == 0.0F && this.mPaintMaxValue == 0.0F) {
                this.mPaintMinValue = 0.0F;
                this.mPaintMaxValue = 2.0F;
            }
        }

        TextPaintUnit textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(this.mPaintMinValue, precision);
        textPaintUnit.color = this.mColor.clNumber;
        // Labels are right-aligned against the chart rect's left edge: the minimum sits on the
        // bottom line and the maximum one font height below the top.
        textPaintUnit.x = (float)this.mRect.left - this.mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y = (float)this.mRect.bottom - this.mFontMetrics.bottom;
        this.mKLRectPriceTexts[0] = textPaintUnit;
        TextPaintUnit textPaintMax = new TextPaintUnit();
        textPaintMax.text = CommonUtils.FloatToString(this.mPaintMaxValue, precision);
        textPaintMax.color = this.mColor.clNumber;
        textPaintMax.x = (float)this.mRect.left - this.mPaint.measureText(textPaintMax.text);
        textPaintMax.y = (float)this.mRect.top + this.mFontHeight - this.mFontMetrics.top;
        this.mKLRectPriceTexts[1] = textPaintMax;
    }

    private void getTRIXData() {
        // The two arrays take turns: each step reads the array the previous step wrote and
        // overwrites the other, ending with the triple-smoothed series in mData[0] and its
        // mParam[1]-window average in mData[1]. Changing the order or the targets would read data
        // that is already overwritten.
        this.mData = new float[2][];
        this.mData[0] = new float[this.mKLineData.length];
        this.mData[1] = new float[this.mKLineData.length];
        this.getEXPMA(this.mParam[0], this.mData[0]);
        this.getAverage(this.mParam[0] - 1, this.mKLineData.length, this.mParam[0], this.mData[0], this.mData[1]);
        this.getAverage(this.mParam[0] * 2 - 2, this.mKLineData.length, this.mParam[0], this.mData[1], this.mData[0]);
        this.getAverage(this.mParam[0] * 3 - 3, this.mKLineData.length, this.mParam[1], this.mData[0], this.mData[1]);
    }

    private void getEXPMA(int n, float[] expma) {
        // The average is seeded with the first close, so at least one candle is needed. With n =
        // 12 the factor is 2/13, about 0.154, so a previous value of 10 followed by a close of 13
        // gives 10 + 3 * 0.154 = 10.46.
        float factor = 2.0F / (float)(n + 1);
        expma[0] = this.mKLineData[0].closePrice;

        for(int i = 1; i < this.mKLineData.length; ++i) {
            expma[i] = (this.mKLineData[i].closePrice - expma[i - 1]) * factor + expma[i - 1];
        }

    }

    private void getTRIXPaintData() {
        this.mPaintData = new PointPaintUnit[this.mParamNames.length][];
        float ratio = this.mIndicatorParams.getRatio();
        // Pixels per unit in the area below the title row; the y formula maps mPaintMaxValue to
        // the bottom of that row and mPaintMinValue to mRect.bottom.
        float valueY = (float)(this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);

        for(int i = 0; i < this.mPaintData.length; ++i) {
            // One slot per visible candle, indexed from begin; slots before the series' warm-up
            // index stay null.
            this.mPaintData[i] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
            // x starts half a candle width in, so points sit at candle centres, and it advances
            // for every candle, drawn or not, so later points stay aligned.
            float valueX = ratio / 2.0F;
            int number = 0;
            if (i == 0) {
                number = this.mParam[0] * 3 - 3;
            } else if (i == 1) {
                number = this.mParam[0] * 3 - 3 + this.mParam[1] - 1;
            }

            for(int j = this.mIndicatorParams.begin; j <= this.mIndicatorParams.end; ++j) {
                if (j < number) {
                    valueX += ratio;
                } else {
                    PointPaintUnit pointPaintUnit = new PointPaintUnit();
                    pointPaintUnit.x = (float)this.mRect.left + valueX;
                    pointPaintUnit.y = (float)this.mRect.top + (float)this.mFontHeight + (this.mPaintMaxValue - this.mData[i][j]) * valueY;
                    this.mPaintData[i][j - this.mIndicatorParams.begin] = pointPaintUnit;
                    valueX += ratio;
                }
            }
        }

    }

    public TRIX(Context context, IndicatorParams indicatorParams, int precision, RHColor color) {
        super(context, indicatorParams, precision, color);
        this.mIndicatorName = "TRIX";
        this.mIndicatorName = this.mIndicatorName + "(";

        for(int n = 0; n < this.mParam.length; ++n) {
            if (n > 0) {
                this.mIndicatorName = this.mIndicatorName + ",";
            }
            this.mIndicatorName = this.mIndicatorName + this.mParam[n];
        }
        this.mIndicatorName = this.mIndicatorName + ")";
        this.mParamNames = new String[]{"", ""};
        this.mDescriptionPaintData = new TextPaintUnit[this.mParamNames.length + 1];
        // The readout always uses two decimals, whatever precision is passed in, and the empty
        // parameter names make it show bare values after the title TRIX(12,9).
        this.mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (this.mKLineData == null || this.mKLineData.length == 0) {
            return;
        }
        this.paintTRIX(canvas);
        if (this.mCursorIndex != -1) {
            this.paintDescription(canvas);
        }
    }

    private void paintTRIX(Canvas canvas) {
        this.mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        for(int i = 0; i < this.mPaintData.length; ++i) {
            this.mPaint.setColor(this.mColor.clIndicator[i]);

            for(int j = 0; j < this.mPaintData[i].length; ++j) {
                // Nulls only form a leading run, so a non-null previous point means the current
                // one is set too.
                if (j != 0 && this.mPaintData[i][j - 1] != null) {
                    canvas.drawLine(this.mPaintData[i][j - 1].x, this.mPaintData[i][j - 1].y, this.mPaintData[i][j].x, this.mPaintData[i][j].y, this.mPaint);
                }
            }
        }

        this.mPaint.setStrokeWidth(0.0F);
    }

    private void paintDescription(Canvas canvas) {
        this.mPaint.setStyle(Paint.Style.FILL);

        // Entries are drawn left to right, stopping at the first one that would cross the right
        // edge; that entry and all later ones are dropped.
        for(int i = 0; i < this.mDescriptionPaintData.length && !(this.mDescriptionPaintData[i].x + this.mPaint.measureText(this.mDescriptionPaintData[i].text) > (float)this.mRect.right); ++i) {
            this.mPaint.setColor(this.mDescriptionPaintData[i].color);
            canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x, this.mDescriptionPaintData[i].y, this.mPaint);
        }

    }

    @Override
    public void makePaintData(KLineData[] klineData, Rect rect) {
        super.makePaintData(klineData, rect);
        if (this.mKLineData == null || this.mKLineData.length <= 0) {
            return;
        }
        this.getTRIXPaintData();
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
        // Each entry starts where the previous text ends plus a mFontWidth2 gap. cursorIndex
        // indexes the full data arrays, not the visible slice.
        start += this.mPaint.measureText(titleTextPaintUnit.text) + this.mFontWidth2;

        for(int i = 0; i < this.mParamNames.length; ++i) {
            TextPaintUnit paintUnit = new TextPaintUnit();
            paintUnit.text = this.mParamNames[i] + CommonUtils.FloatToString(this.mData[i][cursorIndex], this.mPrecision);
            paintUnit.color = this.mColor.clIndicator[i];
            paintUnit.x = start;
            paintUnit.y = (float)this.mRect.top - this.mFontMetrics.top;
            this.mDescriptionPaintData[i + 1] = paintUnit;
            start += this.mPaint.measureText(paintUnit.text) + this.mFontWidth2;
        }

    }
}
