/*
 * Computes the parabolic SAR from bar N-1 on, along with the close, and records the trend of each
 * bar. makeData fills the SAR, the close and mIsUp. paintSeries replaces the plain lines with the
 * close line plus one circle per SAR point. The circles are coloured from mIsUp at the same bar
 * index as mPaintData.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;

/**
 * SAR: the parabolic stop and reverse with acceleration 2% rising by 2% to 20%, started from the first N bars (N = 4). Shown as points coloured by the trend over the close line.
 */
public class SAR extends LineIndicator {
    /**
     * Holds the seed bars, the step in percent and the cap in percent.
     */
    private int[] mParam = {4, 2, 20};

    public SAR(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "SAR(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
        // The second series is the close, which has a value from bar 0.
        mParamNames = new String[]{"SAR:", "C:"};
        mPrecision = 2;
    }

    @Override
    protected void paintSeries(Canvas canvas) {
        paintSAR(canvas);
    }

    /** true where the bar's SAR is below the price (rising trend). */
    private boolean[] mIsUp;

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        // The step is 2 / 100 = 0.02 and the cap is 20 / 100 = 0.20.
        float step = mParam[1] / 100f;
        float max = mParam[2] / 100f;
        mData = new float[2][len];
        mIsUp = new boolean[len];
        mStart = new int[]{n - 1, 0};
        for (int i = 0; i < len; i++) {
            mData[1][i] = mKLineData[i].closePrice;
        }
        // With fewer than N bars, a start of len leaves the SAR series with no points and no part
        // in the range.
        if (len < n) {
            mStart[0] = len;
            return;
        }
        // The first trend is rising when the close of bar N-1 is not below the close of bar 0.
        boolean up = mKLineData[n - 1].closePrice >= mKLineData[0].closePrice;
        float high = mKLineData[0].highPrice;
        float low = mKLineData[0].lowPrice;
        for (int i = 1; i < n; i++) {
            high = Math.max(high, mKLineData[i].highPrice);
            low = Math.min(low, mKLineData[i].lowPrice);
        }
        // A rising start puts SAR at the lowest low of the first N bars and the extreme point at
        // the highest high.
        float sar = up ? low : high;
        float ep = up ? high : low;
        float af = step;
        mData[0][n - 1] = sar;
        mIsUp[n - 1] = up;
        for (int i = n; i < len; i++) {
            KLineData k = mKLineData[i];
            // SAR moves by af toward the extreme point; with SAR 10, ep 12 and af 0.02 it becomes
            // 10.04.
            sar = sar + af * (ep - sar);
            if (up) {
                // While rising, SAR may not pass the lows of the two prior bars; reading i - 2
                // needs N >= 2.
                sar = Math.min(sar, Math.min(mKLineData[i - 1].lowPrice, mKLineData[i - 2].lowPrice));
                // When a low breaks below SAR the trend turns down: SAR jumps to the old extreme
                // high and the factor resets.
                if (k.lowPrice < sar) {
                    up = false;
                    sar = ep;
                    ep = k.lowPrice;
                    af = step;
                } else if (k.highPrice > ep) {
                    ep = k.highPrice;
                    af = Math.min(af + step, max);
                }
            } else {
                sar = Math.max(sar, Math.max(mKLineData[i - 1].highPrice, mKLineData[i - 2].highPrice));
                if (k.highPrice > sar) {
                    up = true;
                    sar = ep;
                    ep = k.highPrice;
                    af = step;
                } else if (k.lowPrice < ep) {
                    ep = k.lowPrice;
                    af = Math.min(af + step, max);
                }
            }
            mData[0][i] = sar;
            mIsUp[i] = up;
        }
    }

    /** The close as a line and each SAR as a small circle, red while rising, green while falling. */
    private void paintSAR(Canvas canvas) {
        // The close is drawn first as a line so the circles stay on top.
        paintLines(canvas, new PointPaintUnit[][]{mPaintData[1]});
        // The radius is a quarter of the bar width, with at least 1 pixel.
        float radius = Math.max(1, mIndicatorParams.getRatio() / 4);
        mPaint.setStyle(android.graphics.Paint.Style.STROKE);
        for (int i = 0; i < mPaintData[0].length; i++) {
            PointPaintUnit point = mPaintData[0][i];
            if (point != null) {
                // mIsUp is indexed by bar, and the points by shown position, so begin is added.
                mPaint.setColor(mIsUp[i + mIndicatorParams.begin] ? mColor.clIncrease : mColor.clDecrease);
                canvas.drawCircle(point.x, point.y, radius, mPaint);
            }
        }
        // Restores the fill style that the text drawing expects.
        mPaint.setStyle(android.graphics.Paint.Style.FILL);
    }
}
