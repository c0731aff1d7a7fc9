package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * RSI with Wilder smoothing for N = 6, 12, 24: the average gain and loss are seeded with the plain mean of the first N close changes, then avg = (avg * (N - 1) + x) / N; RSI = 100 * gain / (gain + loss).
 */
public class RSI extends IndicatorBase {
    private int[] mParam = {6, 12, 24};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public RSI(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "RSI(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
        mParamNames = new String[]{"RSI1:", "RSI2:", "RSI3:"};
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
        getRSIData();
        makeRange(mStart, precision);
    }

    private void getRSIData() {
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

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        mDescriptionPaintData = makeDescription(cursorIndex);
    }
}
