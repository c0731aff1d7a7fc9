/*
 * A ListView with a text header row and a text footer row that show pull-to-refresh and load-more
 * states, and that lets a horizontal drag scroll the header part mListHead together with each
 * row's R.id.head child. onInterceptTouchEvent claims a drag that is mostly horizontal.
 * onTouchEvent then either scrolls the heads, or moves the refresh or more state from IDLE to WILL
 * by pull distance and starts loading on release. onScroll aligns newly bound rows to the head's
 * offset and, in automatic mode, starts load-more when the footer comes into view. The listener
 * must call doneRefresh or doneMore to return a state to IDLE.
 */
package gnnt.MEBS.RHVListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import gnnt.MEBS.gnntview.R;

/**
 * 可下拉刷新、上拉加载更多的列表；行内 id 为 head 的部分随表头 mListHead 一起横向滚动。
 * 第一行是刷新提示，最后一行是加载更多提示。
 */
public class RHVListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新（isRefresh 为 true）或加载更多；处理完后须调用 doneRefresh / doneMore
     */
    public interface RHVListViewListener {
        /**
         * The return value is not read; the state stays LOADING until doneRefresh or doneMore is
         * called.
         */
        boolean onRefreshOrMore(RHVListView listView, boolean isRefresh);
    }

    /**
     * These values index the three-entry status arrays: IDLE shows the prompt, WILL the release
     * prompt, LOADING the in-progress text.
     */
    private static final int IDLE = 0, WILL = 1, LOADING = 2;

    /** 表头中横向滚动的部分（由 RHVListViewLL 设置） */
    View mListHead;

    private final TextView mRefreshView;
    private final TextView mMoreView;
    /**
     * Each array must keep three entries because it is indexed by a state value; the setters
     * replace the whole array.
     */
    private String[] mRefreshStrings = {"下拉刷新", "松开刷新", "刷新中…"};
    private String[] mMoreStrings = {"上拉加载更多", "松开加载更多", "加载中…"};
    private int mRefreshState = IDLE, mMoreState = IDLE;
    private RHVListViewListener mRefreshListener, mMoreListener;
    private boolean mDoMoreWhenBottom = true;
    /**
     * Total item count at which automatic load-more last fired, or -1 after the list leaves the
     * bottom. With 22 items it fires once and stores 22, so staying at the bottom with 22 items
     * does not fire again; once 32 items arrive it can fire again.
     */
    private int mMoreAtCount = -1;
    private final int mTouchSlop;
    /**
     * Pull threshold of 60dp in pixels, for example 120 on a screen with density 2.0.
     */
    private final int mPullDistance;
    /**
     * mDownX and mDownY hold where the gesture started; mLastX holds the previous move's x, so
     * horizontal scrolling moves by the step between events.
     */
    private float mDownX, mDownY, mLastX;
    /**
     * True once the current gesture is judged horizontal; every ACTION_DOWN clears it.
     */
    private boolean mHorizontal;

    public RHVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshView = statusView(context);
        mMoreView = statusView(context);
        // The header and footer are added as not selectable, and they count in getCount and
        // getHeaderViewsCount, so item positions are one higher than adapter rows.
        addHeaderView(mRefreshView, null, false);
        addFooterView(mMoreView, null, false);
        // Fills the status rows with their IDLE text before any touch.
        showStates();
        // The list is its own scroll listener for head alignment and auto load-more, and setting
        // another scroll listener would replace it.
        setOnScrollListener(this);
    }

    private TextView statusView(Context context) {
        TextView view = new TextView(context);
        // 10dp of padding on all sides, converted to pixels.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.textview_color));
        return view;
    }

    private void showStates() {
        mRefreshView.setText(mRefreshStrings[mRefreshState]);
        mMoreView.setText(mMoreStrings[mMoreState]);
    }

    /**
     * Arguments in state order: idle prompt, release prompt, loading text.
     */
    public void setRefreshStatusStrings(String info, String will, String doing) {
        mRefreshStrings = new String[]{info, will, doing};
        showStates();
    }

    public void setMoreStatusStrings(String info, String will, String doing) {
        mMoreStrings = new String[]{info, will, doing};
        showStates();
    }

    public void setOnRefreshListener(RHVListViewListener listener) {
        mRefreshListener = listener;
    }

    public void setOnMoreListener(RHVListViewListener listener) {
        mMoreListener = listener;
    }

    /**
     * true：滚动到底部时自动加载更多；false：到底部后上拉松开才加载
     */
    public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
        mDoMoreWhenBottom = doMoreWhenBottom;
    }

    /**
     * Returning to IDLE lets a new pull start; notifyData makes the rows redraw with the new data.
     */
    public void doneRefresh() {
        mRefreshState = IDLE;
        showStates();
        notifyData();
    }

    public void doneMore() {
        mMoreState = IDLE;
        showStates();
        notifyData();
    }

    private void notifyData() {
        // Because header and footer views were added, getAdapter returns a HeaderViewListAdapter,
        // which is unwrapped to reach the caller's adapter; only a BaseAdapter gets notified.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (adapter instanceof BaseAdapter)
            ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    public int getHeadScrollX() {
        // Gives 0 until mListHead is set, so rows stay at their start.
        return mListHead == null ? 0 : mListHead.getScrollX();
    }

    /**
     * 长按一行时，在该行下方弹出 adapter 为该行给出的视图
     */
    public void setItemLongClickAdapter(final BaseAdapter adapter) {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter row by removing the refresh header;
                // positions outside the adapter, such as the status rows, return false and show
                // nothing.
                int row = position - getHeaderViewsCount();
                if (row < 0 || row >= adapter.getCount())
                    return false;
                // A fresh view is built for each long press (no convertView), and the popup is
                // focusable and closes on an outside touch.
                View content = adapter.getView(row, null, RHVListView.this);
                PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setOutsideTouchable(true);
                popup.showAsDropDown(view);
                return true;
            }
        });
    }

    private void startRefreshOrMore(boolean isRefresh) {
        // Without a listener the state goes back to IDLE rather than LOADING, so the loading text
        // never stays on with nobody to call done.
        RHVListViewListener listener = isRefresh ? mRefreshListener : mMoreListener;
        if (isRefresh)
            mRefreshState = listener == null ? IDLE : LOADING;
        else
            mMoreState = listener == null ? IDLE : LOADING;
        showStates();
        if (listener != null)
            listener.onRefreshOrMore(this, isRefresh);
    }

    private void scrollHeads(int x) {
        if (mListHead == null)
            return;
        ViewGroup head = (ViewGroup) mListHead;
        // Content width is taken as the right edge of the head's last child.
        int contentWidth = head.getChildCount() == 0 ? 0 : head.getChildAt(head.getChildCount() - 1).getRight();
        // Clamps x to the range from 0 to the content width minus the visible width: with width
        // 300 and content 500, a request of 250 becomes 200 and -10 becomes 0. Content narrower
        // than the head gives a negative upper bound, and max makes it 0.
        x = Math.max(0, Math.min(x, contentWidth - head.getWidth()));
        head.scrollTo(x, 0);
        // Only rows attached now are moved; rows bound later are aligned in onScroll.
        for (int i = 0; i < getChildCount(); i++) {
            View rowHead = getChildAt(i).findViewById(R.id.head);
            if (rowHead != null)
                rowHead.scrollTo(x, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mHorizontal = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mHorizontal) {
            float dx = Math.abs(ev.getX() - mDownX);
            // Once the horizontal distance from the down point passes the touch slop and exceeds
            // the vertical distance (slop 16, dx 20, dy 8), returning true routes the rest of the
            // gesture to onTouchEvent instead of the rows.
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mHorizontal = true;
                return true;
            }
        }
        // Otherwise the normal ListView interception handles vertical scrolling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Repeats the reset from onInterceptTouchEvent, because a down event can reach
                // this method directly.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the step since the last move and drives scrolling; dy is the total since
                // the down point and is the pull distance.
                float dx = ev.getX() - mLastX;
                float dy = ev.getY() - mDownY;
                if (!mHorizontal && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(dy))
                    mHorizontal = true;
                if (mHorizontal) {
                    // A finger moving right lowers the scroll offset: offset 100 with dx 30
                    // becomes scrollHeads(70). Returning true keeps ListView from scrolling
                    // vertically.
                    scrollHeads(getHeadScrollX() - (int) dx);
                    mLastX = ev.getX();
                    return true;
                }
                mLastX = ev.getX();
                // Refresh is armed only while position 0 (the refresh row) is visible and no
                // refresh is running; a downward pull past the threshold gives WILL, and a shorter
                // pull falls back to IDLE.
                if (mRefreshState != LOADING && getFirstVisiblePosition() == 0)
                    mRefreshState = dy > mPullDistance ? WILL : IDLE;
                // Pull-up loading applies only in manual mode and while the footer, the last
                // position, is visible; -dy is positive for an upward drag.
                if (!mDoMoreWhenBottom && mMoreState != LOADING && getLastVisiblePosition() == getCount() - 1)
                    mMoreState = -dy > mPullDistance ? WILL : IDLE;
                showStates();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a horizontal drag is consumed, so ListView does not also treat it as
                // a tap or fling.
                if (mHorizontal) {
                    mHorizontal = false;
                    return true;
                }
                // If both are armed, refresh is started and load-more is not.
                if (mRefreshState == WILL)
                    startRefreshOrMore(true);
                else if (mMoreState == WILL)
                    startRefreshOrMore(false);
                break;
        }
        // Vertical gestures still reach ListView for normal scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows keep the header's offset as they scroll into view.
        int x = getHeadScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View rowHead = getChildAt(i).findViewById(R.id.head);
            if (rowHead != null && rowHead.getScrollX() != x)
                rowHead.scrollTo(x, 0);
        }
        // totalItemCount includes the header and footer, so this becomes true when the footer row
        // enters view.
        boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atBottom)
            mMoreAtCount = -1;
        // totalItemCount above 2 means the adapter has at least one row besides the two status
        // rows, so an empty list does not auto-load; mMoreAtCount stops a repeat at the same
        // count.
        if (mDoMoreWhenBottom && mMoreState == IDLE && mMoreListener != null && totalItemCount > 2
                && atBottom && totalItemCount != mMoreAtCount) {
            mMoreAtCount = totalItemCount;
            startRefreshOrMore(false);
        }
    }
}
