/*
 * Collects one line of text. The title, initial text and input type are kept in fields, so the
 * setters work before or after the view exists. onCreateView applies the stored values, and each
 * setter also updates the live views once they exist. Confirming passes the trimmed input to the
 * listener and then dismisses; cancelling only dismisses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

/**
 * 输入一个文字值的对话框。标题、初始文字和输入类型可在show之后设置，界面创建时生效
 */
public class InputDialogFragment extends DialogFragment {
    private TextView mTvTitle;
    private EditText mEtInput;
    private String mTitle;
    private String mText;
    /**
     * Plain text input unless setInputType is called.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private OnEnsureListener mOnEnsureListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Called in onCreateView, before DialogFragment sets the dialog's content, which
            // requestWindowFeature requires. getDialog() is null when the fragment is embedded
            // rather than shown.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mEtInput = (EditText) view.findViewById(R.id.et_dialog_input);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEnsureListener != null) {
                    // Trimmed before it is handed over, so "  12 " arrives as "12". The listener
                    // runs before dismiss.
                    mOnEnsureListener.onEnsure(mEtInput.getText().toString().trim());
                }
                dismiss();
            }
        });
        // The stored values are applied last, so setters called before the view existed still take
        // effect.
        mTvTitle.setText(mTitle);
        mEtInput.setInputType(mInputType);
        mEtInput.setText(mText);
        return view;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Before onCreateView the view is null, and only the field is updated.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setText(String text) {
        mText = text;
        if (mEtInput != null) {
            mEtInput.setText(text);
        }
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        if (mEtInput != null) {
            mEtInput.setInputType(inputType);
        }
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        mOnEnsureListener = onEnsureListener;
    }

    public interface OnEnsureListener {
        void onEnsure(String input);
    }
}
