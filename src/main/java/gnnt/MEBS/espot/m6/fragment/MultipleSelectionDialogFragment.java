/*
 * Lets the user tick several values. setDataList stores the choices and the preselected values,
 * and showData binds them to the list whenever the view exists. On confirm, the ticked values are
 * read back in list order, joined with "|", passed to the listener, and the dialog is dismissed.
 * Cancel only dismisses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多选对话框。确定时把选中的值按列表顺序用“|”连接后交给监听器
 */
public class MultipleSelectionDialogFragment extends DialogFragment {
    /**
     * The placeholder entry is dropped from the choices in setDataList, so it can never be ticked.
     */
    private static final String PLACEHOLDER = "请选择";
    private TextView mTvTitle;
    private ListView mListView;
    private String mTitle;
    private final ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Read with "," as the separator, while the confirm result uses "|".
     */
    private List<String> mSelected = new ArrayList<>();
    private OnEnsureListener mOnEnsureListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_multiple_selection, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mListView = (ListView) view.findViewById(R.id.lv_dialog_list);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Walking mDataList by index keeps list order. For example, items A, B, C with C
                // and A ticked give "A|C", and nothing ticked gives "".
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (checked.get(i)) {
                        if (sb.length() > 0) {
                            sb.append('|');
                        }
                        sb.append(mDataList.get(i));
                    }
                }
                if (mOnEnsureListener != null) {
                    mOnEnsureListener.onEnsure(sb.toString());
                }
                dismiss();
            }
        });
        mTvTitle.setText(mTitle);
        showData();
        return view;
    }

    private void showData() {
        // setDataList may run before the view exists. This then does nothing, and onCreateView
        // calls it again.
        if (mListView == null) {
            return;
        }
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, mDataList));
        for (int i = 0; i < mDataList.size(); i++) {
            // Each item is ticked only if exactly equal to a preselected value. "A, B" yields "
            // B", which does not match "B".
            mListView.setItemChecked(i, mSelected.contains(mDataList.get(i)));
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * @param dataList 可选值（不选的占位项不列出）
     * @param selected 已选值，用“,”连接
     */
    public void setDataList(List<String> dataList, String selected) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // remove(Object) drops only the first occurrence of the placeholder.
        mDataList.remove(PLACEHOLDER);
        // A null selection means nothing is ticked. The list from Arrays.asList is fixed-size but
        // is only read here.
        mSelected = selected == null ? new ArrayList<String>() : Arrays.asList(selected.split(","));
        showData();
    }

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        mOnEnsureListener = onEnsureListener;
    }

    public interface OnEnsureListener {
        void onEnsure(String selectedValue);
    }
}
