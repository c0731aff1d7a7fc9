/*
 * Subclasses supply the column count, the column texts, and the name and code with their colors.
 * getView builds or reuses a RowView, fills it from these, then scrolls its columns to the offset
 * last stored by setScrollX.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * TableListView 的适配器：每行是一个 RowView（名称、代码和可横向滚动的列），
 * 所有行保持 TableListView 给出的同一横向偏移
 */
public abstract class TableBaseAdapter extends BaseAdapter {

    protected Context mContext;
    private int mScrollX;

    public TableBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 由 TableListView 在横向滚动时设置，新建或复用的行按此偏移显示
     */
    public void setScrollX(int scrollX) {
        // Only stores the offset, which starts at 0. Rows already on screen keep their old offset
        // until getView runs for them again.
        mScrollX = scrollX;
    }

    public abstract int getColumnCount();

    public abstract void setColumnText(TextView tvColumn, int position, int column);

    public abstract String getNameText(int position);

    public abstract String getIdText(int position);

    public abstract int getNameColor();

    public abstract int getIdColor();

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is dropped and a new RowView is built.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(mContext);
        int columnCount = getColumnCount();
        row.setColumnCount(columnCount);
        row.setHeadText(getNameText(position), getIdText(position));
        row.setNameColor(getNameColor());
        row.setIdColor(getIdColor());
        for (int i = 0; i < columnCount; i++)
            setColumnText(row.getColumnTextView(i), position, i);
        // Runs last so that a reused row, scrolled while it showed another position, moves to the
        // current offset, for example 120 after a scroll to 120.
        row.scrollContentTo(mScrollX);
        return row;
    }
}
