/*
 * Computes ROC as the percent change of the close over N bars, then its M-bar average. mStart
 * marks the first valid bar of each series for drawing and ranging.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * ROC: the N-bar rate of change of the close in percent, (C - REF(C,N)) / REF(C,N) * 100, and its M-bar average (N = 12, M = 6).
 */
public class ROC extends LineIndicator {
    private int[] mParam = {12, 6};

    public ROC(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "ROC(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"ROC:", "MAROC:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        // REF(C,N) first exists at bar N = 12, and MAROC first exists at 12 + 6 - 1 = 17.
        mStart = new int[]{n, n + mParam[1] - 1};
        for (int i = n; i < len; i++) {
            float ref = mKLineData[i - n].closePrice;
            // A zero reference close gives 0; a close of 11 against 10 twelve bars back gives 10.
            mData[0][i] = ref == 0 ? 0 : (mKLineData[i].closePrice - ref) / ref * 100;
        }
        mData[1] = new float[len];
        getAverage(n, len, mParam[1], mData[0], mData[1]);
    }
}
