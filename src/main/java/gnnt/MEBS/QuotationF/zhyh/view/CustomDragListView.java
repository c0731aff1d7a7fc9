/*
 * Extends the drag-sort list with one optional callback that fires after each layout pass, once
 * the rows have been positioned.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A drag-sort list that reports each finished layout, so the caller can read the visible rows.
 */
public class CustomDragListView extends DragSortListView {
    public interface OnCustomLayoutChangedListener {
        void onLayoutChanged();
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns the callback off.
     */
    private OnCustomLayoutChangedListener mLayoutChangedListener;

    public CustomDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomLayoutChangedListener(OnCustomLayoutChangedListener listener) {
        mLayoutChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Called after super.onLayout so the rows are already in place, and on every pass, even
        // when changed is false.
        if (mLayoutChangedListener != null) {
            mLayoutChangedListener.onLayoutChanged();
        }
    }
}
