/*
 * Builds three BIAS series for the bottom pane. For each period it gets the close average from
 * getCloseAverage and turns each bar's close into its percent distance from that average.
 * LineIndicator then sets the range from mStart and draws the series.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * BIAS: the distance of the close from its N-bar average in percent, (C - MA(C,N)) / MA(C,N) * 100, for N = 6, 12, 24.
 */
public class BIAS extends LineIndicator {
    private int[] mParam = {6, 12, 24};

    public BIAS(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "BIAS(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
        mParamNames = new String[]{"BIAS1:", "BIAS2:", "BIAS3:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        mData = new float[mParam.length][len];
        mStart = new int[mParam.length];
        for (int k = 0; k < mParam.length; k++) {
            // Bar N-1 is the first with a full N-bar average, so for N = 6 (bars 0..5) the series
            // starts at 5.
            mStart[k] = mParam[k] - 1;
            float[] ma = new float[len];
            getCloseAverage(mParam[k], ma);
            for (int i = mStart[k]; i < len; i++) {
                // A zero average gives 0 instead of a division by zero; a close of 10.5 over an
                // average of 10 gives 5.
                mData[k][i] = ma[i] == 0 ? 0 : (mKLineData[i].closePrice - ma[i]) / ma[i] * 100;
            }
        }
    }
}
