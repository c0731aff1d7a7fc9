package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * VR: over the last N bars, (volume of rising bars + half the volume of flat bars) / (volume of falling bars + half the volume of flat bars) * 100, and its M-bar average (N = 26, M = 6).
 */
public class VR extends IndicatorBase {
    private int[] mParam = {26, 6};
    /** First bar of each series that has a value. */
    private int[] mStart;
    private PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public VR(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
        mIndicatorName = "VR(" + mParam[0] + "," + mParam[1] + ")";
        mParamNames = new String[]{"VR:", "MAVR:"};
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
        getVRData();
        makeRange(mStart, precision);
    }

    private void getVRData() {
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

    @Override
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1) {
            return;
        }
        mDescriptionPaintData = makeDescription(cursorIndex);
    }
}
