package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that stops claiming drags once a long press has happened, so child views keep the move
 * events.
 */
public class MyViewPager extends ViewPager {
	private final String TAG = "MyViewPager";
	private boolean mIsLongPress = false;
	private GestureDetector mGestureDetector;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				mIsLongPress = true;
			}
		};
		this.mGestureDetector = new GestureDetector(context, onGestureListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every intercepted event goes to the detector so it can recognise the long press.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The long-press state lasts until the gesture ends; a new gesture starts clear.
			mIsLongPress = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// After a long press, leave move events to the child views
			if (mIsLongPress) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
