/*
 * Computes two W%R lines for LineIndicator to draw, one per period in mParam, each starting at
 * index n - 1.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * W%R: where the close lies below the N-bar high, (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) * 100, for N = 10 and 6.
 */
public class W_R extends LineIndicator {
    private int[] mParam = {10, 6};

    public W_R(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "W%R(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"WR1:", "WR2:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        mData = new float[mParam.length][len];
        mStart = new int[mParam.length];
        for (int k = 0; k < mParam.length; k++) {
            int n = mParam[k];
            mStart[k] = n - 1;
            for (int i = n - 1; i < len; i++) {
                float high = mKLineData[i].highPrice;
                float low = mKLineData[i].lowPrice;
                // The window is bar i plus the n - 1 bars before it; for n = 6 at i = 10, that is
                // bars 5 to 10.
                for (int j = i - n + 1; j < i; j++) {
                    high = Math.max(high, mKLineData[j].highPrice);
                    low = Math.min(low, mKLineData[j].lowPrice);
                }
                // A flat window gives 0 instead of dividing by zero. A close at the window high
                // gives 0, and a close at the window low gives 100.
                mData[k][i] = high == low ? 0 : (high - mKLineData[i].closePrice) / (high - low) * 100;
            }
        }
    }
}
