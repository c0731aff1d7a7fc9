package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * WVAD: the N-bar sum of (C - O) / (H - L) * V (0 for a bar with H = L), and its M-bar average (N = 24, M = 6).
 */
public class WVAD extends IndicatorBase {
    private int[] mParam = {24, 6};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public WVAD(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "WVAD(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"WVAD:", "MAWVAD:"};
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
        getWVADData();
        makeRange(mStart, precision);
    }

    private void getWVADData() {
        int len = mKLineData.length;
        int n = mParam[0];
        mData = new float[2][];
        mData[0] = new float[len];
        mStart = new int[]{n - 1, n + mParam[1] - 2};
        float[] day = new float[len];
        for (int i = 0; i < len; i++) {
            KLineData k = mKLineData[i];
            day[i] = k.highPrice == k.lowPrice ? 0 : (k.closePrice - k.openPrice) / (k.highPrice - k.lowPrice) * k.totalAmount;
        }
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

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        mDescriptionPaintData = makeDescription(cursorIndex);
    }
}
