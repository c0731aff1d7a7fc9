package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * MIKE: from TYP = (H + L + C) / 3 and the N-bar high HH and low LL, the resistances WR = 2 TYP - LL, MR = TYP + HH - LL, SR = 2 HH - LL and the supports WS = 2 TYP - HH, MS = TYP - (HH - LL), SS = 2 LL - HH (N = 12).
 */
public class MIKE extends IndicatorBase {
    private int[] mParam = {12};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public MIKE(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "MIKE(" + mParam[0] + ")";
        mParamNames = new String[]{"WR:", "MR:", "SR:", "WS:", "MS:", "SS:"};
        mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        paintLines(canvas, mPaintData);
        if (mCursorIndex != -1) {
            paintDescription(canvas, mDescriptionPaintData);
        }
    }

    @Override
    public void makePaintData(KLineData[] data, Rect rect) {
        super.makePaintData(data, rect);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        mPaintData = makeLinePoints(mStart);
    }

    @Override
    protected void getMarkAndDot(int precision) {
        getMIKEData();
        makeRange(mStart, precision);
    }

    private void getMIKEData() {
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

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        mDescriptionPaintData = makeDescription(cursorIndex);
    }
}
