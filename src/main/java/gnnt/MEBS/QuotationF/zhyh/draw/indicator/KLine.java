/*
 * Turns the visible slice of K-line records into screen geometry and draws it as candlesticks,
 * open-high-low-close bars or a closing-price polyline, depending on mCurLineType. getMarkAndDot
 * scans records begin..end of mIndicatorParams to set the price range, and builds the left price
 * labels and the dotted grid lines. getCurShowKLineData then maps each record in that range to a
 * paint unit using that range, and paint draws the cached units for the current type. The range
 * and the cached lists are shared fields, so the type must be set, and the range computed for it,
 * before the units are derived.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BeeLinePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.CandlePaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.USAPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;

public class KLine extends IndicatorBase
{
    /**
     * Candles for the visible range, in order from begin to end; cleared and refilled only when
     * mCurLineType is 1.
     */
    private ArrayList<CandlePaintUnit> mCurShowKLine = new ArrayList<>();
    private ArrayList<USAPaintUnit> mCurShowUSA = new ArrayList<>();
    private ArrayList<PointPaintUnit> mCurShowPoly = new ArrayList<>();
    /**
     * Selects the drawing mode and matches the LINE_TYPE constants; left at 0, no price is
     * scanned, no unit is built and nothing is drawn here.
     */
    private int mCurLineType;
    public static final int LINE_TYPE_K = 1;
    public static final int LINE_TYPE_USA = 2;
    public static final int LINE_TYPE_POLY = 3;

    public KLine(Context context, IndicatorParams params, int iPrecision, RHColor color)
    {
        super(context, params, iPrecision, color);
        // Four price labels: index 0 is the minimum at the bottom, the last is the maximum at the
        // top, and the two between are interpolated; the two dotted lines split the height into
        // thirds.
        this.mRectLeftMarkNum = 4;
        this.mRectDotNum = (this.mRectLeftMarkNum - 2);
        this.mKLRectPriceTexts = new TextPaintUnit[this.mRectLeftMarkNum];
        this.mKLRectDotLines = new BeeLinePaintUnit[this.mRectDotNum];
    }

    @Override
    public void paint(Canvas canvas)
    {
        super.paint(canvas);
        if ((this.mKLineData == null) || (this.mKLineData.length == 0))
            return;
        // The literals 1, 2 and 3 are LINE_TYPE_K, LINE_TYPE_USA and LINE_TYPE_POLY; any other
        // value draws nothing in this method.
        if (this.mCurLineType == 1)
            paintKLine(canvas);
        else if (this.mCurLineType == 2)
            paintUSALine(canvas);
        else if (this.mCurLineType == 3)
            paintPolyLine(canvas);
    }

    private void paintKLine(Canvas canvas)
    {
        // Skips drawing when nothing was built, when the price range is empty (getCurShowKLineData
        // divides by it) or when the reserved label strip leaves no height.
        if ((this.mCurShowKLine.size() == 0) || (this.mPaintMaxValue - this.mPaintMinValue == 0.0D) || (this.mRect.height() - this.mFontHeight <= 0))
            return;
        // On Android a stroke width of 0 draws a one-pixel hairline at any density.
        this.mPaint.setStrokeWidth(0.0F);
        for (int i = 0; i < this.mCurShowKLine.size(); i++)
        {
            CandlePaintUnit candle = this.mCurShowKLine.get(i);
            this.mPaint.setColor(candle.color);
            float centerX = (candle.rectLeft + candle.rectRight) / 2.0F;
            this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // upper and lower shadows
            canvas.drawLine(centerX, candle.rectTop, centerX, candle.lineTop, this.mPaint);
            canvas.drawLine(centerX, candle.rectBottom, centerX, candle.lineBottom, this.mPaint);
            // The body style follows the colour getCurShowKLineData assigned. A flat candle
            // becomes one horizontal line, because rectTop equals rectBottom; a falling one
            // becomes a filled box and a rising one a hollow outline.
            if (candle.color == this.mColor.clKLineEqual)
            {
                this.mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(candle.rectLeft, candle.rectTop, candle.rectRight, candle.rectBottom, this.mPaint);
            }
            else if (candle.color == this.mColor.clKLineDown)
            {
                this.mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(candle.rectLeft, candle.rectTop, candle.rectRight, candle.rectBottom, this.mPaint);
            }
            else
            {
                this.mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(candle.rectLeft, candle.rectTop, candle.rectRight, candle.rectBottom, this.mPaint);
            }
        }
        // Resets the stroke to hairline because mPaint is shared with other drawing.
        this.mPaint.setStrokeWidth(0.0F);
    }

    private void paintUSALine(Canvas canvas)
    {
        if ((this.mCurShowUSA.size() == 0) || (this.mPaintMaxValue - this.mPaintMinValue == 0.0D) || (this.mRect.height() - this.mFontHeight <= 0))
            return;
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The width is converted from 0.8 dp so bars keep the same thickness across screen
        // densities; it is reset to 0 at the end because mPaint is shared.
        this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.8F));
        this.mPaint.setColor(this.mColor.clUSALine);
        for (int i = 0; i < this.mCurShowUSA.size(); i++)
        {
            USAPaintUnit usa = this.mCurShowUSA.get(i);
            // Each unit is three segments: a left tick at the open, a right tick at the close, and
            // the vertical high-to-low line.
            canvas.drawLine(usa.startX1, usa.startY1, usa.endX1, usa.endY1, this.mPaint);
            canvas.drawLine(usa.startX2, usa.startY2, usa.endX2, usa.endY2, this.mPaint);
            canvas.drawLine(usa.startX3, usa.startY3, usa.endX3, usa.endY3, this.mPaint);
        }
        this.mPaint.setStrokeWidth(0.0F);
    }

    private void paintPolyLine(Canvas canvas)
    {
        if ((this.mCurShowPoly.size() == 0) || (this.mPaintMaxValue - this.mPaintMinValue == 0.0D) || (this.mRect.height() - this.mFontHeight <= 0))
            return;
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.mPaint.setStrokeWidth(DisplayUtil.dip2px(this.mContext, 0.9F));
        this.mPaint.setColor(this.mColor.clPolyLine);
        // Starts at the second point and joins it to the one before, so n points give n-1 segments
        // and a single point draws nothing.
        for (int i = 0; i < this.mCurShowPoly.size(); i++)
            if (i != 0)
            {
                PointPaintUnit previous = this.mCurShowPoly.get(i - 1);
                PointPaintUnit current = this.mCurShowPoly.get(i);
                canvas.drawLine(previous.x, previous.y, current.x, current.y, this.mPaint);
            }
        this.mPaint.setStrokeWidth(0.0F);
    }

    @Override
    public void makePaintData(KLineData[] data, Rect rect)
    {
        super.makePaintData(data, rect);
        // With no records the method returns before rebuilding, so the lists from the previous
        // build stay as they were.
        if ((this.mKLineData == null) || (this.mKLineData.length == 0))
            return;
        getCurShowKLineData();
    }

    @Override
    protected void getMarkAndDot(int precision)
    {
        // The scan starts from 0 and 99999. Records whose high (or close, for the polyline) is 0
        // or below are skipped as empty.
        this.mPaintMaxValue = 0.0F;
        this.mPaintMinValue = 99999.0F;
        float rectHeight = this.mRect.height() - this.mFontHeight;
        for (int i = this.mIndicatorParams.begin; i <= this.mIndicatorParams.end; i++)
            if ((this.mCurLineType == 1) || (this.mCurLineType == 2))
            {
                if (this.mKLineData[i].highPrice <= 0.0F)
                    continue;
                if (this.mKLineData[i].highPrice > this.mPaintMaxValue)
                    this.mPaintMaxValue = this.mKLineData[i].highPrice;
                if (this.mKLineData[i].lowPrice < this.mPaintMinValue)
                    this.mPaintMinValue = this.mKLineData[i].lowPrice;
            }
            else if (this.mCurLineType == 3)
            {
                if (this.mKLineData[i].closePrice <= 0.0F)
                    continue;
                if (this.mKLineData[i].closePrice > this.mPaintMaxValue)
                    this.mPaintMaxValue = this.mKLineData[i].closePrice;
                if (this.mKLineData[i].closePrice < this.mPaintMinValue)
                    this.mPaintMinValue = this.mKLineData[i].closePrice;
            }
        // A flat range is widened around the price: with every high and low at 100, the minimum
        // drops to 50 and the maximum rises to 150, which keeps the divisor in getCurShowKLineData
        // non-zero.
        if (this.mPaintMaxValue == this.mPaintMinValue)
        {
            this.mPaintMinValue -= this.mPaintMinValue / 2.0F;
            this.mPaintMaxValue += this.mPaintMaxValue / 2.0F;
        }
        TextPaintUnit minText = new TextPaintUnit();
        minText.text = CommonUtils.FloatToString(this.mPaintMinValue, precision);
        minText.color = this.mColor.clNumber;
        // Labels are right-aligned against the chart's left edge, so they sit outside it. The
        // bottom label has its descent on the rect bottom; the top label has its glyph top just
        // under the font-height strip reserved at the top.
        minText.x = (this.mRect.left - this.mPaint.measureText(minText.text));
        minText.y = (this.mRect.bottom - this.mFontMetrics.bottom);
        this.mKLRectPriceTexts[0] = minText;
        TextPaintUnit maxText = new TextPaintUnit();
        maxText.text = CommonUtils.FloatToString(this.mPaintMaxValue, precision);
        maxText.color = this.mColor.clNumber;
        maxText.x = (this.mRect.left - this.mPaint.measureText(maxText.text));
        maxText.y = (this.mRect.top + this.mFontHeight - this.mFontMetrics.top);
        this.mKLRectPriceTexts[(this.mKLRectPriceTexts.length - 1)] = maxText;
        // Example: a range of 50..150 gives a price step of 33.33. With rectHeight 300 and
        // mFontHeight 20, the baseline step is (300 - 80) / 3 + 20 = 93.33 pixels, so the inner
        // labels read 83.33 and 116.67.
        float differencePrice = (this.mPaintMaxValue - this.mPaintMinValue) / (this.mRectLeftMarkNum - 1);
        float differenceCoordinate = (rectHeight - this.mRectLeftMarkNum * this.mFontHeight) / (this.mRectLeftMarkNum - 1) + this.mFontHeight;
        for (int i = 1; i < this.mKLRectPriceTexts.length - 1; i++)
        {
            TextPaintUnit price = new TextPaintUnit();
            price.color = this.mColor.clNumber;
            price.text = CommonUtils.FloatToString(this.mPaintMinValue + i * differencePrice, precision);
            price.x = (this.mRect.left - this.mPaint.measureText(price.text));
            price.y = (this.mRect.bottom - this.mFontMetrics.bottom - i * differenceCoordinate);
            this.mKLRectPriceTexts[i] = price;
        }
        for (int i = 0; i < this.mKLRectDotLines.length; i++)
        {
            BeeLinePaintUnit dotLine = new BeeLinePaintUnit();
            dotLine.startX = this.mRect.left;
            dotLine.endX = this.mRect.right;
            // Lines sit at equal fractions of rectHeight above the bottom; with two lines and
            // rectHeight 300 they are 100 and 200 pixels up.
            dotLine.startY = (this.mRect.bottom - (i + 1) * rectHeight / (this.mKLRectDotLines.length + 1));
            dotLine.endY = (this.mRect.bottom - (i + 1) * rectHeight / (this.mKLRectDotLines.length + 1));
            this.mKLRectDotLines[i] = dotLine;
        }
    }

    private void getCurShowKLineData()
    {
        // ratio is the horizontal slot per record. The body half-width is a third of it, truncated
        // to an int; valueX starts at the centre of the first slot and moves one slot per record.
        float ratio = this.mIndicatorParams.getRatio();
        int begin = this.mIndicatorParams.begin;
        int end = this.mIndicatorParams.end;
        int width = (int)(ratio / 3.0F);
        float valueX = this.mRect.left + ratio / 2.0F;
        // valueY is price per pixel over the height below the top label strip. A price maps to top
        // + mFontHeight + (max - price) / valueY, so higher prices get a smaller y. Example: a
        // range of 50..150 over 200 pixels gives 0.5, and price 100 lands 100 pixels below the
        // strip.
        float valueY = (this.mPaintMaxValue - this.mPaintMinValue) / (this.mRect.height() - this.mFontHeight);
        int index;
        if (this.mCurLineType == 1)
        {
            this.mCurShowKLine.clear();
            for (index = begin; index <= end; index++)
            {
                int open = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].openPrice) / valueY);
                int high = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].highPrice) / valueY);
                int low = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].lowPrice) / valueY);
                int close = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].closePrice) / valueY);
                CandlePaintUnit candle = new CandlePaintUnit();
                candle.rectLeft = (valueX - width);
                candle.rectRight = (valueX + width);
                candle.lineTop = high;
                candle.lineBottom = low;
                // Open equal to close gives a zero-height body at the open. A falling record puts
                // the open on top, because its higher price has the smaller y; a rising record
                // puts the close on top.
                if (this.mKLineData[index].openPrice == this.mKLineData[index].closePrice)
                {
                    candle.rectTop = open;
                    candle.rectBottom = open;
                    candle.color = this.mColor.clKLineEqual;
                }
                else if (this.mKLineData[index].openPrice > this.mKLineData[index].closePrice)
                {
                    candle.rectTop = open;
                    candle.rectBottom = close;
                    candle.color = this.mColor.clKLineDown;
                }
                else
                {
                    candle.rectTop = close;
                    candle.rectBottom = open;
                    candle.color = this.mColor.clKLineUp;
                }
                this.mCurShowKLine.add(candle);
                valueX += ratio;
            }
        }
        else if (this.mCurLineType == 2)
        {
            this.mCurShowUSA.clear();
            for (index = begin; index <= end; index++)
            {
                int open = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].openPrice) / valueY);
                int high = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].highPrice) / valueY);
                int low = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].lowPrice) / valueY);
                int close = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].closePrice) / valueY);
                USAPaintUnit usa = new USAPaintUnit();
                // Uses the same centre and half-width as a candle: the open tick runs from the
                // left edge to the centre, the close tick from the centre to the right edge, and
                // the third segment spans high to low at the centre.
                usa.startX1 = (valueX - width);
                usa.endX1 = valueX;
                usa.startY1 = open;
                usa.endY1 = open;
                usa.startX2 = valueX;
                usa.endX2 = (valueX + width);
                usa.startY2 = close;
                usa.endY2 = close;
                usa.startX3 = valueX;
                usa.endX3 = valueX;
                usa.startY3 = high;
                usa.endY3 = low;
                this.mCurShowUSA.add(usa);
                valueX += ratio;
            }
        }
        else if (this.mCurLineType == 3)
        {
            this.mCurShowPoly.clear();
            for (index = begin; index <= end; index++)
            {
                // The polyline uses only the close, mapped with the same scale as the candles.
                int close = this.mRect.top + this.mFontHeight + (int)((this.mPaintMaxValue - this.mKLineData[index].closePrice) / valueY);
                PointPaintUnit point = new PointPaintUnit();
                point.x = valueX;
                point.y = close;
                this.mCurShowPoly.add(point);
                valueX += ratio;
            }
        }
    }

    public void setCurrentLineType(int type)
    {
        // Rebuilds nothing; the range and the paint units follow the new type only when the paint
        // data is made again.
        this.mCurLineType = type;
    }
}
