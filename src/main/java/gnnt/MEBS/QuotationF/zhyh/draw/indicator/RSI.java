package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * RSI with Wilder smoothing for N = 6, 12, 24: the average gain and loss are seeded with the plain mean of the first N close changes, then avg = (avg * (N - 1) + x) / N; RSI = 100 * gain / (gain + loss).
 */
public class RSI extends LineIndicator {
    private int[] mParam = {6, 12, 24};

    public RSI(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "RSI(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
        mParamNames = new String[]{"RSI1:", "RSI2:", "RSI3:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        mData = new float[mParam.length][len];
        mStart = new int[mParam.length];
        for (int k = 0; k < mParam.length; k++) {
            int n = mParam[k];
            mStart[k] = n;
            double gain = 0;
            double loss = 0;
            for (int i = 1; i < len; i++) {
                double change = mKLineData[i].closePrice - mKLineData[i - 1].closePrice;
                double up = change > 0 ? change : 0;
                double down = change < 0 ? -change : 0;
                if (i <= n) {
                    gain += up / n;
                    loss += down / n;
                } else {
                    gain = (gain * (n - 1) + up) / n;
                    loss = (loss * (n - 1) + down) / n;
                }
                if (i >= n) {
                    mData[k][i] = gain + loss == 0 ? 50 : (float) (100 * gain / (gain + loss));
                }
            }
        }
    }
}
