/*
 * A vertical wheel picker that draws an array of strings as fixed-height rows, with the selected
 * row centred between two indicator lines. Position comes from the view's scrollY. Row i's centre
 * sits at content y = i·itemHeight + itemHeight/2, and the selected row's centre lines up with
 * mCenterY. Touches go to a GestureDetector that drags within clamped bounds or starts a Scroller
 * fling. On release, or when a fling ends, the row under the centre line is chosen and
 * setSelectionPosition scrolls to it and notifies the listener. The picker only takes its
 * row-based height once strings have been set.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class StringPicker extends View
{

	private Context mContext;
	private static final int DEFAULT_DISPLAY_COUNT = 5;
	private int mDisplayCount = DEFAULT_DISPLAY_COUNT;
	private static final float DEFAULT_SELECTION_TEXT_SIZE = 20.0f;
	private float mSelectionTextSize;
	private static final float DEFAULT_TEXT_SIZE = 16.0f;
	private float mTextSize;
	private static final int TEXT_PADDING = 5;
	private int mTextPadding;
	/**
	 * Stays -1 until setSelectionPosition accepts a position, and getSelectionPosition returns it
	 * unchanged.
	 */
	private int mPosition = -1;
	private static final int MIN_WIDTH = 100;
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	private int mItemHeight;
	private static final int SELECTION_SCROLL_DURATION = 300;
	private static final int DEFAULT_SELECTOR_STROKE_WIDTH = 1;
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	private final Paint mTextPaint;
	private static final int DEFAULT_INDICATOR_COLOR = 0XFFaaaaaa;
	private final Paint mIndicatorPaint;
	private static final int MASK_LAYER_START_COLOR = 0x80FFFFFF;
	private final Paint mMaskPaint;
	private GestureDetector mGestureDetector;
	private PointF mDownPoint;
	/**
	 * computeScroll only acts in FLING and COLUMN_START_SCROLL. A finished fling snaps to a row,
	 * and a finished snap returns to STOP.
	 */
	private ScrollState mScrollState;
	private int mCenterY;
	/**
	 * Scroll limits that put the first or the last row's centre on the centre line. They are
	 * recomputed by measureScrollY.
	 */
	private int mMinScrollY, mMaxScrollY;
	private Scroller mScroller;
	private boolean isShowMask = true;
	private String[] mDisplayStrings = null;
	private OnSelectChangedListener onSelectChangedListener;
	
	
	private enum ScrollState
	{
		STOP,
		DRAG,
		FLING,
		COLUMN_START_SCROLL,
	}
	
	public StringPicker(Context context)
	{
		this(context, null);
	}
	
	public StringPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		mContext = context;
		mItemHeight = WidgetUtils.dip2px(context, DEFAULT_ITEM_HEIGHT);
		mTextSize = WidgetUtils.dip2px(context, DEFAULT_TEXT_SIZE);
		mSelectionTextSize = WidgetUtils.dip2px(context, DEFAULT_SELECTION_TEXT_SIZE);
		mTextPadding = WidgetUtils.dip2px(context, TEXT_PADDING);
		
		mIndicatorPaint = new Paint();
		mIndicatorPaint.setColor(DEFAULT_INDICATOR_COLOR);
		mIndicatorPaint.setStrokeWidth(WidgetUtils.dip2px(context, DEFAULT_SELECTOR_STROKE_WIDTH));
		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_TEXT_COLOR);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setAntiAlias(true);
		mMaskPaint = new Paint();
		mMaskPaint.setColor(MASK_LAYER_START_COLOR);
		mMaskPaint.setStyle(Paint.Style.FILL);
		
		mDownPoint = new PointF();
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, onGestureListener);
		mScrollState = ScrollState.STOP;
		
	}
	
	private SimpleOnGestureListener onGestureListener = new SimpleOnGestureListener()
	{
		
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Setting STOP makes computeScroll stop applying the Scroller, so a touch freezes any
			// running animation where it is.
			mScrollState = ScrollState.STOP;
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			mScrollState = ScrollState.DRAG;
			
			// distanceY is positive when the finger moves up, which raises scrollY and brings
			// later rows up. The new value is clamped to the row limits.
			int newScrollY = (int) (getScrollY() + distanceY);
			if (newScrollY > mMaxScrollY)
			{
				newScrollY = mMaxScrollY;
			}
			else if (newScrollY < mMinScrollY)
			{
				newScrollY = mMinScrollY;
			}
			scrollTo(0, newScrollY);
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			mScrollState = ScrollState.FLING;
			// Velocity is negated because a downward finger must lower scrollY. It is halved to
			// slow the fling.
			mScroller.fling(0, getScrollY(), 0, (int) -velocityY / 2, 0, 0, mMinScrollY, mMaxScrollY);
			computeScroll();
			return true;
		}
		
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mDisplayStrings == null)
		{
			return;
		}
		int parentWidth = 0;
		// The height is always displayCount rows whatever the parent asks. For example, 5 rows of
		// 40dp give 200dp, with mCenterY at 100dp.
		int parentHeight = mItemHeight * mDisplayCount;
		
		parentWidth = getMeasuredWidth();
		final int minWidth = WidgetUtils.dip2px(mContext, MIN_WIDTH);
		if (parentWidth < minWidth)
		{
			parentWidth = minWidth;
		}
		setMeasuredDimension(parentWidth, parentHeight);

		mCenterY = parentHeight / 2;
		
		measureScrollY();
	}
	
	protected void measureScrollY()
	{
		// With itemHeight 40 and mCenterY 100, min = -80, so row 0's centre (20) lands at 100.
		// With 10 rows, max = 400 - 100 - 20 = 280, and row 9's centre (380) lands at 280 + 100.
		mMinScrollY = -mCenterY + mItemHeight / 2;
		mMaxScrollY = (mDisplayStrings.length) * mItemHeight - mCenterY - mItemHeight / 2;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Re-centres the current selection without animation, since mCenterY may have changed
		// during measuring.
		setSelectionPosition(mPosition, false);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mDisplayStrings == null || mDisplayStrings.length == 0)
		{
			return;
		}
		int currentScrollY = getScrollY();
		// firstRow can be negative while scrolled above row 0, so it is clamped. displayRows is an
		// exclusive end that covers the partly visible row below.
		int firstRow = currentScrollY / mItemHeight;
		int displayRows = (currentScrollY + getHeight() + mItemHeight) / mItemHeight;
		firstRow = firstRow >= 0 ? firstRow : 0;
		displayRows = displayRows <= mDisplayStrings.length ? displayRows : mDisplayStrings.length;
		
		for (int i = firstRow; i < displayRows; i++)
		{
			// An approximate baseline: the row top plus half of (row height + text size) roughly
			// centres the glyphs vertically.
			float drawOriginY = mItemHeight * i + (mItemHeight + mTextSize) / 2;
			float drawOriginX;
			float size = mTextSize;
			String displayStr = mDisplayStrings[i];
			if (TextUtils.isEmpty(displayStr))
			{
				continue;
			}
			// This is the row centre's distance from the centre line. Size scales linearly from
			// 20dp at distance 0 to 16dp at one row away, so half a row gives 18dp.
			float textAbsoluteY = (int) (drawOriginY - mTextSize / 2) - currentScrollY - mCenterY;
			float absOffsets = Math.abs(textAbsoluteY);
			if (absOffsets < mItemHeight)
			{
				size = mSelectionTextSize - (mSelectionTextSize - mTextSize) * (absOffsets / mItemHeight);
			}
			mTextPaint.setTextSize(size);
			float textWidth = mTextPaint.measureText(displayStr);
			int viewWidth = getWidth() - mTextPadding * 2;
			// Characters are dropped from the end until the text fits, then one more is dropped to
			// make room for the ellipsis. At least one character is kept.
			if (textWidth > viewWidth)
			{
				textWidth = viewWidth;
				int end = displayStr.length() - 1;
				while (mTextPaint.measureText(displayStr, 0, end) > textWidth)
				{
					end--;
					
				}
				end = Math.max(end - 1, 1);
				displayStr = displayStr.substring(0, end) + "\u2026";
			}
			drawOriginX = (getWidth() - textWidth) / 2;
			canvas.drawText(displayStr, drawOriginX, drawOriginY, mTextPaint);
			
		}
		if (isShowMask)
		{
			// Canvas coordinates are in content space, so both translucent masks are shifted by
			// scrollY to stay fixed over the bands above and below the selection.
			canvas.drawRect(0, currentScrollY + 0, getRight(), mCenterY - mItemHeight / 2.0f + currentScrollY, mMaskPaint);
			canvas.drawRect(0, mCenterY + mItemHeight / 2.0f + currentScrollY, getRight(), getBottom() + currentScrollY, mMaskPaint);
		}
		int upLineY = mCenterY - (mItemHeight / 2) + currentScrollY;
		int downLineY = mCenterY + (mItemHeight / 2) + currentScrollY;
		canvas.drawLine(0, upLineY, getRight(), upLineY, mIndicatorPaint);
		canvas.drawLine(0, downLineY, getRight(), downLineY, mIndicatorPaint);
		
	}
	
	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		performClick();
		mGestureDetector.onTouchEvent(event);
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDownPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// After a fling, computeScroll does the snap once the Scroller finishes, so only a
				// drag or a tap snaps here.
				if (mScrollState != ScrollState.FLING)
				{
					setSelectionPosition(getSelectionPositionByScrollY(), true);
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void computeScroll()
	{
		if (mScrollState == ScrollState.FLING || mScrollState == ScrollState.COLUMN_START_SCROLL)
				{
			// While the Scroller runs, each step moves the view and asks for another frame.
			// Drawing calls computeScroll again, which keeps the animation going.
			if (mScroller.computeScrollOffset())
				{
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			}
			else
			{
				if (mScrollState == ScrollState.FLING)
				{
					// The snap switches the state to COLUMN_START_SCROLL, so this fling branch
					// runs only once.
					setSelectionPosition(getSelectionPositionByScrollY(), true);
				}
				else
				{
					mScrollState = ScrollState.STOP;
				}
			}
		}
	}
	
	private int getSelectionPositionByScrollY()
	{
		int currentScrollY = getScrollY();
		// The row whose band contains the centre line. For example, with scrollY 30 and mCenterY
		// 100, 130/40 gives row 3, which spans 120 to 160.
		int position = (currentScrollY + mCenterY) / mItemHeight;
		return position;
	}
	
	public void setSelectionPosition(int position, boolean isScrollAnimation)
	{
		if (mDisplayStrings == null || mDisplayStrings.length == 0)
			{
			return;
			}
		// A position past the end is ignored and leaves the selection and scroll unchanged.
		if (position >= mDisplayStrings.length)
				{
			return;
				}
		mPosition = position;
		mScrollState = ScrollState.COLUMN_START_SCROLL;
		// The offset from the current scroll to the one that centres the row. For example,
		// position 3 with scrollY 30 gives 120 - 100 + 20 - 30 = 10.
		int distance = position * mItemHeight - mCenterY + mItemHeight / 2 - getScrollY();
		// With a duration of 0, the first computeScrollOffset jumps straight to the final offset,
		// so the move is applied at once. The listener is notified on every accepted call,
		// including re-centring from onLayout.
		mScroller.startScroll(0, getScrollY(), 0, distance, isScrollAnimation ? SELECTION_SCROLL_DURATION : 0);
		computeScroll();
		if (onSelectChangedListener != null)
		{
			onSelectChangedListener.onSelectChanged(mPosition);
		}
	}
	
	public void setDisplayString(String[] displayStrings)
	{
		setDisplayString(displayStrings, 0);
	}
	
	
	public void setDisplayString(String[] displayStrings, int selectionPosition)
	{
		mDisplayStrings = displayStrings;
		// Limits are recomputed for the new array before selecting. They use the last measured
		// mCenterY, which is 0 if the view has never been measured.
		measureScrollY();
		setSelectionPosition(selectionPosition, false);
		// A view measured while it had no strings has not taken its rows' height yet.
		requestLayout();
		postInvalidate();
	}
	
	public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener)
	{
		this.onSelectChangedListener = onSelectChangedListener;
	}
	
	/**
	 * Only takes effect at the next measure, because nothing here requests a layout.
	 */
	public void setDispalyCount(int count)
	{
		mDisplayCount = count;
	}
	
	public int getSelectionPosition()
	{
		return mPosition;
	}
	
	public interface OnSelectChangedListener
	{
		public void onSelectChanged(int position);
	}
}
