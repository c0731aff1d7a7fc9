/*
 * Computes an EMV-style series and its moving average, and draws both as lines with a value
 * legend. For each bar the series value is the change in the high-plus-low midpoint over mParam[0]
 * bars, multiplied by that bar's high-low range. The average is taken over mParam[1] bars by
 * getAverage. getMarkAndDot fills mData, sets mPaintMaxValue/mPaintMinValue and builds the two
 * axis labels. getEMVPaintData turns mData into pixel points using that range, so it must run
 * after getMarkAndDot. paint draws the points and, when a cursor is set, the legend built by
 * getDescriptionData.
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
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class EMV extends IndicatorBase {

	/**
	 * The first value is the look-back period and the second is the averaging period; with the
	 * defaults the name becomes "EMV(14,9)".
	 */
	private int[] mParam = { 14, 9 };

	private TextPaintUnit[] mDescriptionPaintData;
	private PointPaintUnit[][] mPaintData;

	public EMV(Context context, IndicatorParams indicatorParams, int precision,
			RHColor color) {
		super(context, indicatorParams, precision, color);

		mIndicatorName = "EMV";

		mIndicatorName += "(";
		for (int i = 0; i < mParam.length; i++) {
			if (i > 0) {
				mIndicatorName += ",";
			}
			mIndicatorName += mParam[i];
		}
		mIndicatorName += ")";

		// The empty label belongs to the raw series and "EMVMA:" to its average; the legend array
		// has one extra slot, for the indicator name.
		mParamNames = new String[] { "", "EMVMA:" };
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];

		// The legend always shows two decimals, whatever precision the constructor received.
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}

		paintEMV(canvas);

		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	private void paintEMV(Canvas canvas) {

		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				// Skips the first point and any point whose predecessor is null; null means a bar
				// before the series has enough history, so each line starts at its first computed
				// point.
				if (j == 0 || mPaintData[i][j - 1] == null) {
					continue;
				}
				canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y,
						mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
			}
		}

		// Resets the stroke width so the shared paint does not keep the line width for later text
		// drawing.
		mPaint.setStrokeWidth(0.0f);
	}

	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// Items are laid out left to right, so once one would pass the right edge, every later
			// one would too.
			if (mDescriptionPaintData[i].x
					+ mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) {
				break;
			}
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text,
					mDescriptionPaintData[i].x, mDescriptionPaintData[i].y,
					mPaint);
		}
	}

	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length <= 0) {
			return;
		}
		getEMVPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision) {
		getEMVData();

		// These sentinels make the first compared value replace them. Each series is scanned from
		// the first index where it has a computed value.
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;

		getValueMaxMin(mData[0], mParam[0]);

		// The average is only included when its period fits the data, which is the same condition
		// getEMVData uses to compute it.
		if (mParam[1] > 0 && mParam[1] <= mKLineData.length) {
			getValueMaxMin(mData[1], mParam[0] + mParam[1] - 1);
		}

		// A flat range would make yRatio divide by zero, so it is widened by half its magnitude on
		// each side. For example, 4 and 4 become 2 and 6; 0 and 0 stay equal, so they are forced
		// to 0..2.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue -= Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue += Math.abs(mPaintMaxValue) / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		TextPaintUnit textPaintUnit;

		textPaintUnit = new TextPaintUnit();
		// The sign is added by hand and only the absolute value is passed to formatBigNumber.
		if (mPaintMinValue < 0) {
			textPaintUnit.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMinValue);
		} else {
			textPaintUnit.text = StrConvertTool.formatBigNumber(mPaintMinValue);
		}
		textPaintUnit.color = mColor.clNumber;
		// Right-aligns the label against the chart's left edge; index 0 (the minimum) sits at the
		// bottom and index 1 (the maximum) sits below the legend line at the top.
		textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
		textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textPaintUnit;

		textPaintUnit = new TextPaintUnit();
		if (mPaintMaxValue < 0) {
			textPaintUnit.text = "-"
					+ StrConvertTool.formatBigNumber(0 - mPaintMaxValue);
		} else {
			textPaintUnit.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
		}
		textPaintUnit.color = mColor.clNumber;
		textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
		textPaintUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textPaintUnit;
	}

	private void getEMVData() {

		// Both series are sized to the full bar array and start as zeros; these zeros remain where
		// nothing is computed.
		mData = new float[2][];

		int n1 = mParam[0];
		int n2 = mParam[1];

		mData[0] = new float[mKLineData.length];
		mData[1] = new float[mKLineData.length];

		// With an unusable period both series stay all zero.
		if (n1 > mKLineData.length || n1 < 1) {
			return;
		}

		float emv[] = mData[0];
		float ma[] = mData[1];

		emv[n1 - 1] = 0;

		// midpoint move over n1 periods, scaled by the current high-low range
		for (int i = n1; i < mKLineData.length; i++) {
			emv[i] = 0;
			if (mKLineData[i].totalAmount > 0) {
				// Example with n1=14: current high 12 and low 10, and 14 bars back high 9 and low
				// 7, gives (22-16)/2 = 3, times range 2 = 6. Bars with no totalAmount stay 0.
				emv[i] = ((mKLineData[i].highPrice + mKLineData[i].lowPrice
						- mKLineData[i - n1].highPrice - mKLineData[i - n1].lowPrice) / 2)
						* (mKLineData[i].highPrice - mKLineData[i].lowPrice);
			}
		}

		if (n2 > mKLineData.length || n2 <= 0) {
			return;
		}
		// n1 is passed as the first index the EMV loop filled.
		getAverage(n1, mKLineData.length, n2, emv, ma);
	}

	private void getEMVPaintData() {

		// One row per series, each covering only the visible bars begin..end.
		mPaintData = new PointPaintUnit[mParamNames.length][];

		float ratio = mIndicatorParams.getRatio();
		// Pixels per unit of value; one font height at the top is reserved for the legend.
		float yRatio = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);

		for (int i = 0; i < mPaintData.length; i++) {

			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];

			// Starting at half a bar width centres each point on its bar; with ratio 10, x runs 5,
			// 15, 25 and so on.
			float xCoordinate = ratio / 2f;

			int nMinDataLength = 0;
			// The raw series is valid from index 14, and the average from 14+9-1 = 22 with the
			// defaults. Earlier visible slots stay null, and paintEMV skips them.
			if (i == 0) {
				nMinDataLength = mParam[0];
			} else {
				nMinDataLength = mParam[0] + mParam[1] - 1;
			}

			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				if (j < nMinDataLength) {
					xCoordinate += ratio;
					continue;
				}

				PointPaintUnit pointPaintUnit = new PointPaintUnit();
				pointPaintUnit.x = mRect.left + xCoordinate;
				// A value equal to the maximum maps to top+mFontHeight; a value equal to the
				// minimum maps to top+mFontHeight+(max-min)*yRatio, which is the rect bottom.
				pointPaintUnit.y = mRect.top
						+ mFontHeight
						+ (mPaintMaxValue - mData[i][j])
						* yRatio;

				mPaintData[i][j - mIndicatorParams.begin] = pointPaintUnit;

				xCoordinate += ratio;
			}
		}
	}

	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);

		if (cursorIndex == -1) {
			return;
		}

		// The legend starts 4 px inside the left edge, and each item is separated from the next by
		// mFontWidth2.
		float xCoordinate = mRect.left + 4;
		TextPaintUnit textPaintUnit = new TextPaintUnit();
		textPaintUnit.text = mIndicatorName;
		textPaintUnit.color = mColor.clItem;
		textPaintUnit.x = xCoordinate;
		textPaintUnit.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = textPaintUnit;

		xCoordinate += mPaint.measureText(textPaintUnit.text) + mFontWidth2;

		for (int i = 0; i < mParamNames.length; i++) {
			textPaintUnit = new TextPaintUnit();
			// cursorIndex indexes mData directly, so it is a position in the full bar array, not
			// in the visible window.
			textPaintUnit.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][cursorIndex],
							mPrecision);
			textPaintUnit.color = mColor.clIndicator[i];
			textPaintUnit.x = xCoordinate;
			textPaintUnit.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = textPaintUnit;
			xCoordinate += mPaint.measureText(textPaintUnit.text) + mFontWidth2;

		}
	}

}
