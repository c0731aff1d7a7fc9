package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

/**
 * ASI: the swing index SI = 16 * X / R * MAX(A, B) of each bar (A = |H - LC|, B = |L - LC|, C = |H - REF(L,1)|, D = |LC - REF(O,1)|, X = C - LC + (C - O) / 2 + LC - REF(O,1), R by the largest of A, B, C), summed over N bars, and its M-bar average (N = 26, M = 10).
 */
public class ASI extends LineIndicator {
    private int[] mParam = {26, 10};

    public ASI(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "ASI(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"ASI:", "ASIT:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        mStart = new int[]{n, n + mParam[1] - 1};
        float[] si = new float[len];
        for (int i = 1; i < len; i++) {
            KLineData cur = mKLineData[i];
            KLineData pre = mKLineData[i - 1];
            float lc = pre.closePrice;
            float a = Math.abs(cur.highPrice - lc);
            float b = Math.abs(cur.lowPrice - lc);
            float c = Math.abs(cur.highPrice - pre.lowPrice);
            float d = Math.abs(lc - pre.openPrice);
            float r;
            if (a > b && a > c) {
                r = a + b / 2 + d / 4;
            } else if (b > c && b > a) {
                r = b + a / 2 + d / 4;
            } else {
                r = c + d / 4;
            }
            float x = cur.closePrice - lc + (cur.closePrice - cur.openPrice) / 2 + lc - pre.openPrice;
            si[i] = r == 0 ? 0 : 16 * x / r * Math.max(a, b);
        }
        double sum = 0;
        for (int i = 1; i < len; i++) {
            sum += si[i];
            if (i > n) {
                sum -= si[i - n];
            }
            if (i >= n) {
                mData[0][i] = (float) sum;
            }
        }
        mData[1] = new float[len];
        getAverage(n, len, mParam[1], mData[0], mData[1]);
    }
}
