/*
 * Computes a three-line price band and draws it over candle data. The middle line comes from
 * getCloseAverage. The upper and lower lines sit 1.805 times a rolling root-mean-square deviation
 * of closes above and below it. getMarkAndDot fills mData, finds the vertical range and builds the
 * two axis labels. makePaintData maps the visible slice of mData to screen points in mPaintData.
 * getDescriptionData builds the cursor readout. paint draws the lines and, when mCursorIndex is
 * set, the readout.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

//K线指标之BOLL
public class BOLL extends KLine
{
    /**
     * The period n, read everywhere as mParam[0]; changing it also moves the first computed band
     * index, 2n-2.
     */
    private int[] mParam = new int[] { 10 }; // 参数 [n]
    /**
     * One row per line in mParamNames order and one slot per visible candle; slots before index
     * 2n-2 stay null.
     */
    private PointPaintUnit[][] mPaintData; // 绘图数据
    /**
     * Slot 0 holds the name and slots 1 to 3 the three line values, so its length must stay
     * mParamNames.length + 1.
     */
    private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[4]; // 指标描述绘图数据

    public BOLL(Context context, IndicatorParams indicatorParams, int type, RHColor color)
    {
        super(context, indicatorParams, type, color);
        setCurrentLineType(2);

        // getMarkAndDot writes only two labels (bottom minimum, top maximum), so the label array
        // is reallocated here to match.
        mRectLeftMarkNum = 2;// 重新定义左边标识的个数
        mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum]; // 需要重新构造一次
        mIndicatorName = "BOLL";
        mIndicatorName += "(";
        // Appends each parameter, comma-separated after the first, so { 10 } yields BOLL(10).
        for (int i = 0; i < mParam.length; i++)
        {
            if (i > 0)
            {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";
        // Index i here pairs with mData[i], mPaintData[i] and mColor.clIndicator[i]: 0 middle, 1
        // upper, 2 lower.
        mParamNames = new String[] { "MID:", "UPPER:", "LOWER:" };
        mPrecision = 2; // 小数点位数
    }

    @Override
    public void paint(Canvas canvas)
    {
        super.paint(canvas);

        if (mKLineData == null || mKLineData.length == 0)
        {
            return;
        }
        paintBOLL(canvas);
        if (mCursorIndex != -1)
        {
            paintDescription(canvas);
        }
    }

    // 画BOLL
    private void paintBOLL(Canvas canvas)
    {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < mPaintData.length; i++)
        {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++)
            {
                // A segment joins point j-1 to point j; a null earlier point marks a candle before
                // the first band value, so no segment starts from it.
                if (j == 0 || mPaintData[i][j - 1] == null)
                {
                    continue;
                }
                canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);

            }
        }
        // Restores a zero stroke width on the shared mPaint after the band lines.
        mPaint.setStrokeWidth(0);
    }

    // 绘制指标描述
    private void paintDescription(Canvas canvas)
    {
        mPaint.setStyle(Paint.Style.FILL);
        // 如果描述文字已经大于K线矩形的边界，那么不再绘制
        for (int i = 0; i < mDescriptionPaintData.length; i++)
        {
            // Units are laid out left to right, so the first one crossing mRect.right ends drawing
            // and all later units are dropped; every slot must already be filled by
            // getDescriptionData.
            if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
            {
                return;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] kLineData, Rect rect)
    {
        super.makePaintData(kLineData, rect);
        if (mKLineData == null || mKLineData.length <= 0)
        {
            return;
        }
        // Uses the mData and min/max range left by getMarkAndDot to map values to points.
        getBOLLPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision)
    {
        getBOLLData();

        // Sentinels so the first real high and low replace them.
        mPaintMaxValue = -99999;
        mPaintMinValue = 99999;

        // 实际的MAX与MIN只采用K线数据的
        for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++)
        {
            // Candles with a non-positive high are treated as empty and do not affect the range.
            if (mKLineData[i].highPrice <= 0)
            {
                continue;
            }
            if (mKLineData[i].highPrice > mPaintMaxValue)
            {
                mPaintMaxValue = mKLineData[i].highPrice;
            }
            if (mKLineData[i].lowPrice < mPaintMinValue)
            {
                mPaintMinValue = mKLineData[i].lowPrice;
            }
        }
        for (int i = 0; i < 3; i++)
        {
            // For n = 10 the offset is 18, the first index at which getBOLLData writes upper and
            // lower values.
            getValueMaxMin(mData[i], mParam[0] * 2 - 2); // 前2n-2个数据没有计算
        }

        if (mPaintMaxValue == mPaintMinValue)
        {
            // Spreads a flat range by half its value on each side, e.g. 8 and 8 become 4 and 12,
            // so the scale in getBOLLPaintData has a non-zero span.
            mPaintMinValue -= mPaintMinValue / 2;
            mPaintMaxValue += mPaintMaxValue / 2;
        }

        TextPaintUnit tpu;
        // 底部文字
        tpu = new TextPaintUnit();
        tpu.text = CommonUtils.FloatToString(mPaintMinValue, precision);
        tpu.color = mColor.clNumber;
        // Right-aligns the label against the left edge of mRect, and its descent rests on the
        // bottom edge.
        tpu.x = mRect.left - mPaint.measureText(tpu.text);
        tpu.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = tpu;
        // 顶部文字
        tpu = new TextPaintUnit();
        tpu.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
        tpu.color = mColor.clNumber;
        tpu.x = mRect.left - mPaint.measureText(tpu.text);
        // The top label sits below the description row of height mFontHeight; fontMetrics.top is
        // negative, so subtracting it moves the baseline down by the ascent.
        tpu.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = tpu;
    }

    private void getBOLLData()
    {
        // 初始化数据
        mData = new float[3][];
        if (mKLineData == null || mKLineData.length <= 0)
        {
            return;
        }

        int n = mParam[0];
        for (int i = 0; i < 3; i++)
        {
            // Arrays stay zero-filled when the checks below return early.
            mData[i] = new float[mKLineData.length];
        }

        // 检查参数的合法性
        if (n > mKLineData.length || n < 1)
        {
            return;
        }
        // Bands need 2n-1 candles: for n = 10, at least 19.
        if (n + n - 2 >= mKLineData.length)
        {
            return;
        }

        float[] _MID = mData[0];
        float[] _TOP = mData[1];
        float[] _LOW = mData[2];

        // md is the running sum of squared deviations over the window; md2 is the oldest term,
        // removed on the next step.
        float md = 0f;
        float md2 = 0f;
        getCloseAverage(n, _MID);
        // Seeds md with the n-1 deviations at indices n-1 through 2n-3, e.g. 9..17 for n = 10.
        for (int i = n - 1; i < n + n - 2; i++)
        {
            float temp = mKLineData[i].closePrice - _MID[i];
            md += temp * temp;
        }
        // Each step drops the oldest term and adds index i, keeping exactly n terms: i = 18 sums
        // 9..18, then removes 9 and adds 19 to cover 10..19. Each deviation uses that candle's own
        // middle value.
        for (int i = n + n - 2; i < mKLineData.length; i++)
        {
            md -= md2;
            float temp = mKLineData[i].closePrice - _MID[i];
            md += temp * temp;
            float num = (float) Math.sqrt(md / n) * 1.805f; // 标准差乘以倍数
            _TOP[i] = _MID[i] + num;
            _LOW[i] = _MID[i] - num;
            // Stores the term for index i-n+1, which leaves the window on the next pass.
            temp = mKLineData[i - n + 1].closePrice - _MID[i - n + 1];
            md2 = temp * temp;
        }
    }

    private void getBOLLPaintData()
    {
        mPaintData = new PointPaintUnit[mParamNames.length][];
        final float ratio = mIndicatorParams.getRatio();
        // Pixels per unit: height 200, font 20, range 4 to 12 gives k = 22.5, so value 8 maps to
        // top + 20 + 90 = top + 110.
        float k = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        PointPaintUnit ppu;
        for (int i = 0; i < mPaintData.length; i++)
        {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            // x starts at the centre of the first candle slot and advances one slot per candle,
            // skipped or not, so points stay aligned with candles.
            float x = ratio / 2;
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++)
            {
                if (j < mParam[0] * 2 - 2)
                {
                    x += ratio;
                    continue;
                }
                ppu = new PointPaintUnit();
                ppu.x = mRect.left + x;
                ppu.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * k;
                mPaintData[i][j - mIndicatorParams.begin] = ppu;
                x += ratio;
            }
        }
    }

    @Override
    public void getDescriptionData(int dataIndex)
    {
        super.getDescriptionData(dataIndex);
        if (dataIndex == -1)
        {
            return;
        }

        // Readout items follow each other, separated by their measured width plus mFontWidth2.
        float startx = mRect.left + 4;

        TextPaintUnit tpu;
        // 指标名加参数
        tpu = new TextPaintUnit();
        tpu.text = mIndicatorName;
        tpu.color = mColor.clItem;
        tpu.x = startx;
        tpu.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = tpu;
        startx += mPaint.measureText(tpu.text) + mFontWidth2;

        for (int i = 0; i < mParamNames.length; i++)
        {
            tpu = new TextPaintUnit();
            tpu.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][dataIndex], mPrecision);
            tpu.color = mColor.clIndicator[i];
            tpu.x = startx;
            tpu.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = tpu;
            startx += mPaint.measureText(tpu.text) + mFontWidth2;
        }
    }
}
