package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import gnnt.MEBS.espot.m6.R;

/**
 * Vertical LinearLayout that scrolls the view with id nest_scrolling_head out of sight, between 0
 * and mHeadHeight. Inner scrolling children keep receiving the same touches.
 */
public class NestedScrollingLayout extends LinearLayout {
    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    private View mHeaderView;
    private int mHeadHeight;

    public NestedScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedScrollingLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.setOrientation(LinearLayout.VERTICAL);    // 这里采用竖直布局的  LinearLayout

        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);  // 不允许长按
        mScroller = new Scroller(context);  // 初始化 Scroller ，用于实现滚动动画
    }


    // 处理上、下滑动手势的监听器
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // In GestureDetector, distanceY is the previous y minus the current y, so it is
            // positive when the finger moves up.
            if (distanceY > 0) {    // 处理向上的滑动
                if (getScrollY() >= mHeadHeight) {  //  上滑时候，如果滑到了  headView 彻底不见，让我们的事件给到我们的内嵌 ScrollingView
                    return false;   // 不处理
                }
            } else if (getScrollY() <= 0) { // 处理向下滑动或者不滑动
                return false;
            }

            int offsetY = (int) distanceY;
            float tempY = getScrollY() + distanceY; // 计算 scrollBy 对应的参数值
            // Clamps the scroll to 0..mHeadHeight. With a head of 200, scrollY 180 and distance
            // 50, the offset becomes 20 and the scroll lands on 200.
            if (tempY > mHeadHeight) {
                offsetY = mHeadHeight - getScrollY();
            } else if (tempY < 0) {
                offsetY = 0 - getScrollY();
            }
            scrollBy(0, offsetY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (velocityY < 0) {    // 处理向上的滑动
                if (getScrollY() >= mHeadHeight) {
                    return false;   // 不处理
                }
            } else if (getScrollY() <= 0) { // 处理向下滑动或者不滑动
                return false;
            }
            int offsetY = (int) velocityY;

            // The velocity is negated and halved. A velocityY of 3000 becomes -1500, and the
            // resulting scroll stays within 0..mHeadHeight.
            mScroller.fling(
                    0,
                    getScrollY(),   // 开始位置 y = 当前滚动距离
                    0,
                    (-offsetY / 2),   // 这里  velocityY 的使用需要 /2 来适配滚动平滑度
                    0,
                    0,
                    0,
                    mHeadHeight);   // 结束位置 y = 最大滚动距离
            // Applies the first fling step at once. postInvalidate() inside computeScroll keeps
            // the animation going.
            computeScroll();
            return true;
        }
    };


    // 处理上下滑动手势  分发到  onGestureListener，因为想让父亲 View 处理同时，子 View 即我们内嵌的 ScrollView 也处理，所以这里返回  super.dispatchTouchEvent();
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector is only fed while a header with height exists. super is always called, so
        // child views still get every event.
        if (mHeadHeight > 0) {  // 只有  mHeadHeight 大于零才需要处理上下滑动
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // 获取到 headView 高度，同时这里也是通过实现一个 LinearLayout 包裹一个 View 的形式探测到了 headView， 然后把 headView 的高度加在了 自己身上，其实也就相当于向自己扩展出来了，最后把自己的高度其实就是 onMeasure 的时候交给我们的内嵌 scrollView 去自己处理了
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header's measured height is read before super.onMeasure, so it comes from the
        // previous measure pass.
        mHeaderView = findViewById(R.id.nest_scrolling_head);
        if (mHeaderView != null) {
            mHeadHeight = mHeaderView.getMeasuredHeight();
        }
        // 将 headView 的高度加载了 父亲 NestedScrollingLayout 的高度上面， 再自己处理了
        if (mHeadHeight > 0) {
            // Grows the height by the header's height and keeps the mode, so the remaining
            // children fill the original height once the header is scrolled off. For example, 1000
            // with a header of 200 becomes 1200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mHeadHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 处理 scroller 的滚动
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    // 处理 touchEvent 事件，如果 mHeadHeight 大于零才需要处理，并且在按下时，需要把之前的  scroller 给結束掉这段滑动
    @Override
    public boolean onTouchEvent ( MotionEvent event){

        if(mHeadHeight > 0){
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(!mScroller.isFinished()){
                    // A touch down stops any running fling so the finger takes over.
                    mScroller.forceFinished(true);
                }
            }
            return true;    //如果  mHeadHeight 大于零的时候在OnTouch 直接直接  return true ，不往下执行 super.onTouchEvent，这样可以防止和子View的  touch 事件冲突，不然在下滑的时候，自己的  onTouchEvent 感觉需要处理，子View也需要处理
        }
        return super.onTouchEvent(event);
    }
}
