/*
 * Turns a ListView of RowView rows into a table whose columns scroll sideways together: a
 * horizontal drag or fling applies one offset to every visible row and to the adapter, and
 * vertical motion is left to the list. The first move after a down decides the gesture's
 * direction. Horizontal events feed a GestureDetector that drags or starts a Scroller fling.
 * onDraw and computeHorizontalScroll step the animation through postInvalidate, and when a drag or
 * fling ends the offset is animated to the nearest column start. mCurrentX, mMaxScrollX and
 * mScrollState are shared by all these steps.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class TableListView extends ListView {
    /**
     * Length in milliseconds of the snap animation to a column start.
     */
    private static final int COLUMN_START_SCROLL_DURTAION = 300;
    public interface OnCustomLayoutChangedListener {
        void onLayoutChanged();
    }
    //滑动监听接口
    public interface OnCustomScrollListener {
        /**
         * These match AbsListView.OnScrollListener's state constants; the system scroll states are
         * forwarded unchanged.
         */
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onHorizontalScroll(int scrollX);

        /**
         * 横向层停止滚动
         */
        void onHorizontalScrollStop();
    }

    /**
     * STOP means no horizontal motion, and DRAG follows the finger. FLING and COLUMN_START_SCROLL
     * are Scroller animations stepped from onDraw.
     */
    private enum ScrollState {
        STOP, DRAG, FLING, COLUMN_START_SCROLL
    }

    private enum TouchState {
        /**
         * 无触摸
         */
        NO_TOUCH,
        /**
         * 纵向滚动
         */
        VERTICAL,
        /**
         * 横向拖动
         */
        HORIZONTAL
    }

    /**
     * Where the current gesture went down; a move's offset from it decides the touch direction.
     */
    private PointF mDownPoint;
    /**
     * Upper bound for mCurrentX, taken from the rows or the consult view; 0 disables horizontal
     * dragging.
     */
    private int mMaxScrollX;
    /**
     * Horizontal offset last applied to the rows, in pixels; drags and flings keep it within 0 to
     * mMaxScrollX.
     */
    private int mCurrentX;
    /**
     * 滚动状态
     */
    private ScrollState mScrollState;
    private Scroller mScroller;
    private GestureDetector mGestureDetector;
    private TableBaseAdapter mAdapter;
    /**
     * Row that supplies the scroll range and column starts while the list has no child rows.
     */
    private RowView mConsultView;

    private TouchState mTouchState;
    /**
     * True when a down landed while a horizontal animation was running; the matching up then
     * becomes a cancel so it does not click an item.
     */
    private boolean mAnimationStoppedOnDown;

    private OnCustomLayoutChangedListener mOnCustomLayoutChangedListener;
    private List<OnCustomScrollListener> mOnScrollListenerList;

    public TableListView(Context context) {
        this(context, null);
    }

    public TableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Below API 9 the field stays null until the first up or cancel event sets NO_TOUCH.
        if (Build.VERSION.SDK_INT >= 9) {
            mTouchState = TouchState.NO_TOUCH;
        }

        setScrollingCacheEnabled(false);
        // This system listener only forwards the list's vertical scroll events to the custom
        // listeners.
        setOnScrollListener(onScrollListener);

        setOverScrollMode(OVER_SCROLL_NEVER);

        mOnScrollListenerList = new ArrayList<OnCustomScrollListener>();
        mDownPoint = new PointF();
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        // With long press off, a finger held still before dragging still produces onScroll calls.
        mGestureDetector.setIsLongpressEnabled(false);
        mScrollState = ScrollState.STOP;
        mMaxScrollX = 0;
    }

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // STOP makes computeHorizontalScroll ignore a running Scroller, so a fling or snap
            // freezes at mCurrentX once the finger comes down.
            mScrollState = ScrollState.STOP;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mScrollState = ScrollState.DRAG;
            // distanceX is the finger's movement since the previous call and is positive when
            // moving left, so pushing content left raises the offset. Example: mCurrentX 100 and a
            // 30px left move give 130, which is then clamped to 0..mMaxScrollX.
            int scrollX = (int) (mCurrentX + distanceX);
            if (scrollX > mMaxScrollX) {
                scrollX = mMaxScrollX;
            } else if (scrollX < 0) {
                scrollX = 0;
            }
            scrollChildTo(scrollX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mScrollState = ScrollState.FLING;
            // Velocity is negated because a rightward finger (positive velocity) must lower the
            // offset. The Scroller keeps the fling inside 0..mMaxScrollX, and the next call
            // applies the first step.
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0,
                    mMaxScrollX, 0, 0);
            computeHorizontalScroll();
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint.set(ev.getX(), ev.getY());
                // Records whether this down interrupted a horizontal animation, before onDown
                // resets the state to STOP.
                mAnimationStoppedOnDown = mScrollState != ScrollState.STOP;
                mGestureDetector.onTouchEvent(ev);
                super.onTouchEvent(ev);
                // Returning true keeps the move and up events of this gesture coming here.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TouchState.NO_TOUCH) {
                    float deltaX = ev.getX() - mDownPoint.x;
                    float deltaY = ev.getY() - mDownPoint.y;

                    // The direction is picked once, on the first move where both axes changed; a
                    // move along one axis only leaves it undecided and goes to the list.
                    if (deltaX != 0 && deltaY != 0) {
                        // Horizontal needs a scrollable range and more sideways than vertical
                        // motion.
                        if (mMaxScrollX > 0 && Math.abs(deltaX) > Math.abs(deltaY)) {
                            // horizontal scroll only run when maxScrollX is gather than 0
                            mTouchState = TouchState.HORIZONTAL;
                        } else {
                            mTouchState = TouchState.VERTICAL;
                        }
                    }
                }

                if (mTouchState == TouchState.HORIZONTAL) {
                    // Horizontal moves bypass the list entirely, so it does not scroll vertically
                    // during a sideways drag.
                    return mGestureDetector.onTouchEvent(ev);
                } else {
                    return super.onTouchEvent(ev);
                }

            case MotionEvent.ACTION_UP:
                mGestureDetector.onTouchEvent(ev);
                // Horizontal motion in this gesture, an unfinished drag, fling or snap, or an
                // animation stopped by the down turns the up into a cancel, so the list performs
                // no item click.
                if ( (mScrollState != ScrollState.STOP) || (mTouchState == TouchState.HORIZONTAL) || mAnimationStoppedOnDown ) {
                    // 如果已经在水平滑动了，那么禁止item项的点击事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }

                // touch state 设置为NO_TOUCH
                mTouchState = TouchState.NO_TOUCH;

                super.onTouchEvent(ev);
                // A fling snaps after it ends, from onDraw or computeHorizontalScroll; in any
                // other state the snap starts here.
                if (mScrollState != ScrollState.FLING) {
                    scrollWithColumnStart();
                }

                return true;

            case MotionEvent.ACTION_CANCEL:
                mGestureDetector.onTouchEvent(ev);
                // Touch state is reset before snapping, because the stop notification only fires
                // with no finger down.
                mTouchState = TouchState.NO_TOUCH;
                super.onTouchEvent(ev);
                if (mScrollState != ScrollState.FLING) {
                    scrollWithColumnStart();
                }
                return true;

            default:
                break;

        }

        // Other actions are consumed without reaching the list.
        return true;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        Log.v("View", "itemclick");
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each redraw advances a running animation, and computeHorizontalScroll posts another
        // redraw while it is in progress.
        if (!mScroller.isFinished()) {
            // a fling is going on or a column start scroll is going on, need to proceed
            computeHorizontalScroll();
        } else {
            // A finished fling still in FLING state moves on to the column snap.
            if (mScrollState == ScrollState.FLING) {
                // just a fling is over, need to trace if we can scroll to column start
                scrollWithColumnStart();
            } else {
                // This notifies only when a scroll was in progress; setting STOP afterwards keeps
                // later redraws from notifying again.
                callHorizontalScrollStop();
                mScrollState = ScrollState.STOP;
            }
        }
    }

    /**
     * 水平滚动
     */
    public void computeHorizontalScroll() {
        if (mScrollState == ScrollState.FLING || mScrollState == ScrollState.COLUMN_START_SCROLL) {
            // computeScrollOffset returns false once the animation is finished, and that is where
            // the next phase is chosen.
            if (mScroller.computeScrollOffset()) {
                // scrolling should proceed
                scrollChildTo(mScroller.getCurrX());
                postInvalidate();
            } else {
                // scrolling is over
                if (mScrollState == ScrollState.FLING) {
                    // just a fling is over, need to trace if we can scroll to column start
                    scrollWithColumnStart();
                } else {
                    // column start scrolling is over, also, all scrolling event is over, no scrolling currently
                    callHorizontalScrollStop();
                    mScrollState = ScrollState.STOP;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed after the rows are measured, so the range follows their latest column widths.
        measureMaxScrollX();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputed again after layout, and then the optional listener is told.
        measureMaxScrollX();

        if (mOnCustomLayoutChangedListener != null) {
            mOnCustomLayoutChangedListener.onLayoutChanged();
        }
    }

    /**
     * 取第一个可横向滚动的行的最大滚动距离
     */
    public void measureMaxScrollX() {
        int childCount = getChildCount();
        // The first row with a positive range is used. If no row has one, the previous value is
        // kept.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            if (child instanceof RowView) {
                RowView rowLayout = (RowView) child;
                int maxScrollX = rowLayout.getMaxScrollX();
                if (maxScrollX > 0) {
                    mMaxScrollX = maxScrollX;
                    break;
                }
            }
        }// end of for

        // 当没有子View 时，使用顾问View的最大滑动距离
        if (childCount == 0 && mConsultView != null) {
            mMaxScrollX = mConsultView.getMaxScrollX();
        }

    }

    private void callHorizontalScrollStop() {
        // stop call when a scrolling is really going on
        if (mScrollState != ScrollState.STOP && mTouchState == TouchState.NO_TOUCH) {
            if (mOnScrollListenerList != null) {
                for (OnCustomScrollListener listener : mOnScrollListenerList) {
                    listener.onHorizontalScrollStop();
                }
            }
        }
    }

    private void scrollChildTo(int newScrollX) {
        // Without an adapter, neither the offset nor the rows change.
        if (mAdapter == null) {
            Log.w("View", "Adapter is null, can't scroll");
            return;
        }

        mCurrentX = newScrollX;
        // The adapter receives the offset too, in addition to the visible rows updated below.
        mAdapter.setScrollX(mCurrentX);

        if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
            for (OnCustomScrollListener listener : mOnScrollListenerList) {
                listener.onHorizontalScroll(mCurrentX);
            }
        }

        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == null)
                    continue;
                if (child instanceof RowView) {
                    RowView rowLayout = (RowView) child;
                    // Every visible RowView gets the same offset, which keeps columns aligned
                    // across rows.
                    rowLayout.scrollContentTo(mCurrentX);
                }
            }
        }
    }

    private void scrollWithColumnStart() {
        // when scrollX == 0 or scrollX == mMaxScroll, no column start should be called
        if (mCurrentX == 0 || mCurrentX == mMaxScrollX) {
            callHorizontalScrollStop();
            mScrollState = ScrollState.STOP;
            return;
        }

        int childCount = getChildCount();
        int newScrollX = mCurrentX;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RowView) {
                RowView rowLayout = (RowView) child;
                // Only the first row is asked, since all rows share one offset. Example: offset
                // 380 with 250px column steps and a range of 500 yields 500.
                newScrollX = rowLayout.measureColumnStartX();
                break;
            }
        }

        // no item can be checked, but consult view can
        if (childCount == 0 && mConsultView != null) {
            newScrollX = mConsultView.measureColumnStartX();
        }

        // when newScrollX is the same as current scrollX, just call stop scrolling
        if (newScrollX == mCurrentX) {
            callHorizontalScrollStop();
            mScrollState = ScrollState.STOP;
            return;
        }

        // The target is clamped to the range before animating.
        if (newScrollX > mMaxScrollX) {
            newScrollX = mMaxScrollX;
        } else if (newScrollX < 0) {
            newScrollX = 0;
        }

        mScrollState = ScrollState.COLUMN_START_SCROLL;

        // Example: going from 380 to 500 gives a delta of 120, animated over 300 ms. The next call
        // applies the first step and posts the next redraw.
        int delta = newScrollX - mCurrentX;
        mScroller.startScroll(mCurrentX, 0, delta, 0, COLUMN_START_SCROLL_DURTAION);
        computeHorizontalScroll();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type is rejected, and so is null, because scrolling hands offsets to a
        // TableBaseAdapter.
        if (!(adapter instanceof TableBaseAdapter)) {
            throw new IllegalArgumentException("adapter must extends TableBaseAdapter");
        }

        setAdapter((TableBaseAdapter) adapter);
    }

    public void setAdapter(TableBaseAdapter adapter) {
        super.setAdapter(adapter);
        // scrollChildTo needs this reference to scroll anything.
        mAdapter = adapter;
    }

    public void addOnCustomScrollListener(OnCustomScrollListener onScrollListener) {
        // Listeners are kept in insertion order and duplicates are not filtered; each one receives
        // every event.
        mOnScrollListenerList.add(onScrollListener);
    }

    public void setOnCustomLayoutChangedListener(OnCustomLayoutChangedListener onCustomLayoutChangedListener) {
        mOnCustomLayoutChangedListener = onCustomLayoutChangedListener;
    }

    //系统的滑动监听
    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
                for (OnCustomScrollListener listener : mOnScrollListenerList) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOnScrollListenerList != null && !mOnScrollListenerList.isEmpty()) {
                for (OnCustomScrollListener listener : mOnScrollListenerList) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }
    };

    public void setMaxScrollX(int maxScrollX) {
        // The next measure or layout pass may replace this value when a row or the consult view
        // supplies one.
        mMaxScrollX = maxScrollX;
    }

    public void setHorizontalScrollX(int scrollX) {
        // Only records the offset and state; rows are not scrolled and no listener is told.
        mCurrentX = scrollX;
        mScrollState = ScrollState.STOP;
    }

    public ScrollState getScrollState() {
        return mScrollState;
    }

    public boolean isHorizontalScrolling() {
        // True during a drag, fling or column snap.
        return mScrollState != ScrollState.STOP;
    }

    public void setConsultView(RowView consultView) {
        mConsultView = consultView;

        // With no rows, the consult view supplies the range at once, so consultView must then be
        // non-null.
        if (getChildCount() == 0) {
            mMaxScrollX = consultView.getMaxScrollX();
        }
    }


}
