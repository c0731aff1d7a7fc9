/*
 * Computes two sentiment ratios over a sliding window of n candles and draws them as lines. AR
 * compares the sum of high minus open with the sum of open minus low. BR compares the positive
 * parts of high minus previous close and of previous close minus low. getMarkAndDot fills mData[0]
 * with AR and mData[1] with BR, and sets the vertical range and the two axis labels. makePaintData
 * converts the visible slice into points. getDescriptionData builds the cursor readout that paint
 * draws after the lines.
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

public class BRAR extends IndicatorBase
{
    /**
     * The window length n, read as mParam[0] by the calculations and by the index at which drawing
     * starts.
     */
    private int[] mParam = new int[] { 26 }; // 参数 [n]
    /**
     * One row per line (AR, then BR), one slot per visible candle; slots for indices below n stay
     * null.
     */
    private PointPaintUnit[][] mPaintData; // 绘图数据
    /**
     * Slot 0 holds the name, slots 1 and 2 the AR and BR values.
     */
    private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[3]; // 指标描述绘图数据

    public BRAR(Context context, IndicatorParams indicatorParams, int type, RHColor color)
    {
        super(context, indicatorParams, type, color);
        
        mIndicatorName = "BRAR";
        mIndicatorName += "(";
        for (int i = 0; i < mParam.length; i++)
        {
            if (i > 0)
            {
                mIndicatorName += ",";
            }
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";
        // Index order pairs with mData and mColor.clIndicator: 0 AR, 1 BR.
        mParamNames = new String[] { "AR:", "BR:" };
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
        paintBRAR(canvas);
        if (mCursorIndex != -1)
        {
            paintDescription(canvas);
        }
    }

    // 画AR＆BR
    private void paintBRAR(Canvas canvas)
    {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        for (int i = 0; i < mPaintData.length; i++)
        {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++)
            {
                // Segments start only from a non-null earlier point, so nothing is drawn before
                // index n.
                if (j == 0 || mPaintData[i][j - 1] == null)
                {
                    continue;
                }
                canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);

            }
        }
        // Restores a zero stroke width on the shared mPaint.
        mPaint.setStrokeWidth(0);
    }

    // 绘制指标描述
    private void paintDescription(Canvas canvas)
    {
        mPaint.setStyle(Paint.Style.FILL);
        // 如果描述文字已经大于K线矩形的边界，那么不再绘制
        for (int i = 0; i < mDescriptionPaintData.length; i++)
        {
            // The first unit crossing mRect.right stops drawing, so later units are dropped with
            // it; all three slots must already be set by getDescriptionData.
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
        // Relies on getMarkAndDot having filled mData and the value range first.
        getBRARPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision)
    {
        getBRARData();

        mPaintMaxValue = -99999;
        mPaintMinValue = 99999;

        for (int i = 0; i < mData.length; i++)
        {
            // Offset n is the first index at which getAR and getBR write values; earlier entries
            // stay 0.
            getValueMaxMin(mData[i], mParam[0]); // 前n个数据没有计算
        }

        if (mPaintMaxValue == mPaintMinValue)
        {
            // Widens a flat range by half its value each way, e.g. 100 and 100 become 50 and 150.
            mPaintMinValue -= mPaintMinValue / 2;
            mPaintMaxValue += mPaintMaxValue / 2;
            // When both bounds are zero, halving leaves them at zero, so a fixed 0 to 2 span is
            // used instead.
            if (mPaintMinValue == 0 && mPaintMaxValue == 0)
            {
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }
        TextPaintUnit tpu;
        // 底部文字
        tpu = new TextPaintUnit();
        tpu.text = CommonUtils.FloatToString(mPaintMinValue, precision);
        tpu.color = mColor.clNumber;
        // Bottom label right-aligned to the left edge of mRect; the top label sits below the
        // description row, since fontMetrics.top is negative.
        tpu.x = mRect.left - mPaint.measureText(tpu.text);
        tpu.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = tpu;
        // 顶部文字
        tpu = new TextPaintUnit();
        tpu.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
        tpu.color = mColor.clNumber;
        tpu.x = mRect.left - mPaint.measureText(tpu.text);
        tpu.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = tpu;
    }

    private void getBRARData()
    {
        // 初始化数据
        mData = new float[2][];
        // Both arrays start zero-filled, and indices below n stay zero.
        mData[0] = new float[mKLineData.length];
        mData[1] = new float[mKLineData.length];
        getAR(mParam[0], mData[0]);
        getBR(mParam[0], mData[1]);
    }

    private void getAR(int n, float[] _AR)
    {
        // With fewer than n candles, AR stays all zeros.
        if (mKLineData.length < n)
        {
            return;
        }

        float HO = 0f;
        float OL = 0f;
        // Seeds the sums with indices 1 to n-1, n-1 terms, leaving out index 0.
        for (int i = 1; i < n; i++)
        {
            HO += mKLineData[i].highPrice - mKLineData[i].openPrice;
            OL += mKLineData[i].openPrice - mKLineData[i].lowPrice;
        }
        float temp = 0f;
        for (int i = n; i < mKLineData.length; i++)
        {
            // Adding index i completes an n-term window: for n = 26, i = 26 sums 1..26.
            HO += mKLineData[i].highPrice - mKLineData[i].openPrice;
            OL += mKLineData[i].openPrice - mKLineData[i].lowPrice;
            // Starts from the previous AR (0 at the first step), so a zero OL carries the last
            // value forward instead of dividing.
            _AR[i] = temp;

            // 默认情况下，强制规定 OL 最小值不能等于0
            if (OL != 0)
            {
                _AR[i] = (HO / OL) * 100f;
            }
            temp = _AR[i];

            // Removes index i-n+1, so the next step, after adding i+1, covers i-n+2..i+1: 2..27
            // when i = 26.
            HO -= mKLineData[i - n + 1].highPrice - mKLineData[i - n + 1].openPrice;
            OL -= mKLineData[i - n + 1].openPrice - mKLineData[i - n + 1].lowPrice;
        }
    }

    private void getBR(int n, float[] _BR)
    {
        if (mKLineData.length < n)
        {
            return;
        }

        float HCY = 0f;
        float CYL = 0f;
        // 第1根K线不计算
        for (int i = 1; i < n; i++)
        {
            float HCY_temp = mKLineData[i].highPrice - mKLineData[i - 1].closePrice;
            HCY += (HCY_temp > 0) ? HCY_temp : 0;
            float CYL_temp = mKLineData[i - 1].closePrice - mKLineData[i].lowPrice;
            CYL += (CYL_temp > 0) ? CYL_temp : 0;
        }
        float temp = 0f;
        for (int i = n; i < mKLineData.length; i++)
        {
            float HCY_temp = mKLineData[i].highPrice - mKLineData[i - 1].closePrice;
            HCY += HCY_temp > 0 ? HCY_temp : 0;
            float CYL_temp = mKLineData[i - 1].closePrice - mKLineData[i].lowPrice;
            CYL += CYL_temp > 0 ? CYL_temp : 0;
            // Starts from the previous BR, so a zero CYL repeats the last value.
            _BR[i] = temp;

            // 默认情况下，强制规定 CYL 最小值不能等于0
            if (CYL != 0)
            {
                _BR[i] = (HCY / CYL) * 100f;
            }
            temp = _BR[i];

            // Removes exactly the term added for index i-n+1, rebuilt from its own high and low
            // and the close at i-n.
            HCY_temp = mKLineData[i - n + 1].highPrice - mKLineData[i - n].closePrice;
            HCY -= (HCY_temp > 0) ? HCY_temp : 0;
            CYL_temp = mKLineData[i - n].closePrice - mKLineData[i - n + 1].lowPrice;
            CYL -= (CYL_temp > 0) ? CYL_temp : 0;
        }
    }

    private void getBRARPaintData()
    {
        mPaintData = new PointPaintUnit[mParamNames.length][];
        final float ratio = mIndicatorParams.getRatio();
        float k = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
        PointPaintUnit ppu;
        for (int i = 0; i < mPaintData.length; i++)
        {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
            // x begins at the centre of the first visible slot and advances per candle, even for
            // skipped ones, keeping points on their candles.
            float x = ratio / 2;
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++)
            {
                // Indices below n have no ratio, e.g. with n = 26 and begin 20, slots 0 to 5 stay
                // null.
                if (j < mParam[0])
                {
                    x += ratio;
                    continue;
                }
                ppu = new PointPaintUnit();
                ppu.x = mRect.left + x;
                // k maps mPaintMaxValue to top + mFontHeight and mPaintMinValue to the bottom of
                // mRect.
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
            // Reads mData[i] at dataIndex, which must be a valid candle index when not -1.
            tpu.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][dataIndex], mPrecision);
            tpu.color = mColor.clIndicator[i];
            tpu.x = startx;
            tpu.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = tpu;
            startx += mPaint.measureText(tpu.text) + mFontWidth2;
        }
    }
}
