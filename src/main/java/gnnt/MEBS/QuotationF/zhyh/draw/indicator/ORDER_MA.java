/*
 * Extends the Order indicator with 5- and 10-bar moving averages of each bar's reserveCount, drawn
 * over the base chart. makePaintData lets the base class set the bars, rectangle and value range,
 * then computes both averages and maps them to points on that same vertical scale. paint draws the
 * base chart first, then the average lines, then a label row when a bar is focused. Bars without a
 * positive average are stored as (-1,-1) and produce no line segment.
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

public class ORDER_MA extends Order {
	/**
	 * Averaging periods; each gets one series, one label and one colour index.
	 */
	private int mParam[] = { 5, 10 }; // 持仓量平均线参数
	/**
	 * Per-period screen points from mIndicatorParams.begin; (-1,-1) marks a bar without a positive
	 * average.
	 */
	private PointPaintUnit[][] mAveragePaintData; // 持仓量平均线绘画数据
	private TextPaintUnit[] mDescriptionPaintData; // 描述数据

	public ORDER_MA(Context context, IndicatorParams indicatorParams,
			int priceValuePrecision, RHColor color) {

		super(context, indicatorParams, priceValuePrecision, color);
		// One slot for the indicator name plus one per period.
		mDescriptionPaintData = new TextPaintUnit[mParam.length + 1];

		mIndicatorName = "ORDER";

		// 参数名称
		mParamNames = new String[mParam.length];
		for (int i = 0; i < mParam.length; i++) {
			mParamNames[i] = "M" + mParam[i] + ":";
		}
		mPrecision = 0;
	}

	@Override
	public void makePaintData(KLineData[] kLineData, Rect rect) {
		super.makePaintData(kLineData, rect);
		if (mKLineData == null || mKLineData.length == 0) {
			return;
		}
		// Runs after the base class so the bars, rectangle and value range it reads are already
		// set.
		getAverageData();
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

	/**
	 * 绘制持仓量平均线
	 * 
	 * @param canvas
	 */
	private void paintAverageLine(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));

		for (int i = 0; i < mAveragePaintData.length; i++) {
			mPaint.setColor(mColor.clIndicator[i]);
			for (int j = 0; j < mAveragePaintData[i].length; j++) {
				// A segment is drawn only if the previous point exists and both endpoints lie
				// strictly between the label row and the bottom; segments touching or crossing
				// those edges are skipped, not clipped.
				if (j != 0
						&& mAveragePaintData[i][j - 1].x != -1
						&& !(mAveragePaintData[i][j - 1].y <= mRect.top
								+ mFontHeight)
						&& !(mAveragePaintData[i][j - 1].y >= mRect.bottom)
						&& !(mAveragePaintData[i][j].y <= mRect.top
								+ mFontHeight)
						&& !(mAveragePaintData[i][j].y >= mRect.bottom)) {
					canvas.drawLine(mAveragePaintData[i][j - 1].x,
							mAveragePaintData[i][j - 1].y,
							mAveragePaintData[i][j].x, mAveragePaintData[i][j].y,
							mPaint);
				}
			}
		}
		mPaint.setStrokeWidth(0);
	}

	/**
	 * 描述信息
	 */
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

	private void getAverageData() {
		mData = new float[mParam.length][];
		mAveragePaintData = new PointPaintUnit[mParam.length][];
		// Uses the value range as held after super.makePaintData, so the averages share the base
		// chart's vertical scale.
		float valueY = (mRect.height() - mFontHeight)
				/ (mPaintMaxValue - mPaintMinValue);
		for (int i = 0; i < mParam.length; i++) {
			mData[i] = new float[mKLineData.length];
			// 计算平均持仓量
			getAverageVolume(mParam[i], mData[i]);
			mAveragePaintData[i] = new PointPaintUnit[mIndicatorParams.end
					- mIndicatorParams.begin + 1];
			float ratio = mIndicatorParams.getRatio();
			float valueX = ratio / 2;
			for (int j = mIndicatorParams.begin; j <= mIndicatorParams.end; j++) {
				int x = j - mIndicatorParams.begin;
				PointPaintUnit point = new PointPaintUnit();
				// A zero average covers the first n-1 bars, which getAverageVolume never fills,
				// and the whole series when the period is out of range.
				if (mData[i][j] <= 0) {
					point.x = -1;
					point.y = -1;
				} else {
					point.x = mRect.left + valueX;
					point.y = mRect.top + mFontHeight
							+ (mPaintMaxValue - mData[i][j]) * valueY;
				}
				mAveragePaintData[i][x] = point;

				valueX += ratio;
			}
		}
	}

	/**
	 * 计算平均持仓量
	 * 
	 * @param n
	 *            几日平均
	 * @param data
	 *            存放平均持仓量的数组
	 */
	private void getAverageVolume(int n, float[] data) {
		// For an out-of-range period the array stays all zero, hiding every point.
		if (n > mKLineData.length || n < 1) {
			return;
		}
		float preVolume = 0.0f;
		double sum = 0.00;
		// Primes the running sum with the first n-1 values.
		for (int i = 0; i < n - 1; i++) {
			sum += ((double) mKLineData[i].reserveCount);
		}
		// Sliding window, e.g. n=5: at i=4 it adds bar 4 and divides bars 0..4 by 5; at i=5 it
		// removes bar 0 and adds bar 5.
		for (int i = n - 1; i < mKLineData.length; i++) {
			sum -= ((double) preVolume);
			sum += ((double) mKLineData[i].reserveCount);
			data[i] = (float) ((sum) / n);
			// Holds the oldest bar of the current window, which the next step subtracts.
			preVolume = mKLineData[i - n + 1].reserveCount;
		}
	}

	@Override
	public void getDescriptionData(int focusIndex) {

		super.getDescriptionData(focusIndex);

		if (focusIndex == -1) {
			return;
		}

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
					+ CommonUtils.FloatToString(mData[i][focusIndex], 0);
			text.color = mColor.clIndicator[i];
			text.x = x;
			text.y = mRect.top - mFontMetrics.top;

			mDescriptionPaintData[i + 1] = text;
			x = x + mPaint.measureText(text.text) + mFontWidth2;
		}
	}
}
