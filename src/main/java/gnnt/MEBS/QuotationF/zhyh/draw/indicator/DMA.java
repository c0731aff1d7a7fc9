/*
 * Computes and draws the DMA indicator, using parameters 10 and 50 from mParam. DMA is a short
 * average of closing prices minus a long one. AMA is an average of DMA. getMarkAndDot builds both
 * series in mData, sets the vertical range from the valid part of each series, and places the
 * min/max axis labels. makePaintData turns the visible bars into screen points, and paint joins
 * those points into lines. getDescriptionData fills the cursor read-out, which paint draws only
 * while mCursorIndex is not -1.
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

/**
 * 平行线差指标
 */

public class DMA extends IndicatorBase {
    /**
     * DMA参数
     */
    private int[] mParam = new int[] { 10, 50 };

    /**
     * DMA显示数据
     */
    private PointPaintUnit[][] mPaintData;

    /**
     * DMA显示说明数据
     */
    private TextPaintUnit[] mDescriptionPaintData;

    /**
     * 构造方法
     *
     */
    public DMA(Context context, IndicatorParams indicatorParams,
               int keepNumber, RHColor color) {
        super(context, indicatorParams, keepNumber, color);

        // 指标名
        mIndicatorName = "DMA";
        // 指标参数
        mIndicatorName += "(";
        // Appends the parameters separated by commas, giving "DMA(10,50)".
        for (int i = 0; i < mParam.length; i++) {
            if (i > 0)
                mIndicatorName += ",";
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";

        // 指标数据名称
        mParamNames = new String[] { "DMA:", "AMA:" };
        // Slot 0 holds the indicator name and each later slot holds one series value, so the array
        // is one longer than mParamNames.
        mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];

        // 精度
        mPrecision = 2;
    }// DMA

    /**
     * 绘制
     */
    public void paint(Canvas canvas) {
        super.paint(canvas);
        // With no bars there are no paint points, so nothing past the base drawing is attempted.
        if (mKLineData == null || mKLineData.length == 0)
            return;

        // 绘制DMA指标
        paintDMA(canvas);

        // 绘制说明
        if (mCursorIndex == -1)
            return;
        paintDescription(canvas);
        return;
    }// paint

    /**
     * 绘制DMA指标
     */
    private void paintDMA(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each series i uses colour clIndicator[i] and draws one segment per pair of neighbouring
        // visible bars.
        for (int i = 0; i < mPaintData.length; i++) {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++) {
                if (j == 0)
                    continue;
                // Bars before a series' first valid index have a null point, so drawing starts at
                // the first segment whose left end exists.
                if (mPaintData[i][j - 1] == null)
                    continue;
                canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y,
                        mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
            }
        }

