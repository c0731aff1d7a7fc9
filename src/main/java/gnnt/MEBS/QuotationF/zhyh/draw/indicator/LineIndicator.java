package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;

/**
 * An indicator drawn as lines of its series mData, each from its first bar with a value: the
 * subclass computes mData and mStart in makeData.
 */
public abstract class LineIndicator extends IndicatorBase {
    /** First bar of each series that has a value. */
    protected int[] mStart;
    protected PointPaintUnit[][] mPaintData;
    private TextPaintUnit[] mDescriptionPaintData;

    public LineIndicator(Context context, IndicatorParams params, int precision, RHColor color) {
        super(context, params, precision, color);
    }

    /** Computes mData and mStart from mKLineData. */
    protected abstract void makeData();

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        paintSeries(canvas);
        if (mCursorIndex != -1) {
            paintDescription(canvas, mDescriptionPaintData);
        }
    }

    /** Draws the series; lines unless the indicator draws otherwise. */
    protected void paintSeries(Canvas canvas) {
        paintLines(canvas, mPaintData);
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
        makeData();
        makeRange(mStart, precision);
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
