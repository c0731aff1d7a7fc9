/*
 * Callback through which a caller styles one column's TextView in a row, given the row position,
 * the row map, the column value and the column name.
 */
package gnnt.MEBS.RHVListView;

import android.widget.TextView;

import java.util.Map;

/**
 * 由调用者设置某列 TextView 的属性（颜色等）；map 可能为 null
 */
public interface IInvokeSetTextViewPro {

    void setTextViewProperty(int position, Map<String, Object> map, Object colValue, String colName, TextView textView);
}
