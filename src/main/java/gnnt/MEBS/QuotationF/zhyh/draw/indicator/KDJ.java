/*
 * Computes the KDJ stochastic oscillator from each bar's high, low and close, scales the three
 * lines into the indicator rectangle, draws them as polylines and shows their values at the
 * cursor. getMarkAndDot fills mData and sets the value range; getKDJPaintData reads both, so that
 * range must be computed before paint data is built. Horizontal spacing and the visible window
 * come from the shared IndicatorParams.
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

public class KDJ extends IndicatorBase {
	/**
	 * Window length for the RSV, then the smoothing periods for K and for D.
	 */
	private int m_iParam[] = { 9, 3, 3 };
	private PointPaintUnit mPaintData[][];
	private TextPaintUnit mDescriptionPaintData[];

	public KDJ(Context context, IndicatorParams params, int precision, RHColor color) {
		super(context, params, precision, color);
		mIndicatorName = "KDJ(" + m_iParam[0] + "," + m_iParam[1] + "," + m_iParam[2] + ")";
		mParamNames = new String[] { "K:", "D:", "J:" };
		// One slot for the indicator name plus one per line, four in all.
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
		// Replaces the precision passed in, so values are always shown with two decimals.
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}

		paintKDJ(canvas);

		// A cursor index of -1 means no cursor, so no value text is drawn.
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	private void paintKDJ(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				// A segment is drawn only when the previous point exists, so each line starts at
				// its first computed bar.
				if (j != 0 && mPaintData[i][j - 1] != null) {
					canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y, mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
				}
			}
		}
		// Resets the stroke width on the shared paint so later drawing is not left thick.
		mPaint.setStrokeWidth(0);
	}

	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// Stops at the first text that would cross the right edge, and drops every text after
			// it as well.
			if (mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right) return;
			mPaint.setColor(mDescriptionPaintData[i].color);
			canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
		}
	}

	@Override
	public void makePaintData(KLineData kData[], Rect rect) {
		super.makePaintData(kData, rect);
		if (mKLineData == null || mKLineData.length <= 0) return;

		getKDJPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision) {
		getKDJData();

		// Sentinels so that any real value replaces them while the three lines are scanned.
		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;
		for (int i = 0; i < 3; i++) {
			getValueMaxMin(mData[i], m_iParam[0]);
		}

		// Equal bounds would make the vertical scale divide by zero; a flat 50 widens to 25..75,
		// and a flat 0 becomes 0..2.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue -= mPaintMinValue / 2;
			mPaintMaxValue += mPaintMaxValue / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		TextPaintUnit kldiBottomText = new TextPaintUnit();
		kldiBottomText.text = CommonUtils.FloatToString(mPaintMinValue, precision);
		kldiBottomText.color = mColor.clNumber;
		// Right-aligns the label against the left edge of the plot, so it sits outside the
		// rectangle.
		kldiBottomText.x = mRect.left - mPaint.measureText(kldiBottomText.text);
		kldiBottomText.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = kldiBottomText;

		TextPaintUnit kldiTopText = new TextPaintUnit();
		kldiTopText.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
		kldiTopText.color = mColor.clNumber;
		kldiTopText.x = mRect.left - mPaint.measureText(kldiTopText.text);
		// The top label sits one font height lower to leave room for the description row.
		kldiTopText.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = kldiTopText;
	}

	private void getKDJData() {
		mData = new float[3][mKLineData.length];
		int iParam, kParam, dParam;
		iParam = m_iParam[0];
		kParam = m_iParam[1];
		dParam = m_iParam[2];
		float[] kVal = mData[0];
		float[] dVal = mData[1];
		float[] jVal = mData[2];
		// With too few bars or an invalid window, all three lines stay zero.
		if (iParam > mKLineData.length || iParam < 1) return;
		if (kParam <= 0) kParam = 3;
		if (dParam <= 0) dParam = 3;
		float maxVal = mKLineData[iParam - 1].highPrice;
		float minVal = mKLineData[iParam - 1].lowPrice;
		float rsv = 50;
		for (int i = iParam - 1; i >= 0; i--) {
			if (maxVal < mKLineData[i].highPrice) maxVal = mKLineData[i].highPrice;
			if (minVal > mKLineData[i].lowPrice) minVal = mKLineData[i].lowPrice;
		}
		if (maxVal > minVal) {
			// For example, a highest high of 12, a lowest low of 8 and a close of 11 give (11 - 8)
			// / 4 * 100 = 75; a flat range keeps 50.
			rsv = (mKLineData[iParam - 1].closePrice - minVal) / (maxVal - minVal) * 100;
		}
		float preRsv = rsv;
		// The first full window seeds K, D and J with the same RSV, and the bars before it are
		// zero.
		kVal[iParam - 1] = rsv;
		dVal[iParam - 1] = rsv;
		jVal[iParam - 1] = rsv;
		for (int i = 0; i < iParam - 1; i++) {
			kVal[i] = 0;
			dVal[i] = 0;
			jVal[i] = 0;
		}
		for (int j = iParam; j < mKLineData.length; j++) {
			maxVal = mKLineData[j].highPrice;
			minVal = mKLineData[j].lowPrice;
			// Together with bar j this scans exactly iParam bars.
			for (int i = j - 1; i > j - iParam; i--) {
				if (maxVal < mKLineData[i].highPrice) maxVal = mKLineData[i].highPrice;
				if (minVal > mKLineData[i].lowPrice) minVal = mKLineData[i].lowPrice;
			}
			if (maxVal > minVal) {
				rsv = (mKLineData[j].closePrice - minVal) / (maxVal - minVal) * 100;
				preRsv = rsv;
			} else {
				// flat range: fall back to the previously kept RSV
				rsv = preRsv;
			}
			// With a previous K of 60, an RSV of 90 and a period of 3: 60 * 2/3 + 90/3 = 70; a
			// previous D of 50 gives D ≈ 56.67, and J = 3 * 70 - 2 * 56.67 ≈ 96.67.
			kVal[j] = kVal[j - 1] * (kParam - 1) / kParam + rsv / kParam;
			dVal[j] = dVal[j - 1] * (dParam - 1) / dParam + kVal[j] / dParam;
			jVal[j] = 3 * kVal[j] - 2 * dVal[j];
		}
	}

	private void getKDJPaintData() {
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		// Pixels per unit of value, leaving a band one font high at the top for the description.
		float kVal = (mRect.height() - mFontHeight) / (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++) {
			// Covers only the visible window; slot j - begin holds bar j.
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end - mIndicatorParams.begin + 1];
			// Starts half a bar in, so each point is centred in its slot.
			float modify = ratio / 2;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				// Each line skips its first m_iParam[0] bars and leaves them null. x still
				// advances, so the later points stay aligned with their bars.
				if (j < m_iParam[0]) {
					modify += ratio;
					continue;
				}
				PointPaintUnit point = new PointPaintUnit();
				point.x = mRect.left + modify;
				// Inverted axis: the maximum lands just below the font band and the minimum at the
				// bottom.
				point.y = mRect.top + mFontHeight + (mPaintMaxValue - mData[i][j]) * kVal;
				mPaintData[i][j - mIndicatorParams.begin] = point;
				modify += ratio;
			}
		}
	}

	@Override
	public void getDescriptionData(int cursorIndex) {
		super.getDescriptionData(cursorIndex);
		if (cursorIndex == -1) return;
		float x = mRect.left + 4;
		TextPaintUnit descriptionName = new TextPaintUnit();
		descriptionName.text = mIndicatorName;
		descriptionName.color = mColor.clItem;
		descriptionName.x = x;
		descriptionName.y = mRect.top - mFontMetrics.top;
		mDescriptionPaintData[0] = descriptionName;
		x += mPaint.measureText(descriptionName.text) + mFontWidth2;
		for (int i = 0; i < mParamNames.length; i++) {
			TextPaintUnit describeText = new TextPaintUnit();
			// cursorIndex indexes mData directly, so it is an absolute bar index and not an index
			// within the visible window.
			describeText.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][cursorIndex], mPrecision);
			describeText.color = mColor.clIndicator[i];
			describeText.x = x;
			describeText.y = mRect.top - mFontMetrics.top;
			mDescriptionPaintData[i + 1] = describeText;
			x += mPaint.measureText(describeText.text) + mFontWidth2;
		}
	}
}
