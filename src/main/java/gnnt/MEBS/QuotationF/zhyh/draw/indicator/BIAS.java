package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * BIAS: the distance of the close from its N-bar average in percent, (C - MA(C,N)) / MA(C,N) * 100, for N = 6, 12, 24.
 */
public class BIAS extends IndicatorBase {
    private int[] mParam = {6, 12, 24};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public BIAS(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "BIAS(" + mParam[0] + "," + mParam[1] + "," + mParam[2] + ")";
        mParamNames = new String[]{"BIAS1:", "BIAS2:", "BIAS3:"};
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
        getBIASData();
        makeRange(mStart, precision);
    }

    private void getBIASData() {
        int len = mKLineData.length;
        mData = new float[mParam.length][len];
        mStart = new int[mParam.length];
        for (int k = 0; k < mParam.length; k++) {
            mStart[k] = mParam[k] - 1;
            float[] ma = new float[len];
            getCloseAverage(mParam[k], ma);
            for (int i = mStart[k]; i < len; i++) {
                mData[k][i] = ma[i] == 0 ? 0 : (mKLineData[i].closePrice - ma[i]) / ma[i] * 100;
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
