/*
 * Stacks a header, a bar and a MinLineWebView vertically and shifts the whole layout by its own
 * scroll offset, between 0 and the header's height. This lets the header be pushed off screen and
 * pulled back. dispatchTouchEvent inspects each move before passing it on to the children. While
 * the header shows, mostly vertical drags scroll the container. Once the header is fully hidden,
 * only a downward drag with the web view at its top pulls the header back; other drags are left to
 * the web view. A GestureDetector catches long presses, which suspend this handling, and flings,
 * which the OverScroller animates through computeScroll.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class MinLineScrollView extends LinearLayout {
    /**
     * The only named state value; mState holds it or -1.
     */
    public static final int STATE_DRAGGED = 0;

    private View mViewFirstElement, mViewSecondElement;
    private MinLineWebView mWebView;

    private OverScroller mScroller;
    private GestureDetector mGestureDetector;
    /**
     * Finger movement since the previous event, positive when moving right or down.
     */
    private float mDistanceY = 0;
    private float mDistanceX = 0;
    /**
     * Set by the gesture detector on a long press and held until the finger lifts or the gesture
     * is cancelled, so later moves skip the custom scrolling.
     */
    private boolean mIsLongPress = false;

    /**
     * Down position and previous position of the current gesture; the last position advances on
     * each handled move.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    private int mState = -1;

    public MinLineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScroller = new OverScroller(context);

        GestureDetector.SimpleOnGestureListener onGestureListener =
                new GestureDetector.SimpleOnGestureListener(){

                    @Override
                    public void onLongPress(MotionEvent e) {
                        mIsLongPress = true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Flings animate the container only while the header is still partly
                        // visible; once the offset equals the header height the fling is ignored
                        // here.
                        if(getScrollY() != mViewFirstElement.getHeight()){
                            mScroller.forceFinished(true);
                            // Negating the velocity turns an upward finger fling into a growing
                            // offset; the range 0 to header height keeps the animation inside the
                            // header's travel.
                            mScroller.fling(0, getScrollY(), 0, -(int)velocityY, 0, 0, 0, mViewFirstElement.getHeight());
                        }else{
                            return true;
                        }
                        // Requests a redraw so computeScroll starts stepping the scroller.
                        postInvalidate();
                        return true;
                    }
                };

        mGestureDetector = new GestureDetector(context, onGestureListener);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly three children are required, the third being a web view; otherwise inflation
        // fails with IllegalStateException.
        if (getChildCount() != 3){
            throw new IllegalStateException("必须包含3个部分");
        }else{
            if (!(getChildAt(2) instanceof WebView)){
                throw new IllegalStateException("第3个元素必须是WebView");
            }
        }

        mViewFirstElement = getChildAt(0);
        mViewSecondElement = getChildAt(1);
        mWebView = (MinLineWebView) getChildAt(2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Relies on super.onMeasure having measured the bar. The web view gets exactly the
        // container's height minus the bar's, so an 800px container with a 100px bar gives 700px,
        // and the bar plus web view fill the view once the header is scrolled away.
        mWebView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - mViewSecondElement.getMeasuredHeight(),
                        MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With the web view gone, the layout behaves as a plain LinearLayout.
        if(mWebView.getVisibility() == View.GONE){
            return super.dispatchTouchEvent(ev);
        }

        // The detector sees every event so long presses and flings are noticed; its return value
        // is ignored.
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                // After a long press, moves neither scroll the container nor reach the reset at
                // the end of this case.
                if(mIsLongPress){
                    break;
                }
                mDistanceY = ev.getY() - mLastY;
                mDistanceX = ev.getX() - mLastX;
                mLastX = ev.getX();
                mLastY = ev.getY();
                // A move counts as vertical only when vertical movement exceeds twice the
                // horizontal: dy 10 with dx 4 gives 5 > 4. The mirrored test below catches mostly
                // horizontal moves, and diagonal moves in between change nothing.
                if(Math.abs(mDistanceY) * 0.5 > Math.abs(mDistanceX)){

                    // 当MinLineWebView离顶部为0时则启用自定义手势，否则走默认滑动
                    if(getScrollY() >= mViewFirstElement.getHeight()){
                        // Pins the offset to exactly the header height in case it went past.
                        scrollTo(0, mViewFirstElement.getHeight());
                        // 此处webView没顶则直接放行；若到顶部则此处手势控制
                        if(mWebView.getScrollY() <= 0){
                            // An upward drag with the web view at its top leaves the container
                            // alone, so the web view scrolls its own content.
                            if(mDistanceY < 0 ){
                                break;
                            }else if(mDistanceY > 0){
                                // 下滑折叠
                                mScroller.forceFinished(true);
                                // Subtracting the downward drag pulls the header back into view,
                                // clamped at 0.
                                if (getScrollY() - mDistanceY < 0){
                                    scrollTo(getScrollX(), 0);
                                }else{
                                    scrollTo(getScrollX(), getScrollY() - (int) mDistanceY);
                                }
                                mState = STATE_DRAGGED;
                            }
                        }else{
                            break;
                        }


                    }else{
                        // Header partly visible: the container follows the finger directly, after
                        // stopping any running fling.
                        mScroller.forceFinished(true);
                        if (mDistanceY > 0){
                            // Example: offset 100 with a 150px downward drag would give -50, so it
                            // stops at 0.
                            if (getScrollY() - mDistanceY < 0){
                                scrollTo(getScrollX(), 0);
                            }else{
                                scrollTo(getScrollX(), getScrollY() - (int) mDistanceY);
                            }
                        }else if(mDistanceY < 0){
                            // Example: header 300, offset 100 and a 250px upward drag would give
                            // 350, so it stops at 300.
                            if (getScrollY() - mDistanceY > mViewFirstElement.getHeight()){
                                scrollTo(getScrollX(), mViewFirstElement.getHeight());
                            }else{
                                scrollTo(getScrollX(), getScrollY() - (int) mDistanceY);
                            }
                        }
                        mState = STATE_DRAGGED;
                    }

                }else if(Math.abs(mDistanceX) * 0.5 > Math.abs(mDistanceY)){
                    // A mostly horizontal move only stops a running fling.
                    mScroller.forceFinished(true);
                }

                // Moves handled by the container end here, clearing the long-press flag and the
                // state; moves left to the web view leave through the breaks above and keep them.
                mIsLongPress = false;
                mState = -1;
                break;
            case MotionEvent.ACTION_UP:
                mIsLongPress = false;
                mState = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsLongPress = false;
                mState = -1;
                break;

        }
        // Every event still reaches the children, so the container's scrolling runs alongside
        // their own touch handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step moves to the scroller's next position and schedules
        // another frame until the fling ends.
        if(mScroller.computeScrollOffset()){

            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

        }
    }

    public int getState(){
        return mState;
    }
}
