/*
 * Computes PSY as the percent of rising closes in each N-bar window, then its M-bar average over
 * those values. mStart tells LineIndicator where each series begins.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * PSY: the share of rising closes over the last N bars in percent, COUNT(C > REF(C,1), N) / N * 100, and its M-bar average (N = 12, M = 6).
 */
public class PSY extends LineIndicator {
    private int[] mParam = {12, 6};

    public PSY(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "PSY(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"PSY:", "PSYMA:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        // The window needs bar i - N as the previous close, so PSY starts at N = 12 and its
        // average at 12 + 6 - 1 = 17.
        mStart = new int[]{n, n + mParam[1] - 1};
        for (int i = n; i < len; i++) {
            int up = 0;
            // Bar k is compared with k - 1, so the window reaches back to bar i - N.
            for (int k = i - n + 1; k <= i; k++) {
                if (mKLineData[k].closePrice > mKLineData[k - 1].closePrice) {
                    up++;
                }
            }
            // For example, 7 rises in 12 bars gives 58.33.
            mData[0][i] = up * 100f / n;
        }
        mData[1] = new float[len];
        getAverage(n, len, mParam[1], mData[0], mData[1]);
    }
}
