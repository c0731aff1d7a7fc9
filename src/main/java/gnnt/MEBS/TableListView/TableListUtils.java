/*
 * Converts a dip size to whole pixels by scaling with the screen density and rounding half up. For
 * example, 48 dip at density 1.5 gives 72 px.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;

/**
 * 表格用到的尺寸换算
 */
public class TableListUtils {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
