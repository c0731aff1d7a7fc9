package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * VR: over the last N bars, (volume of rising bars + half the volume of flat bars) / (volume of falling bars + half the volume of flat bars) * 100, and its M-bar average (N = 26, M = 6).
 */
public class VR extends LineIndicator {
    private int[] mParam = {26, 6};

    public VR(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "VR(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"VR:", "MAVR:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        mStart = new int[]{n, n + mParam[1] - 1};
        for (int i = n; i < len; i++) {
            double up = 0;
            double down = 0;
            double flat = 0;
            for (int k = i - n + 1; k <= i; k++) {
                float change = mKLineData[k].closePrice - mKLineData[k - 1].closePrice;
                if (change > 0) {
                    up += mKLineData[k].totalAmount;
                } else if (change < 0) {
                    down += mKLineData[k].totalAmount;
                } else {
                    flat += mKLineData[k].totalAmount;
                }
            }
            double under = down + flat / 2;
            mData[0][i] = under == 0 ? 0 : (float) ((up + flat / 2) / under * 100);
        }
        mData[1] = new float[len];
        getAverage(n, len, mParam[1], mData[0], mData[1]);
    }
}
