// Stand-in: the drag-sort ListView of the DragSortListView library (called members only). A row
// is dragged by the controller's handle; on release the list reports drop(from, to) with the row
// under the finger, and removeItem(which) reports remove(which).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Stub of the library's list: the drop target is the row under the float view's vertical center at
 * release (the touch Y minus the offset from the row top at press, plus half the row height), not
 * the row under the finger; a release over no row drops nothing. Unlike the library, it never
 * draws the float view, moves other rows aside or scrolls while dragging.
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

        void onDestroyFloatView(View floatView);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private FloatViewManager mFloatViewManager;
    private int mDragPos = -1;
    private View mFloatView;
    private int mTouchOffsetY;
    private final Point mFloatPoint = new Point();
    private final Point mTouchPoint = new Point();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        mRemoveListener = l;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void removeItem(int which) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mFloatViewManager instanceof DragSortController) {
            int pos = ((DragSortController) mFloatViewManager).startDragPosition(ev);
            if (pos != DragSortController.MISS) {
                View row = getChildAt(pos - getFirstVisiblePosition());
                mDragPos = pos;
                mFloatView = mFloatViewManager.onCreateFloatView(pos);
                mTouchOffsetY = (int) ev.getY() - (row == null ? 0 : row.getTop());
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos < 0) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX(), y = (int) ev.getY();
        mTouchPoint.set(x, y);
        mFloatPoint.set(0, y - mTouchOffsetY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mFloatViewManager.onDragFloatView(mFloatView, mFloatPoint, mTouchPoint);
                break;
            case MotionEvent.ACTION_UP:
                mFloatViewManager.onDragFloatView(mFloatView, mFloatPoint, mTouchPoint);
                int height = mFloatView == null ? 0 : mFloatView.getHeight();
                int to = pointToPosition(x, mFloatPoint.y + height / 2);
                int from = mDragPos;
                endDrag();
                if (to != INVALID_POSITION && mDropListener != null) {
                    mDropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        mFloatViewManager.onDestroyFloatView(mFloatView);
        mFloatView = null;
        mDragPos = -1;
    }
}
