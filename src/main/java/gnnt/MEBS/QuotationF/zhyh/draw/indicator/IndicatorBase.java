package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * Base of every pane: it keeps the bars and the pane, asks the subclass for the value range and
 * axis labels (getMarkAndDot) whenever new data comes, and draws those labels and guide lines.
 * The bars shown are mIndicatorParams.begin..end; mData holds one series per line, indexed like
 * the bars.
 */
public abstract class IndicatorBase {
    /** Bottom indicators offered by the K-line screen; the stored choice is an index here. */
    public static final String[] INDICATOR_NAME = {"ASI", "BIAS", "BOLL", "BRAR", "CCI", "CR", "DMA", "DMI", "EMV",
            "EXPMA", "KDJ", "MACD", "MIKE", "OBV", "PSY", "ROC", "RSI", "SAR", "TRIX", "VR", "W%R", "WVAD", "ORDER"};
    public static final int[] INDICATOR_CHN_NAME = {R.string.hq_indicator_asi, R.string.hq_indicator_bias,
            R.string.hq_indicator_boll, R.string.hq_indicator_brar, R.string.hq_indicator_cci, R.string.hq_indicator_cr,
            R.string.hq_indicator_dma, R.string.hq_indicator_dmi, R.string.hq_indicator_emv, R.string.hq_indicator_expma,
            R.string.hq_indicator_kdj, R.string.hq_indicator_macd, R.string.hq_indicator_mike, R.string.hq_indicator_obv,
            R.string.hq_indicator_psy, R.string.hq_indicator_roc, R.string.hq_indicator_rsi, R.string.hq_indicator_sar,
            R.string.hq_indicator_trix, R.string.hq_indicator_vr, R.string.hq_indicator_wr, R.string.hq_indicator_wvad,
            R.string.hq_indicator_order};

