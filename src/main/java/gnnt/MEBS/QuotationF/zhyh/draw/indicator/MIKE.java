package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;

import gnnt.MEBS.QuotationF.zhyh.RHColor;

/**
 * MIKE: from TYP = (H + L + C) / 3 and the N-bar high HH and low LL, the resistances WR = 2 TYP - LL, MR = TYP + HH - LL, SR = 2 HH - LL and the supports WS = 2 TYP - HH, MS = TYP - (HH - LL), SS = 2 LL - HH (N = 12).
 */
public class MIKE extends LineIndicator {
    private int[] mParam = {12};

    public MIKE(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "MIKE(" + mParam[0] + ")";
        mParamNames = new String[]{"WR:", "MR:", "SR:", "WS:", "MS:", "SS:"};
        mPrecision = 2;
    }

    @Override
    protected void makeData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[6][len];
        mStart = new int[]{n - 1, n - 1, n - 1, n - 1, n - 1, n - 1};
        for (int i = n - 1; i < len; i++) {
            float hh = mKLineData[i].highPrice;
            float ll = mKLineData[i].lowPrice;
            for (int j = i - n + 1; j < i; j++) {
                hh = Math.max(hh, mKLineData[j].highPrice);
                ll = Math.min(ll, mKLineData[j].lowPrice);
            }
            float typ = (mKLineData[i].highPrice + mKLineData[i].lowPrice + mKLineData[i].closePrice) / 3;
            mData[0][i] = typ + (typ - ll);
            mData[1][i] = typ + (hh - ll);
            mData[2][i] = 2 * hh - ll;
            mData[3][i] = typ - (hh - typ);
            mData[4][i] = typ - (hh - ll);
            mData[5][i] = 2 * ll - hh;
        }
    }
}
