/*
 * LinearLayout container for a trade keypad. Its only added behaviour is hideKeyboard, which sets
 * the view to GONE so it gives up its layout space rather than just turning invisible.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 交易键盘的容器，由交易界面显示，返回键先把它收起
 */
public class TradeKeyBoard extends LinearLayout {

    public TradeKeyBoard(Context context) {
        super(context);
    }

    public TradeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideKeyboard() {
        setVisibility(View.GONE);
    }
}