    public String mIndicatorName = "";
    protected Context mContext;
    protected IndicatorParams mIndicatorParams;
    protected int mPrecision;
    protected RHColor mColor;
    protected Paint mPaint;
    protected Paint.FontMetrics mFontMetrics;
    protected int mFontHeight;
    protected float mFontWidth2;
    protected Rect mRect;
    protected KLineData[] mKLineData;
    protected float[][] mData;
    protected float mPaintMaxValue;
    protected float mPaintMinValue;
    protected String[] mParamNames = new String[0];
    protected int mCursorIndex = -1;
    protected int mRectLeftMarkNum = 2;
    protected int mRectDotNum = 1;
    protected TextPaintUnit[] mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum];
    protected BeeLinePaintUnit[] mKLRectDotLines = new BeeLinePaintUnit[mRectDotNum];

    public IndicatorBase(Context context, IndicatorParams params, int precision, RHColor color) {
        mContext = context;
        mIndicatorParams = params;
        mPrecision = precision;
        mColor = color;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mFontWidth2 = mPaint.measureText("中");
    }

    /** Draws the axis labels and dotted guide lines; subclasses draw their series after it. */
    public void paint(Canvas canvas) {
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (TextPaintUnit text : mKLRectPriceTexts) {
            if (text != null) {
                mPaint.setColor(text.color);
                canvas.drawText(text.text, text.x, text.y, mPaint);
            }
        }
        mPaint.setColor(mColor.clGrid);
        for (BeeLinePaintUnit line : mKLRectDotLines) {
            if (line != null) {
                CommonUtils.DrawDotLine(canvas, (int) line.startX, (int) line.startY, (int) line.endX, (int) line.endY, mPaint);
            }
        }
    }

    /** Takes the bars and the pane, then computes the series, range and labels. */
    public void makePaintData(KLineData[] data, Rect rect) {
        mKLineData = data;
        mRect = rect;
        if (mKLineData == null || mKLineData.length == 0) {
            return;
        }
        getMarkAndDot(mPrecision);
    }

    protected abstract void getMarkAndDot(int precision);

    /** -1 hides the values line. */
    public void getDescriptionData(int cursorIndex) {
        mCursorIndex = cursorIndex;
    }

    /** Widens the paint range with the shown values of data from index start on. */
    protected void getValueMaxMin(float[] data, int start) {
        for (int i = Math.max(start, mIndicatorParams.begin); i <= mIndicatorParams.end && i < data.length; i++) {
            if (data[i] > mPaintMaxValue) mPaintMaxValue = data[i];
            if (data[i] < mPaintMinValue) mPaintMinValue = data[i];
        }
    }

    public float getPaintMaxValue() {
        return mPaintMaxValue;
    }

    public float getPaintMinValue() {
        return mPaintMinValue;
    }

    // ---- shared steps of the line indicators (ASI, BIAS, MIKE, PSY, ROC, RSI, SAR, VR, WVAD, W%R)

    /** Scans each series from its start, widens a flat range and sets the bottom and top labels. */
    protected void makeRange(int[] starts, int precision) {
        mPaintMaxValue = -99999999f;
        mPaintMinValue = 99999999f;
        for (int i = 0; i < mData.length; i++) {
            getValueMaxMin(mData[i], starts[i]);
        }
        if (mPaintMaxValue < mPaintMinValue) {
            mPaintMaxValue = 0;
            mPaintMinValue = 0;
        }
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
            mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                mPaintMaxValue = 2;
            }
        }
        TextPaintUnit bottom = new TextPaintUnit();
        bottom.text = CommonUtils.FloatToString(mPaintMinValue, precision);
        bottom.color = mColor.clNumber;
        bottom.x = mRect.left - mPaint.measureText(bottom.text);
        bottom.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = bottom;
        TextPaintUnit top = new TextPaintUnit();
        top.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
        top.color = mColor.clNumber;
        top.x = mRect.left - mPaint.measureText(top.text);
        top.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = top;
    }

    /** Points of each shown series; entries before the series' start stay null. */
    protected PointPaintUnit[][] makeLinePoints(int[] starts) {
        PointPaintUnit[][] points = new PointPaintUnit[mData.length][];
        float ratio = mIndicatorParams.getRatio();
        float valueY = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        for (int line = 0; line < mData.length; line++) {
            points[line] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            float valueX = ratio / 2;
            for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
                if (i >= starts[line]) {
                    PointPaintUnit point = new PointPaintUnit();
                    point.x = mRect.left + valueX;
                    point.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[line][i]) * valueY;
                    points[line][i - mIndicatorParams.begin] = point;
                }
                valueX += ratio;
            }
        }
        return points;
    }

    protected void paintLines(Canvas canvas, PointPaintUnit[][] points) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < points.length; i++) {
            mPaint.setColor(mColor.clIndicator[i % mColor.clIndicator.length]);
            for (int j = 1; j < points[i].length; j++) {
                if (points[i][j - 1] != null && points[i][j] != null) {
                    canvas.drawLine(points[i][j - 1].x, points[i][j - 1].y, points[i][j].x, points[i][j].y, mPaint);
                }
            }
        }
        mPaint.setStrokeWidth(0);
    }

    /** The name and each series' value at the cursor bar. */
    protected TextPaintUnit[] makeDescription(int cursorIndex) {
        TextPaintUnit[] texts = new TextPaintUnit[mParamNames.length + 1];
        float x = mRect.left + 4;
        for (int i = 0; i < texts.length; i++) {
            TextPaintUnit text = new TextPaintUnit();
            if (i == 0) {
                text.text = mIndicatorName;
                text.color = mColor.clItem;
            } else {
                text.text = mParamNames[i - 1] + CommonUtils.FloatToString(mData[i - 1][cursorIndex], mPrecision);
                text.color = mColor.clIndicator[(i - 1) % mColor.clIndicator.length];
            }
            text.x = x;
            text.y = mRect.top - mFontMetrics.top;
            texts[i] = text;
            x += mPaint.measureText(text.text) + mFontWidth2;
        }
        return texts;
    }

    protected void paintDescription(Canvas canvas, TextPaintUnit[] texts) {
        mPaint.setStyle(Paint.Style.FILL);
        for (TextPaintUnit text : texts) {
            if (text.x + mPaint.measureText(text.text) > mRect.right) {
                break;
            }
            mPaint.setColor(text.color);
            canvas.drawText(text.text, text.x, text.y, mPaint);
        }
    }

    /**
     * n-bar simple average of src, whose values start at index begin: dest is set from
     * begin + n - 1 up to end - 1, other entries are left as they are.
     */
    protected void getAverage(int begin, int end, int n, float[] src, float[] dest) {
        if (n < 1 || begin < 0 || begin + n - 1 >= end) {
            return;
        }
        double sum = 0;
        for (int i = begin; i < end; i++) {
            sum += src[i];
            if (i - n >= begin) {
                sum -= src[i - n];
            }
            if (i >= begin + n - 1) {
                dest[i] = (float) (sum / n);
            }
        }
    }

    /** n-bar simple average of the close, set from bar n - 1 on. */
    protected void getCloseAverage(int n, float[] dest) {
        float[] close = new float[mKLineData.length];
        for (int i = 0; i < close.length; i++) {
            close[i] = mKLineData[i].closePrice;
        }
        getAverage(0, close.length, n, close, dest);
    }
}
