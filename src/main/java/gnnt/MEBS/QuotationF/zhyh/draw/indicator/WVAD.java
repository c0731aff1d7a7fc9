/*
 * Computes WVAD and its moving average as two line series for LineIndicator to draw. makeData
 * scores each bar, keeps a running 24-bar sum of the scores, then averages that sum with
 * getAverage.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

/**
 * WVAD: the N-bar sum of (C - O) / (H - L) * V (0 for a bar with H = L), and its M-bar average (N = 24, M = 6).
 */
public class WVAD extends LineIndicator {
    private int[] mParam = {24, 6};

    public WVAD(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "WVAD(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"WVAD:", "MAWVAD:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        // First drawable indexes: the sum needs 24 bars, so it starts at index 23; the average
        // needs six sums (indexes 23 to 28), so it starts at index 28.
        mStart = new int[]{n - 1, n + mParam[1] - 2};
        float[] day = new float[len];
        for (int i = 0; i < len; i++) {
            KLineData k = mKLineData[i];
            day[i] = k.highPrice == k.lowPrice ? 0 : (k.closePrice - k.openPrice) / (k.highPrice - k.lowPrice) * k.totalAmount;
        }
        // Sliding window: each step adds the new bar and drops the one 24 bars back, so the sum
        // costs one addition per bar instead of 24. Entries before index 23 stay 0.
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += day[i];
            if (i >= n) {
                sum -= day[i - n];
            }
            if (i >= n - 1) {
                mData[0][i] = (float) sum;
            }
        }
        mData[1] = new float[len];
        getAverage(n - 1, len, mParam[1], mData[0], mData[1]);
    }
}
