/*
 * Computes and draws an on-balance-volume line and its 12-bar moving average as a chart indicator
 * over a slice of K-line bars. makePaintData turns the OBV series and the value range held in
 * mPaintMaxValue/mPaintMinValue into screen points, getDescriptionData builds the label row for a
 * focused bar, and paint draws the lines and, while a cursor is set, that row. getMarkAndDot fills
 * mData and the value range, which getOBVPaintData reads, so it must have run before points are
 * built.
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

public class OBV extends IndicatorBase {

	/**
	 * Single averaging period: it names the second series and is the index before which that
	 * series is left unplotted.
	 */
	private int[] mParam = { 12 };
	private TextPaintUnit[] mDescriptionPaintData;
	/**
	 * One point array per series, indexed from mIndicatorParams.begin; the average series keeps
	 * null in slots before bar 12.
	 */
	private PointPaintUnit[][] mPaintData;

	public OBV(Context context, IndicatorParams params, int precision,
			RHColor color) {
		super(context, params, precision, color);
		mDescriptionPaintData = new TextPaintUnit[3];
		mIndicatorName = "OBV";
		// The raw OBV series gets an empty label, so its value prints right after the indicator
		// name.
		mParamNames = new String[] { "", "MA" + mParam[0] + ":" };
		mPrecision = 2;
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}

		paintOBV(canvas);

		// The label row is drawn only while a bar is focused; its texts come from
		// getDescriptionData.
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	/**
	 * 绘制OBV
	 * 
	 * @param canvas
	 */
	private void paintOBV(Canvas canvas) {
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mPaintData[i].length; j++) {
				if (j != 0) {
					// A segment starts only from a non-null point, so the average line begins at
					// its first computed bar.
					if (mPaintData[i][j - 1] != null) {

						canvas.drawLine(mPaintData[i][j - 1].x,
								mPaintData[i][j - 1].y, mPaintData[i][j].x,
								mPaintData[i][j].y, mPaint);
					}
				}
			}
		}
		// Resets the stroke width on the shared paint so later drawing is not affected.
		mPaint.setStrokeWidth(0);

	}

	private void paintDescription(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDescriptionPaintData.length; i++) {
			// Stops at the first label that would cross the right edge, so every label after it is
			// dropped too.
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
		if (mKLineData != null && mKLineData.length > 0) {
			getOBVPaintData();
		}
	}

	/**
	 * 计算OBV
	 * 
	 * @param precision
	 */
	@Override
	protected void getMarkAndDot(int precision) {
		getOBVData();

		// Sentinel extremes that the first scanned value replaces.
		mPaintMaxValue = -99999f;
		mPaintMinValue = 99999f;

		getValueMaxMin(mData[0], 0);
		// The average series is passed its period, the same index before which getOBVPaintData
		// skips it.
		getValueMaxMin(mData[1], mParam[0]);

		// A flat range is widened by half its magnitude, e.g. 100 becomes 50..150; an all-zero
		// series becomes 0..2, keeping the divisor in getOBVPaintData non-zero.
		if (mPaintMaxValue == mPaintMinValue) {
			mPaintMinValue = mPaintMinValue - Math.abs(mPaintMinValue) / 2;
			mPaintMaxValue = mPaintMaxValue + Math.abs(mPaintMaxValue) / 2;
			if (mPaintMinValue == 0 && mPaintMaxValue == 0) {
				mPaintMinValue = 0;
				mPaintMaxValue = 2;
			}
		}

		TextPaintUnit bottomText = new TextPaintUnit();
		// Negatives are shown as a minus sign plus the formatted absolute value.
		if (mPaintMinValue < 0) {
			bottomText.text = "-"
					+ StrConvertTool.formatBigNumber(0.0f - mPaintMinValue);
		} else {
			bottomText.text = StrConvertTool.formatBigNumber(mPaintMinValue);
		}
		bottomText.color = mColor.clNumber;
		// Right-aligns the label against the left edge of the plot area.
		bottomText.x = mRect.left - mPaint.measureText(bottomText.text);
		bottomText.y = mRect.bottom - mFontMetrics.bottom;
		mKLRectPriceTexts[0] = bottomText;

		TextPaintUnit topText = new TextPaintUnit();
		if (mPaintMaxValue < 0) {
			topText.text = "-"
					+ StrConvertTool.formatBigNumber(0.0f - mPaintMaxValue);
		} else {
			topText.text = StrConvertTool.formatBigNumber(mPaintMaxValue);
		}
		topText.color = mColor.clNumber;
		topText.x = mRect.left - mPaint.measureText(topText.text);
		topText.y = mRect.top + mFontHeight - mFontMetrics.top;
		mKLRectPriceTexts[1] = topText;
	}

	private void getOBVData() {
		mData = new float[2][];
		int n = mParam[0];
		mData[0] = new float[mKLineData.length];
		mData[1] = new float[mKLineData.length];
		float[] OBV = mData[0];
		// The first bar has no previous close, so the running total starts at zero.
		OBV[0] = 0.0f;
		for (int i = 1; i < mKLineData.length; i++) {
			// A higher close adds the bar's totalAmount divided by 1000 (e.g. 5000 adds 5), a
			// lower close subtracts it, an equal close carries the total forward.
			if (mKLineData[i].closePrice > mKLineData[i - 1].closePrice) {
				OBV[i] = OBV[i - 1] + (mKLineData[i].totalAmount) / 1000;
			} else if (mKLineData[i].closePrice < mKLineData[i - 1].closePrice) {
				OBV[i] = OBV[i - 1] - (mKLineData[i].totalAmount) / 1000;
			} else {
				OBV[i] = OBV[i - 1];
			}
		}
		// The second series is filled by the base averaging helper from the OBV values with period
		// n.
		getAverage(1, mKLineData.length, n, OBV, mData[1]);
	}

	/**
	 * 计算绘画数据
	 */
	private void getOBVPaintData() {
		mPaintData = new PointPaintUnit[mParamNames.length][];
		float ratio = mIndicatorParams.getRatio();
		// Pixels per value unit below the label row; e.g. height 200, font height 20, range 0..100
		// gives 1.8, so value 50 maps to top+20+90.
		float valueY = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mPaintData.length; i++) {
			mPaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			// Starts half a bar slot in so each point sits at the centre of its slot.
			float valueX = ratio / 2;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				if (i != 0 && j < mParam[i - 1]) {
					// Skipped bars still advance x so later points stay aligned with their bars.
					valueX += ratio;
					continue;
				}

				PointPaintUnit point = new PointPaintUnit();
				point.x = mRect.left + valueX;
				point.y = mRect.top + mFontHeight
						+ (mPaintMaxValue - mData[i][j]) * valueY;

				mPaintData[i][j - mIndicatorParams.begin] = point;
				valueX += ratio;
			}
		}
	}

	@Override
	public void getDescriptionData(int focusIndex) {
		super.getDescriptionData(focusIndex);

		if (focusIndex == -1) {
			return;
		}

		// Labels run left to right from a 4px inset, each advanced by its measured width plus
		// mFontWidth2.
		float x = mRect.left + 4;
		TextPaintUnit text = new TextPaintUnit();
		text.text = mIndicatorName;
		text.color = mColor.clItem;
		text.x = x;
		text.y = mRect.top - mFontMetrics.top;

		mDescriptionPaintData[0] = text;
		x = x + mPaint.measureText(text.text) + mFontWidth2;

		for (int i = 0; i < mParamNames.length; i++) {
			text = new TextPaintUnit();
			text.text = mParamNames[i]
					+ CommonUtils.FloatToString(mData[i][focusIndex], mPrecision);
			text.color = mColor.clIndicator[i];
			text.x = x;
			text.y = mRect.top - mFontMetrics.top;

			mDescriptionPaintData[i + 1] = text;
			x = x + mPaint.measureText(text.text) + mFontWidth2;
		}
	}

}
