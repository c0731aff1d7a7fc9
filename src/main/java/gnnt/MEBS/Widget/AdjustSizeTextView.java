/*
 * Shrinks the font until the text fits on one line across the view's inner width, and refits
 * whenever the text or the width changes. A separate Paint copied from the view's own paint
 * measures each candidate size. The search starts at maxTextSize and drops one pixel at a time,
 * stopping at minTextSize. The chosen size is applied in pixels. Turning adjustment off stops
 * further refits but keeps the current size.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustSizeTextView extends TextView
{
	private Paint testPaint;
	private float maxTextSize;
	private float minTextSize;
	private boolean isAdjust = true;

	public AdjustSizeTextView(Context context)
	{
		this(context, null);
	}

	public AdjustSizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialise();
	}

	private void initialise()
	{
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		maxTextSize = getTextSize();
		float mScaleDensity = getResources().getDisplayMetrics().scaledDensity;
		// A small XML size raises the ceiling: with scaledDensity 2, a 16px size is at most 8×2,
		// so the maximum becomes 32px.
		if (maxTextSize <= 8 * mScaleDensity)
			maxTextSize = 16 * mScaleDensity;
		minTextSize = 8 * mScaleDensity;
	}


	private void refitText(String text, int textWidth)
	{
		if (textWidth > 0 && isAdjust)
		{
			int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
			float trySize = maxTextSize;
			testPaint.setTextSize(trySize);
			// At the minTextSize floor the loop stops even if the text still overflows, so long
			// text can end up clipped.
			while ((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth))
			{
				trySize -= 1;
				if (trySize <= minTextSize)
				{
					trySize = minTextSize;
					break;
				}
				testPaint.setTextSize(trySize);
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
	{
		// Before the first layout getWidth() is 0, so refitText skips the refit; onSizeChanged
		// fits the text once a width is known.
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (w != oldw)
		{
			refitText(getText().toString(), w);
		}
	}

	public float getMinTextSize()
	{
		return minTextSize;
	}

	/**
	 * The int is used directly as pixels, the same unit refitText passes to setTextSize.
	 */
	public void setMinTextSize(int minTextSize)
	{
		this.minTextSize = minTextSize;
	}

	public float getMaxTextSize()
	{
		return maxTextSize;
	}

	public void setMaxTextSize(int maxTextSize)
	{
		this.maxTextSize = maxTextSize;
	}

	public void setAdjustEnable(boolean isAdjust)
	{
		this.isAdjust = isAdjust;
	}
}
