/*
 * Same dip-to-pixel rounding as TableListUtils. For example, 10 dip at density 2.75 gives 27.5 +
 * 0.5, which truncates to 28 px.
 */
package gnnt.MEBS.Widget;

import android.content.Context;

/**
 * 控件用到的尺寸换算
 */
public class WidgetUtils {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
