/*
 * Compound title bar that inflates its own layout into itself and then looks up the left button,
 * the right button and the title text. The title and the right-button text can come from the
 * tb_title and tb_right_text XML attributes. The right button is visible only while its text is
 * non-empty, so setRightButtonText is the single place that switches its visibility.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.gnntview.R;

/**
 * 标题栏：左按钮（title_left_button）、标题、右按钮（title_right_button，无文字时隐藏）
 */
public class TitleBar extends RelativeLayout {

    private Button mLeftButton;
    private Button mRightButton;
    private TextView mTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching with true makes the inflated children descendants of this bar, so the
        // findViewById lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        setBackgroundResource(R.color.widget_title_bg);
        // The minimum height is 48 dip, which is 96 px at density 2.0.
        setMinimumHeight(WidgetUtils.dip2px(context, 48));
        mLeftButton = (Button) findViewById(R.id.title_left_button);
        mRightButton = (Button) findViewById(R.id.title_right_button);
        mTitle = (TextView) findViewById(R.id.title_bar_text);
        // When the bar is built from code, attrs is null, so both strings normally read null and
        // the right button starts hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setTitle(array.getString(R.styleable.TitleBar_tb_title));
        setRightButtonText(array.getString(R.styleable.TitleBar_tb_right_text));
        // Recycle releases the TypedArray, so it must come after both reads.
        array.recycle();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    /**
     * 空文字隐藏右按钮
     */
    public void setRightButtonText(String text) {
        mRightButton.setText(text);
        mRightButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 去掉右按钮（文字与点击监听）
     */
    public void clearRightButton() {
        // Passing null hides the button through the isEmpty check. The listener is also dropped,
        // so a later setRightButtonText call shows the button without its old click behaviour.
        setRightButtonText(null);
        mRightButton.setOnClickListener(null);
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
