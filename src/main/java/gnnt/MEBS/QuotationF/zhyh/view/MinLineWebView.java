package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The page under the minute line (the framework's F10 page); MinLineScrollView reads its scroll
 * position to decide who takes a vertical drag.
 */
public class MinLineWebView extends WebView {
    public MinLineWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
