/*
 * Computes and draws the DMI indicator, with window sizes 7, 6 and 5 from mParam, as four lines:
 * +DI, -DI, ADX and ADXR. getMarkAndDot builds the series in mData, reusing arrays so that
 * intermediate values share storage with results, and sets the min/max range and axis labels.
 * makePaintData converts visible bars to screen points, which paint joins into lines.
 * getDescriptionData prepares the cursor read-out, which is drawn only while mCursorIndex is not
 * -1.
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
 * 动向指标
 */

public class DMI extends IndicatorBase {
    /**
     * DMI参数
     */
    private int[] mParam = new int[] { 7, 6, 5 };

    /**
     * DMI显示数据
     */
    private PointPaintUnit[][] mPaintData;

    /**
     * DMI显示说明数据
     */
    private TextPaintUnit[] mDescriptionPaintData;

    /**
     * 构造方法
     *
     */
    public DMI(Context context, IndicatorParams indicatorParams,
               int keepNumber, RHColor color) {
        super(context, indicatorParams, keepNumber, color);

        // 指标名
        mIndicatorName = "DMI";
        // 指标参数
        mIndicatorName += "(";
        // Builds the displayed name "DMI(7,6,5)".
        for (int i = 0; i < mParam.length; i++) {
            if (i > 0)
                mIndicatorName += ",";
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";

        // 指标数据名称
        mParamNames = new String[] { "+DI:", "-DI:", "ADX:", "ADXR:" };
        // One slot holds the name and four hold values. mData[4] is scratch and is never labelled
        // or drawn.
        mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];

        // 精度
        mPrecision = 2;
    }// DMI

    /**
     * 绘制
     */
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (mKLineData == null || mKLineData.length == 0)
            return;

        // 绘制DMI指标
        paintDMI(canvas);

