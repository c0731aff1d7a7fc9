package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * W%R: where the close lies below the N-bar high, (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) * 100, for N = 10 and 6.
 */
public class W_R extends IndicatorBase {
    private int[] mParam = {10, 6};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public W_R(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "W%R(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"WR1:", "WR2:"};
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
        getW_RData();
        makeRange(mStart, precision);
    }

    private void getW_RData() {
        int len = mKLineData.length;
        mData = new float[mParam.length][len];
        mStart = new int[mParam.length];
        for (int k = 0; k < mParam.length; k++) {
            int n = mParam[k];
            mStart[k] = n - 1;
            for (int i = n - 1; i < len; i++) {
                float high = mKLineData[i].highPrice;
                float low = mKLineData[i].lowPrice;
                for (int j = i - n + 1; j < i; j++) {
                    high = Math.max(high, mKLineData[j].highPrice);
                    low = Math.min(low, mKLineData[j].lowPrice);
                }
                mData[k][i] = high == low ? 0 : (high - mKLineData[i].closePrice) / (high - low) * 100;
            }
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
