/*
 * A search box made of an EditText with a clear button and a search button, inflated from
 * searchview_layout into this FrameLayout. A text watcher shows the clear button only while text
 * is present, strips spaces as they are typed, and tells the optional OnTextClearListener when the
 * text becomes empty. The search button and any keyboard editor action both hand the current text
 * to the optional OnSearchListener. Either listener may be left null, since each call is checked.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

public class SearchView extends FrameLayout {
    private static final int PADDING = 5;
    private EditText mEditText;
    private ImageButton mBtnClear;
    private ImageButton mBtnSearch;
    private OnTextClearListener onTextClearListener;
    private OnSearchListener onSearchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Padding of 5 dp is converted to pixels for the screen density before it is applied to
        // all four sides.
        int padding = dip2px(context, PADDING);
        setPadding(padding, padding, padding, padding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        // Attribute index 8 of the SearchView styleable supplies the hint; an absent or empty
        // value leaves the layout's own hint.
        String hintText = typedArray.getString(8);
        typedArray.recycle();

        // Passing this as the root attaches the inflated children to the view and returns the view
        // itself, so the lookups below search its subtree.
        View searchLayout = inflate(context, R.layout.searchview_layout, this);
        mEditText = (EditText) searchLayout.findViewById(R.id.et_search);
        mBtnClear = (ImageButton) searchLayout.findViewById(R.id.btn_clear);
        mBtnSearch = (ImageButton) searchLayout.findViewById(R.id.btn_search);

        if (!TextUtils.isEmpty(hintText)) {
            mEditText.setHint(hintText);
        }

        mEditText.addTextChangedListener(searchTextWatcher);
        mEditText.setOnEditorActionListener(onEditorActionListener);
        mBtnClear.setOnClickListener(onClearClick);
        mBtnSearch.setOnClickListener(onSearchClick);
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = "";
            if (s != null) {
                key = s.toString();
            }
            // Empty text hides the clear button with INVISIBLE, which keeps its space so the
            // layout does not shift. The clear listener is notified on every change that leaves
            // the field empty, including a clear-button press.
            if (TextUtils.isEmpty(key)) {
                //没有输入搜索内容则隐藏清空按钮
                mBtnClear.setVisibility(INVISIBLE);
                //搜索内容被清空时通知监听器
                if (onTextClearListener != null) {
                    onTextClearListener.onTextClear();
                }
            } else {
                //有搜索内容则显示清空按钮
                mBtnClear.setVisibility(VISIBLE);
                // Only the plain space character is removed; e.g. typing "a b" gives "ab" with the
                // cursor moved to the end. setText runs this watcher again with space-free text,
                // which takes the non-space branch and changes nothing further.
                if (key.contains(" ")) {
                    //不允许输入空格
                    key = key.replace(" ", "");
                    mEditText.setText(key);
                    mEditText.setSelection(key.length());
                }
            }

        }
    };

    /**
     * 软键盘回车键监听
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action, whatever its actionId, is consumed. It triggers a search, except on
            // the key-up half of a hardware key press. The key may be empty.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String searchKey = getSearchKey();
            if (onSearchListener != null) {
                onSearchListener.onSearch(searchKey);
            }
            return true;
        }
    };

    /**
     * 清空
     */
    View.OnClickListener onClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text triggers the watcher, which hides this button and fires the clear
            // listener.
            mEditText.setText("");
        }
    };

    /**
     * 搜索
     */
    OnClickListener onSearchClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onSearchListener != null) {
                // The key is the raw field text and may be empty; no trimming is applied here.
                onSearchListener.onSearch(getSearchKey());
            }
        }
    };

    public void setSearchKey(String searchKey) {
        // The watcher runs inside setText and removes spaces, so the selection uses the length of
        // the text after stripping.
        mEditText.setText(searchKey);
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * 获取搜索内容
     *
     * @return
     */
    public String getSearchKey() {
        String searchKey = mEditText.getText().toString();
        return searchKey;
    }

    public void setOnTextClearListener(OnTextClearListener onTextClearListener) {
        this.onTextClearListener = onTextClearListener;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * 清空文字监听器
     */
    public interface OnTextClearListener {
        void onTextClear();
    }

    /**
     * 搜索监听器
     */
    public interface OnSearchListener {
        void onSearch(String searchKey);
    }

    /**
     * 根据手机分辨率从dip转成px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; e.g. 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