        // The stroke width is reset to 0 so that later text and other drawing with the shared
        // paint is not thickened.
        mPaint.setStrokeWidth(0);
        return;
    }// paintDMA

    /**
     * 绘制说明
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // Entries are laid out left to right, so the first one that would cross the right edge
            // ends drawing for it and every entry after it.
            if (mDescriptionPaintData[i].x
                    + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right)
                return;
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text,
                    mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
                    mPaint);
        }
        return;
    }// paintDescription

    /**
     * 准备显示数据
     */
    public void makePaintData(KLineData[] klineData, Rect rect) {
        // getDMAPaintData reads mData and the min/max values that getMarkAndDot sets, so
        // getMarkAndDot must already have run for these bars.
        super.makePaintData(klineData, rect);
        if (mKLineData == null || mKLineData.length <= 0)
            return;

        // 获取DMA指标绘制数据
        getDMAPaintData();

        return;
    }// makePaintData

    /**
     * 获取刻度、价格等
     */
    protected void getMarkAndDot(int precision) {
        // 获取DMA指标数据
        getDMAData();
        // 获取指标数据最大、最小值
        mPaintMaxValue = -99999;
        mPaintMinValue = 99999;
        // The scan starts at each series' first valid index: 49 (b-1) for DMA and 58 (a+b-2) for
        // AMA. Starting there keeps the zero-filled leading slots out of the range.
        getValueMaxMin(mData[0], mParam[1] - 1);
        getValueMaxMin(mData[1], mParam[0] + mParam[1] - 2);
        // A flat range is widened by half its magnitude: both 4 gives 2..6, and both -4 gives
        // -6..-2. Both 0 becomes 0..2, which keeps the divisor in ratioy non-zero.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
            mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
            if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
                mPaintMinValue = 0;
                mPaintMaxValue = 2;
            }
        }

        // 最小值
        TextPaintUnit textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMinValue,
                precision);
        textPaintUnit.color = mColor.clNumber;
        // The label is right-aligned so that its text ends at the plot's left edge.
        textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = textPaintUnit;

        // 最大值
        textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMaxValue,
                precision);
        textPaintUnit.color = mColor.clNumber;
        textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
        // The max label sits one font line below the top, under the description line.
        textPaintUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = textPaintUnit;
        return;
    }// getMarkAndDot

    /**
     * 获取DMA指标数据
     */
    private void getDMAData() {
        // 初始化DMA数据
        mData = new float[2][];

        // DMA指标参数
        int a = mParam[0], b = mParam[1];
        // 初始化所有项数据
        for (int i = 0; i < 2; i++)
            mData[i] = new float[mKLineData.length];
        // With fewer bars than the longer period, both series stay all zero.
        if (mKLineData.length < Math.max(a, b))
            return;

        // DMA数据
        float[] DMA = mData[0];
        // AMA数据
        float[] AMA = mData[1];

        // 短期平均收盘价
        getCloseAverage(mParam[0], DMA);
        // 长期平均收盘价
        getCloseAverage(mParam[1], AMA);

        // DMA = 短期均价 - 长期均价
        for (int i = mParam[1] - 1; i < mKLineData.length; i++)
            DMA[i] -= AMA[i];

        // 均线
        getAverage(mParam[1] - 1, mKLineData.length, mParam[0], DMA, AMA);
        return;
    }// getDMAData

    /**
     * 获取DMA指标绘制数据
     */
    private void getDMAPaintData() {
        mPaintData = new PointPaintUnit[mParamNames.length][];
        float ratio = mIndicatorParams.getRatio();
        // Maps the value range onto the rect height minus one font line. For example, height 100,
        // font 20 and range 0..10 give 8 px per unit, so a value of 5 lands 20+40 = 60 px below
        // the top.
        float ratioy = (mRect.height() - mFontHeight)
                / (mPaintMaxValue - mPaintMinValue);
        for (int i = 0; i < mPaintData.length; i++) {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
                    - mIndicatorParams.begin + 1];
            // x starts at the centre of the first visible bar and advances by one bar width per
            // bar.
            float x = ratio / 2;
            int number = 0;
            if (i == 0)
                number = mParam[1] - 1;
            else
                number = mParam[0] + mParam[1] - 2;
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end
                    && mData[i] != null; j++) {
                // Bars before the series' first valid index get no point and leave a null slot,
                // but x still advances so later points stay aligned with their bars.
                if (j < number) {
                    x += ratio;
                } else {
                    PointPaintUnit pointPaintUnit = new PointPaintUnit();
                    pointPaintUnit.x = mRect.left + x;
                    pointPaintUnit.y = mRect.top + mFontHeight
                            + (mPaintMaxValue - mData[i][j]) * ratioy;
                    mPaintData[i][j - mIndicatorParams.begin] = pointPaintUnit;
                    x += ratio;
                }
            }
        }
        return;
    }// getDMAPaintData

    /**
     * 获取说明数据
     */
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1)
            return;
        // The name and each value are placed in a row, each shifted right by the previous text's
        // width plus mFontWidth2.
        float x = mRect.left + 4;
        TextPaintUnit textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = mIndicatorName;
        textPaintUnit.color = mColor.clItem;
        textPaintUnit.x = x;
        textPaintUnit.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0] = textPaintUnit;

        x += mPaint.measureText(textPaintUnit.text) + mFontWidth2;
        for (int i = 0; i < mParamNames.length; i++) {
            textPaintUnit = new TextPaintUnit();
            // The value shown is the one at the cursor bar, formatted to mPrecision (2) decimals.
            textPaintUnit.text = mParamNames[i]
                    + CommonUtils.FloatToString(mData[i][cursorIndex],
                    mPrecision);
            textPaintUnit.color = mColor.clIndicator[i];
            textPaintUnit.x = x;
            textPaintUnit.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i + 1] = textPaintUnit;
            x += mPaint.measureText(textPaintUnit.text) + mFontWidth2;
        }
        return;
    }// getDescriptionData

}
