/*
 * Computes the MACD indicator from closing prices and draws it as two lines plus a histogram
 * around a zero line, with a readout for the cursor record. getMarkAndDot first fills mData with
 * the DIF, DEA and MACD series over the whole record array, then sets the value range, two scale
 * labels and the zero dotted line. getMACDPaintData maps the visible records begin..end into line
 * points and histogram bars using that range. getDescriptionData formats the three values at the
 * cursor, and paint draws the lines, the bars and, when a cursor is set, that readout.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class MACD extends IndicatorBase
{
    private PointPaintUnit[][] mPaintData;
    private BeeLinePaintUnit[] mPaintData2;
    /**
     * Short EMA period, long EMA period and DEA period. They also fix the first drawn indexes: 26
     * for DIF, and 34 for DEA and the histogram.
     */
    private int[] mParam = { 12, 26, 9 };
    private TextPaintUnit[] mDescriptionPaintData;

    public MACD(Context context, IndicatorParams params, int iPrecision, RHColor color)
    {
        super(context, params, iPrecision, color);
        this.mIndicatorName = ("MACD(" + this.mParam[0] + "," + this.mParam[1] + "," + this.mParam[2] + ")");
        this.mParamNames = new String[] { "DIF:", "DEA:", "MACD:" };
        // One slot for the indicator name plus one slot per value name.
        this.mDescriptionPaintData = new TextPaintUnit[this.mParamNames.length + 1];
        this.mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas)
    {
        super.paint(canvas);
        if ((this.mKLineData == null) || (this.mKLineData.length == 0))
            return;
        paintMACD(canvas);
        if (this.mCursorIndex != -1)
            paintDescription(canvas);
    }

    private void paintMACD(Canvas canvas)
    {
        // Lines and bars share the 0.8 dp stroke; the width is reset at the end because mPaint is
        // shared.
        this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Only two lines are stored, DIF and DEA. A segment is drawn only when the earlier point
        // exists, so the null slots before a line's start index produce nothing.
        for (int i = 0; i < this.mPaintData.length; i++)
        {
            this.mPaint.setColor(this.mColor.clIndicator[i]);
            for (int j = 0; j < this.mPaintData[i].length; j++)
                if ((j != 0) && (this.mPaintData[i][(j - 1)] != null))
                    canvas.drawLine(this.mPaintData[i][(j - 1)].x, this.mPaintData[i][(j - 1)].y, this.mPaintData[i][j].x, this.mPaintData[i][j].y, this.mPaint);
        }
        // Histogram slots before the DEA start index are null and skipped.
        for (int j = 0; j < this.mPaintData2.length; j++)
            if (this.mPaintData2[j] != null)
            {
                this.mPaint.setColor(this.mPaintData2[j].color);
                canvas.drawLine(this.mPaintData2[j].startX, this.mPaintData2[j].startY, this.mPaintData2[j].endX, this.mPaintData2[j].endY, this.mPaint);
            }
        this.mPaint.setStrokeWidth(0.0F);
    }

    private void paintDescription(Canvas canvas)
    {
        this.mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < this.mDescriptionPaintData.length; i++)
        {
            // Texts are laid out left to right. The first one that would pass the right edge stops
            // the loop, so it and every later one stay hidden. The array must already have been
            // filled by getDescriptionData.
            if (this.mDescriptionPaintData[i].x + this.mPaint.measureText(this.mDescriptionPaintData[i].text) > this.mRect.right)
                break;
            this.mPaint.setColor(this.mDescriptionPaintData[i].color);
            canvas.drawText(this.mDescriptionPaintData[i].text, this.mDescriptionPaintData[i].x, this.mDescriptionPaintData[i].y, this.mPaint);
        }
    }

    @Override
    public void makePaintData(KLineData[] data, Rect rect)
    {
        super.makePaintData(data, rect);
        if ((this.mKLineData == null) || (this.mKLineData.length <= 0))
            return;
        getMACDPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision)
    {
        // The series must exist before the range is taken, because the range is scanned from
        // mData.
        getMACDData();
        this.mPaintMaxValue = -99999.0F;
        this.mPaintMinValue = 99999.0F;
        float rectHeight = this.mRect.height() - this.mFontHeight;
        // The second argument equals the start index getMACDPaintData uses for that series: 26 for
        // DIF and 34 for DEA and MACD with 12, 26, 9.
        getValueMaxMin(this.mData[0], this.mParam[1]);
        getValueMaxMin(this.mData[1], this.mParam[1] + this.mParam[2] - 1);
        getValueMaxMin(this.mData[2], this.mParam[1] + this.mParam[2] - 1);
        // A flat range is widened by half its magnitude on each side: 4..4 becomes 2..6 and -4..-4
        // becomes -6..-2. An all-zero range stays zero under that rule, so it is set to 0..2.
        if (this.mPaintMaxValue == this.mPaintMinValue)
        {
            this.mPaintMinValue -= Math.abs(this.mPaintMinValue) / 2.0F;
            this.mPaintMaxValue += Math.abs(this.mPaintMaxValue) / 2.0F;
            if ((this.mPaintMinValue == 0.0F) && (this.mPaintMaxValue == 0.0F))
            {
                this.mPaintMinValue = 0.0F;
                this.mPaintMaxValue = 2.0F;
            }
        }
        TextPaintUnit bottomText = new TextPaintUnit();
        bottomText.text = CommonUtils.FloatToString(this.mPaintMinValue, precision);
        bottomText.color = this.mColor.clNumber;
        bottomText.x = (this.mRect.left - this.mPaint.measureText(bottomText.text));
        bottomText.y = (this.mRect.bottom - this.mFontMetrics.bottom);
        this.mKLRectPriceTexts[0] = bottomText;
        TextPaintUnit topText = new TextPaintUnit();
        topText.text = CommonUtils.FloatToString(this.mPaintMaxValue, precision);
        topText.color = this.mColor.clNumber;
        topText.x = (this.mRect.left - this.mPaint.measureText(topText.text));
        topText.y = (this.mRect.top + this.mFontHeight - this.mFontMetrics.top);
        this.mKLRectPriceTexts[1] = topText;
        // Here valueY is pixels per unit, the inverse of the KLine mapping. With a range of -2..2
        // over 200 pixels it is 50, and the zero level sits 100 pixels below the top strip.
        float valueY = rectHeight / (this.mPaintMaxValue - this.mPaintMinValue);
        // dotted line at the zero level
        BeeLinePaintUnit dotLine = new BeeLinePaintUnit();
        dotLine.startX = this.mRect.left;
        dotLine.endX = this.mRect.right;
        dotLine.startY = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - 0.0F) * valueY);
        dotLine.endY = dotLine.startY;
        this.mKLRectDotLines[0] = dotLine;
    }

    private void getMACDData()
    {
        // Allocates a fresh zeroed array on each call. If any period is below 1 or longer than the
        // record array, the method returns and every series stays zero.
        this.mData = new float[3][this.mKLineData.length];
        for (int i = 0; i < 3; i++)
            if ((this.mParam[i] > this.mKLineData.length) || (this.mParam[i] < 1))
                return;
        float[] dif = this.mData[0];
        float[] dea = this.mData[1];
        float[] macd = this.mData[2];
        float emaShort = 0.0F;
        float emaLong = 0.0F;
        float[] para = new float[3];
        float[] sum = new float[3];
        int[] period = new int[3];
        for (int j = 0; j < 3; j++)
        {
            period[j] = this.mParam[j];
            // EMA weights: 2/13 for period 12 and 2/27 for period 26.
            para[j] = (2.0F / (period[j] + 1));
            sum[j] = 0.0F;
        }
        for (int j = 0; j < this.mKLineData.length; j++)
        {
            float close = this.mKLineData[j].closePrice;
            // each average starts as a simple mean over its first period
            if (j < period[0])
            {
                sum[0] += close;
                if (j == period[0] - 1)
                    emaShort = sum[0] / period[0];
            }
            else
            {
                // After the seed, each step moves the average by para times the gap between the
                // new close and the average.
                emaShort += para[0] * (close - emaShort);
            }
            if (j < period[1])
            {
                sum[1] += close;
                if (j == period[1] - 1)
                    emaLong = sum[1] / period[1];
            }
            else
            {
                emaLong += para[1] * (close - emaLong);
            }
            // DIF stays 0 until index 26, the first close after the long EMA is seeded at 25. The
            // DEA seed at index 34 therefore averages exactly the nine DIF values 26..34, since
            // the earlier values add zero.
            if ((j >= period[0] - 1) && (j >= period[1]))
                dif[j] = (emaShort - emaLong);
            else
                dif[j] = 0.0F;
            if (j < period[1] + period[2])
            {
                sum[2] += dif[j];
                if (j == period[1] + period[2] - 1)
                    dea[j] = (sum[2] / period[2]);
            }
            else
            {
                // After its seed, DEA is smoothed with a fixed factor of 0.2, which equals 2/(9+1)
                // for the default period.
                dea[j] = (float) ((dif[j] - dea[(j - 1)]) * 0.2D) + dea[(j - 1)];
            }
            // The histogram value is DIF minus DEA, stored for every index including the
            // zero-filled lead-in.
            macd[j] = (dif[j] - dea[j]);
        }
    }

    private void getMACDPaintData()
    {
        // Two point lines, one fewer than the value names; the MACD series is drawn as bars
        // instead.
        this.mPaintData = new PointPaintUnit[this.mParamNames.length - 1][];
        float ratio = this.mIndicatorParams.getRatio();
        float valueY = (this.mRect.height() - this.mFontHeight) / (this.mPaintMaxValue - this.mPaintMinValue);
        for (int line = 0; line < this.mPaintData.length; line++)
        {
            // Each line has one slot per visible record. Slots before the start index stay null
            // while valueX still advances, so every point lands at the centre of its own record's
            // slot.
            this.mPaintData[line] = new PointPaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
            float valueX = ratio / 2.0F;
            int start = 0;
            if (line == 0)
                start = this.mParam[1];
            else if (line == 1)
                start = this.mParam[1] + this.mParam[2] - 1;
            for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++)
                if (i < start)
                {
                    valueX += ratio;
                }
                else
                {
                    PointPaintUnit point = new PointPaintUnit();
                    point.x = (this.mRect.left + valueX);
                    point.y = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[line][i]) * valueY);
                    this.mPaintData[line][(i - this.mIndicatorParams.begin)] = point;
                    valueX += ratio;
                }
        }
        float valueX = ratio / 2.0F;
        this.mPaintData2 = new BeeLinePaintUnit[this.mIndicatorParams.end - this.mIndicatorParams.begin + 1];
        // Bars run from the zero level to the MACD value. Positive values use clIncrease; zero and
        // negative values use clDecrease.
        float zeroY = this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - 0.0F) * valueY;
        for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++)
            if (i < this.mParam[1] + this.mParam[2] - 1)
            {
                valueX += ratio;
            }
            else
            {
                BeeLinePaintUnit bar = new BeeLinePaintUnit();
                bar.startX = (this.mRect.left + valueX);
                bar.endX = (this.mRect.left + valueX);
                bar.startY = zeroY;
                bar.endY = (this.mRect.top + this.mFontHeight + (this.mPaintMaxValue - this.mData[2][i]) * valueY);
                if (this.mData[2][i] > 0.0F)
                    bar.color = this.mColor.clIncrease;
                else
                    bar.color = this.mColor.clDecrease;
                this.mPaintData2[(i - this.mIndicatorParams.begin)] = bar;
                valueX += ratio;
            }
    }

    @Override
    public void getDescriptionData(int cursorIndex)
    {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1)
            return;
        // The readout starts 4 pixels in from the left edge, on a baseline that puts the text top
        // at the rect top. Each item moves x by its measured width plus mFontWidth2.
        float x = this.mRect.left + 4;
        TextPaintUnit text = new TextPaintUnit();
        text.text = this.mIndicatorName;
        text.color = this.mColor.clItem;
        text.x = x;
        text.y = (this.mRect.top - this.mFontMetrics.top);
        this.mDescriptionPaintData[0] = text;
        x += this.mPaint.measureText(text.text) + this.mFontWidth2;
        for (int j = 0; j < this.mParamNames.length; j++)
        {
            text = new TextPaintUnit();
            // Values are read from mData at cursorIndex, an index into the whole record array, and
            // printed with the two decimals set in the constructor; the text colours match
            // clIndicator of the lines.
            text.text = (this.mParamNames[j] + CommonUtils.FloatToString(this.mData[j][cursorIndex], this.mPrecision));
            text.color = this.mColor.clIndicator[j];
            text.x = x;
            text.y = (this.mRect.top - this.mFontMetrics.top);
            this.mDescriptionPaintData[(j + 1)] = text;
            x += this.mPaint.measureText(text.text) + this.mFontWidth2;
        }
    }
}