        // 绘制说明
        if (mCursorIndex == -1)
            return;
        paintDescription(canvas);
        return;
    }// paint

    /**
     * 绘制DMI指标
     */
    private void paintDMI(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each of the four series gets its own colour clIndicator[i], with one segment per pair of
        // neighbouring bars.
        for (int i = 0; i < mPaintData.length; i++) {
            mPaint.setColor(mColor.clIndicator[i]);
            for (int j = 0; j < mPaintData[i].length; j++) {
                if (j == 0)
                    continue;
                // Segments whose left bar precedes the series' first valid index are skipped.
                if (mPaintData[i][j - 1] == null)
                    continue;
                canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y,
                        mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
            }
        }

        mPaint.setStrokeWidth(0);
        return;
    }// paintDMI

    /**
     * 绘制说明
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // The first entry that would overflow the right edge stops the rest of the line from
            // being drawn.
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
        // Paint points depend on mData and the min/max set in getMarkAndDot, which must already
        // have run for these bars.
        super.makePaintData(klineData, rect);
        if (mKLineData == null || mKLineData.length <= 0)
            return;

        // 获取DMI指标绘制数据
        getDMIPaintData();

        return;
    }// makePaintData

    /**
     * 获取刻度、价格等
     */
    protected void getMarkAndDot(int precision) {
        // 获取DMI指标数据
        getDMIData();
        // 获取指标数据最大、最小值
        mPaintMaxValue = -99999;
        mPaintMinValue = 99999;
        // Each scan starts at the series' first valid index: 7 for both DIs, 12 for ADX and 17 for
        // ADXR.
        getValueMaxMin(mData[0], mParam[0]);
        getValueMaxMin(mData[1], mParam[0]);
        getValueMaxMin(mData[2], mParam[0] + mParam[1] - 1);
        getValueMaxMin(mData[3], mParam[0] + mParam[1] + mParam[2] - 1);
        // A flat range is widened by half its value: both 4 gives 2..6, and both 0 gives 0..2, so
        // ratioy never divides by zero.
        if (mPaintMaxValue == mPaintMinValue) {
            mPaintMinValue -= mPaintMinValue / 2;
            mPaintMaxValue += mPaintMaxValue / 2;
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
        // The label is right-aligned against the plot's left edge and sits on the bottom line.
        textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0] = textPaintUnit;

        // 最大值
        textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMaxValue,
                precision);
        textPaintUnit.color = mColor.clNumber;
        textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1] = textPaintUnit;
        return;
    }// getMarkAndDot

    /**
     * 获取DMI指标数据
     */
    private void getDMIData() {
        // 初始化DMI数据
        mData = new float[5][];

        // DMI指标参数
        int n = mParam[0], m = mParam[1], t = mParam[2];
        // 初始化所有项数据
        for (int i = 0; i < 5; i++)
            mData[i] = new float[mKLineData.length];
        // 中间数据与结果共用数组：TR/ADX、zDM/ADXR、fDM/DX
        float[] zDI = mData[0], fDI = mData[1], TR = mData[2], ADX = mData[2], ADXR = mData[3], zDM = mData[3], fDM = mData[4], DX = mData[4];
        // With fewer bars than n, every series stays zero.
        if (mKLineData.length < n)
            return;

        // TR，+DM，-DM
        for (int i = 1; i < mKLineData.length; i++) {
            float a = Math.abs(mKLineData[i].highPrice
                    - mKLineData[i].lowPrice);
            float b = Math.abs(mKLineData[i].highPrice
                    - mKLineData[i - 1].closePrice);
            float c = Math.abs(mKLineData[i].lowPrice
                    - mKLineData[i - 1].closePrice);
            // True range is the largest of the bar's own range and its high and low distances from
            // the previous close. Bar 0 has no previous bar and keeps 0.
            TR[i] = Math.max(a, Math.max(b, c));

            // The up move is the high minus the previous high, and the down move is the previous
            // low minus the low. Negative moves count as 0.
            float zM = mKLineData[i].highPrice - mKLineData[i - 1].highPrice, fM = mKLineData[i - 1].lowPrice
                    - mKLineData[i].lowPrice;
            zM = zM <= 0 ? 0 : zM;
            fM = fM <= 0 ? 0 : fM;
            zDM[i] = 0;
            fDM[i] = 0;
            // Only the larger move is kept. On a tie both stay 0, so a bar never adds to both
            // sums.
            if (zM > fM)
                zDM[i] = zM;
            else if (zM < fM)
                fDM[i] = fM;
        }

        // +DI，-DI
        float sumZDM = 0, sumFDM = 0, sumTR = 0;
        // Pre-loads bars 1..n-1 (6 bars for n=7), so the first pass of the next loop adds bar n
        // and completes a window of n bars.
        for (int i = 1; i < n; i++) {
            sumTR += TR[i];
            sumZDM += zDM[i];
            sumFDM += fDM[i];
        }

        float Pre_zDI = 0, Pre_fDI = 0;
        for (int i = n; i < mKLineData.length; i++) {
            sumTR += TR[i];
            sumZDM += zDM[i];
            sumFDM += fDM[i];

            zDI[i] = Pre_zDI;
            fDI[i] = Pre_fDI;
            if (sumTR != 0) {
                // DI is the window's directional sum as a percentage of its true-range sum. When
                // sumTR is 0, the previous DI is carried forward.
                zDI[i] = sumZDM / sumTR * 100;
                fDI[i] = sumFDM / sumTR * 100;
            }
            Pre_zDI = zDI[i];
            Pre_fDI = fDI[i];

            // Drops the oldest bar, i-n+1, so that the window again holds n-1 bars before the next
            // add. For example, at i=7 bar 1 leaves.
            int k = i - n + 1;
            sumTR -= TR[k];
            sumZDM -= zDM[k];
            sumFDM -= fDM[k];
        }

        // 动向指数
        for (int i = n; i < mKLineData.length; i++) {
            // DX is the DI gap as a percentage of the DI total: +DI 30 and -DI 10 give 20/40*100 =
            // 50. This writes over the fDM slots, so it must come after the DI loop.
            if (zDI[i] + fDI[i] != 0)
                DX[i] = Math.abs(zDI[i] - fDI[i]) / Math.abs(zDI[i] + fDI[i]) * 100;
            else
                DX[i] = 0;
        }

        // ADX
        getAverage(n, mKLineData.length, m, DX, ADX);

        // ADXR
        for (int i = n + m + t - 1; i < mKLineData.length; i++) {
            ADXR[i] = (ADX[i] + ADX[i - t]) / 2;
        }
        // ADXR shares its array with zDM and ADX with TR, so bars before the first valid ADXR and
        // ADX are reset to 0.
        for (int i = 0; i < n + m + t - 1 && i < mKLineData.length; i++)
            ADXR[i] = 0;
        for (int i = 0; i < n + m - 1 && i < mKLineData.length; i++)
            ADX[i] = 0;
        return;
    }// getDMIData

    /**
     * 获取DMI指标绘制数据
     */
    private void getDMIPaintData() {
        mPaintData = new PointPaintUnit[mParamNames.length][];
        float ratio = mIndicatorParams.getRatio();
        // Maps the value range onto the rect height minus a font line. For example, height 100,
        // font 20 and range 0..50 give 1.6 px per unit, so 25 lands 20+40 = 60 px below the top.
        float ratioy = (mRect.height() - mFontHeight)
                / (mPaintMaxValue - mPaintMinValue);
        for (int i = 0; i < mPaintData.length; i++) {
            mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
                    - mIndicatorParams.begin + 1];
            float x = ratio / 2;
            int number = 0;
            // These start indices match the ones used for the min/max scan.
            if (i == 0 || i == 1)
                number = mParam[0];
            else if (i == 2)
                number = mParam[0] + mParam[1] - 1;
            else
                number = mParam[0] + mParam[1] + mParam[2] - 1;
            for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
                // Bars before the start get no point but still advance x, so later points stay
                // centred on their bars.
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
    }// getDMIPaintData

    /**
     * 获取说明数据
     */
    public void getDescriptionData(int cursorIndex) {
        super.getDescriptionData(cursorIndex);
        if (cursorIndex == -1)
            return;
        // Items run left to right from 4 px inside the rect, separated by mFontWidth2.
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
            // Each of the four values is read at the cursor bar and formatted to 2 decimals.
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
