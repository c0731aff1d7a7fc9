/*
 * Draws exponential moving averages of the close over 5, 20 and 50 bars on top of the candlestick
 * chart drawn by the KLine parent. getMarkAndDot computes the averages and sets a vertical range
 * that covers both the visible highs and lows and every average. getEXPMAPaintData then maps the
 * averages to pixels with that range. paint draws the lines and, when a cursor is set, the legend
 * built by getDescriptionData.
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

public class EXPMA extends KLine {

	private TextPaintUnit[] mDescriptionPaintData;
	private int[] mParam = { 5, 20, 50 };
	private PointPaintUnit[][] mPaintData;

	public EXPMA(Context context, IndicatorParams indicatorParams,
			int precision, RHColor color) {
		super(context, indicatorParams, precision, color);
		setCurrentLineType(1);
		// Two axis labels (minimum and maximum), so the label array is resized to match.
		mRectLeftMarkNum = 2;
		mKLRectPriceTexts = new TextPaintUnit[mRectLeftMarkNum];
		mIndicatorName = "EXPMA";
		mParamNames = new String[mParam.length];
		for (int i = 0; i < mParam.length; i++) {
			// Produces legend labels "M5:", "M20:" and "M50:".
			mParamNames[i] = "M" + mParam[i] + ":";
		}
		mDescriptionPaintData = new TextPaintUnit[mParamNames.length + 1];
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}

		paintEXPMA(canvas);

		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	private void paintEXPMA(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				if (j == 0 || mPaintData[i][j - 1] == null) {
					continue;
				}
				canvas.drawLine(mPaintData[i][j - 1].x, mPaintData[i][j - 1].y,
						mPaintData[i][j].x, mPaintData[i][j].y, mPaint);
			}
		}

		mPaint.setStrokeWidth(0.0f);
	}

	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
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
		getEXPMAPaintData();
	}

	@Override
	protected void getMarkAndDot(int precision) {
		getEXPMAData();

		mPaintMaxValue = -99999;
		mPaintMinValue = 99999;

		for (int i = mIndicatorParams.begin; i <= mIndicatorParams.end; i++) {
			// Bars with a non-positive high are left out so that empty bars do not pull the price
			// range down.
			if (mKLineData[i].highPrice <= 0) {
				continue;
			}
			if (mKLineData[i].highPrice > mPaintMaxValue) {
				mPaintMaxValue = mKLineData[i].highPrice;
			}
			if (mKLineData[i].lowPrice < mPaintMinValue) {
				mPaintMinValue = mKLineData[i].lowPrice;
			}
		}

		for (int i = 0; i < mParam.length; i++) {
			// Widens the range so the averages fit; start index 0 is used because every index has
			// a value.
			getValueMaxMin(mData[i], 0);
		}

		// A flat range is widened by half its value on each side; for example, 10 and 10 become 5
		// and 15.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue -= mPaintMinValue / 2;
			mPaintMaxValue += mPaintMaxValue / 2;
		}

		TextPaintUnit textPaintUnit = new TextPaintUnit();
		// The axis labels use the caller's precision, while the legend uses mPrecision.
		textPaintUnit.text = CommonUtils.FloatToString(mPaintMinValue,
				precision);
		textPaintUnit.color = mColor.clNumber;
		textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
		textPaintUnit.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = textPaintUnit;

		textPaintUnit = new TextPaintUnit();
		textPaintUnit.text = CommonUtils.FloatToString(mPaintMaxValue,
				precision);
		textPaintUnit.color = mColor.clNumber;
		textPaintUnit.x = mRect.left - mPaint.measureText(textPaintUnit.text);
		textPaintUnit.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = textPaintUnit;
	}

	private void getEXPMAData() {
		mData = new float[mParam.length][];

		for (int i = 0; i < mParam.length; i++) {
			mData[i] = new float[mKLineData.length];
			getEXPMA(mParam[i], mData[i]);
		}
	}

	private void getEXPMA(int param, float[] result) {
		// exponential smoothing factor 2 / (n + 1)
		float weight = 2f / (param + 1);
		// Seeding with the first close gives every index a value, but it needs at least one bar.
		result[0] = mKLineData[0].closePrice;
		for (int i = 1; i < mKLineData.length; i++) {
			result[i] = (mKLineData[i].closePrice - result[i - 1]) * weight
					+ result[i - 1];
		}
	}

	private void getEXPMAPaintData() {

		mPaintData = new PointPaintUnit[mParamNames.length][];

		float ratio = mIndicatorParams.getRatio();
		float yRatio = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);

		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			float xCoordinate = ratio / 2f;

			// Unlike EMV, every visible index gets a point, because each average is defined from
			// index 0.
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				PointPaintUnit pointPaintUnit = new PointPaintUnit();
				pointPaintUnit.x = mRect.left + xCoordinate;
				pointPaintUnit.y = mRect.top + mFontHeight
						+ (mPaintMaxValue - mData[i][j]) * yRatio;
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

		// Builds the legend row: the name first, then one "Mn:value" item per average, each placed
		// after the measured width of the previous item.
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
