package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * The market header row of the favourites list (also its floating copy over the list).
 */
public class MarketView extends TextView {
    public MarketView(Context context) {
        super(context);
        int padding = DisplayUtil.dip2px(context, 6);
        setPadding(DisplayUtil.dip2px(context, 10), padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }
}
