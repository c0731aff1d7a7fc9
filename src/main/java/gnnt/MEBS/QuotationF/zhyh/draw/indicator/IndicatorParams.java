/*
 * Holds the visible bar window (begin, end, endPos, maxPos) and turns a zoom level into a pixel
 * spacing per bar and a count of bars that fit the chart width.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

public class IndicatorParams {
	private int virtualRatio = 22;
	public int screenCount;
	public int endPos = 0;
	public int maxPos = 0;
	public int end = 0;
	public int begin = 0;
	private int kLineRectWidth = 0;
	private float ratio;

	public IndicatorParams(int kRectWidth) {
		kLineRectWidth = kRectWidth;
		// Levels up to 10 give a fraction, such as 10 → 1/2; higher levels give whole pixels, such
		// as the default 22 → 12, so a 600-pixel width fits 50 bars.
		ratio = (virtualRatio <= 10) ? 1.0f / (12 - virtualRatio) : (virtualRatio - 10);
	}

	public void calculateCurScreenCount() {
		screenCount = (int) (kLineRectWidth / ratio);
	}

	public void setNewVirtualRatio(int virtualRatio) {
		this.virtualRatio = virtualRatio;
		ratio = (virtualRatio <= 10) ? 1.0f / (12 - virtualRatio) : (virtualRatio - 10);
		calculateCurScreenCount();
	}

	public int getVirtualRatio() {
		return virtualRatio;
	}

	public float getRatio() {
		return ratio;
	}
}
