// Stand-in: the drag controller of the DragSortListView library (called members only). It starts a
// drag when the touch lands on a row's drag handle and lends that row as the float view.
package com.mobeta.android.dslv;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class DragSortController implements DragSortListView.FloatViewManager {
    public static final int ON_DOWN = 0;
    public static final int MISS = -1;

    private final DragSortListView mDslv;
    private final int mDragHandleId;
    private boolean mRemoveEnabled;

    public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
        mDslv = dslv;
        mDragHandleId = dragHandleId;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    /** The row to drag for a touch, or MISS. */
    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    /** The row whose drag handle is under the touch, or MISS. */
    public int dragHandleHitPosition(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        int pos = mDslv.pointToPosition(x, y);
        if (pos == DragSortListView.INVALID_POSITION) {
            return MISS;
        }
        View row = mDslv.getChildAt(pos - mDslv.getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(mDragHandleId);
        if (handle == null) {
            return MISS;
        }
        Rect r = new Rect();
        handle.getHitRect(r);
        // the handle's rectangle in the row, moved to the list's coordinates
        View p = handle;
        while (p.getParent() != row && p.getParent() instanceof View) {
            p = (View) p.getParent();
            r.offset(p.getLeft(), p.getTop());
        }
        r.offset(row.getLeft(), row.getTop());
        return r.contains(x, y) ? pos : MISS;
    }

    @Override
    public View onCreateFloatView(int position) {
        return mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
