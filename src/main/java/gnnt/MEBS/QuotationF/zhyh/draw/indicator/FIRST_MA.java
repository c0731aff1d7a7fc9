/*
 * Draws simple moving averages of the close over 5, 10, 20, 30 and 60 bars on top of the
 * candlestick chart drawn by the KLine parent. It does not override getMarkAndDot, so
 * getAverageData scales points with mPaintMaxValue/mPaintMinValue as they stand after
 * super.makePaintData. The averages do not widen that range, which is why paintAverageLine leaves
 * out segments that fall outside the chart. paint draws the lines and, when a cursor is set, the
 * legend from getDescriptionData.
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

public class FIRST_MA extends KLine {

	private TextPaintUnit[] mDescriptionPaintData;
	private PointPaintUnit[][] mAveragePaintData;

	private int[] mParam = { 5, 10, 20, 30, 60 };

	public FIRST_MA(Context context, IndicatorParams indicatorParams,
			int precision, RHColor color) {
		super(context, indicatorParams, precision, color);

		mIndicatorName = "MA";
		mParamNames = new String[mParam.length];
		for (int i = 0; i < mParam.length; i++) {
			String str = "";
			str += "M";
			str += mParam[i];
			str += ":";
			mParamNames[i] = str;
		}
		// One legend slot for the name plus one per average.
		mDescriptionPaintData = new TextPaintUnit[mParam.length + 1];
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);

		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		paintAverageLine(canvas);
		if (mCursorIndex != -1) {
			paintDescription(canvas);
		}
	}

	private void paintAverageLine(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
		for (int i = 0; i < mAveragePaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mAveragePaintData[i].length; j++) {
				// A start point marked with x = -1 has no average, so no segment begins there.
				if (j == 0 || mAveragePaintData[i][j - 1].x == -1) {
					continue;
				}
				// Averages can fall outside the range used for scaling, so a segment is dropped if
				// either end lies in the legend band or at or below the bottom.
				if (mAveragePaintData[i][j - 1].y <= mRect.top + mFontHeight
						|| mAveragePaintData[i][j - 1].y >= mRect.bottom) {
					continue;
				}

				if (mAveragePaintData[i][j].y <= mRect.top + mFontHeight
						|| mAveragePaintData[i][j].y >= mRect.bottom) {
					continue;
				}

				canvas.drawLine(mAveragePaintData[i][j - 1].x,
						mAveragePaintData[i][j - 1].y,
						mAveragePaintData[i][j].x, mAveragePaintData[i][j].y,
						mPaint);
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
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		getAverageData();
	}

	private void getAverageData() {

		mData = new float[mParam.length][];
		mAveragePaintData = new PointPaintUnit[mParam.length][];

		// Uses the range inherited from the price chart; both the scaling and the clipping depend
		// on it.
		float yRatio = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);

		for (int i = 0; i < mParam.length; i++) {
			mData[i] = new float[mKLineData.length];
			// Fills mData[i] for period mParam[i] over the full bar array, before the visible
			// window is mapped.
			getCloseAverage(mParam[i], mData[i]);
			mAveragePaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];

			float ratio = mIndicatorParams.getRatio();
			float xCoordinate = ratio / 2f;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				int nIndex = j - mIndicatorParams.begin;
				PointPaintUnit pointPaintUnit = new PointPaintUnit();

				// points without a valid average are marked with -1
				if (mData[i][j] <= 0) {
					// paintAverageLine tests x against -1 to recognise these marks.
					pointPaintUnit.x = -1;
					pointPaintUnit.y = -1;
				} else {
					pointPaintUnit.x = mRect.left + xCoordinate;
					pointPaintUnit.y = mRect.top + mFontHeight
							+ (mPaintMaxValue - mData[i][j]) * yRatio;
				}
				mAveragePaintData[i][nIndex] = pointPaintUnit;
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

		// Lays out the name and then each "Mn:value" item left to right, placing each one after
		// the measured width of the previous item plus mFontWidth2.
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
