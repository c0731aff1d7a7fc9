/*
 * Single-choice list dialog built once in onCreateDialog from the stored title, items and checked
 * position. The setters must run before the dialog is created, because later calls do not change a
 * dialog already built. Tapping an item records it, reports position and text to the listener, and
 * dismisses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Single-choice list dialog: picking an entry reports its position and text, then closes.
 */
public class PickerDialogFragment extends DialogFragment {
    private String mTitle;
    /**
     * Starts as an empty array, so the builder gets a non-null item list when setStringArray is
     * never called.
     */
    private String[] mStringArray = new String[0];
    /**
     * -1 leaves no item pre-checked in the single-choice list.
     */
    private int mSelectPosition = -1;
    private OnStringCheckedListener mOnStringCheckedListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(mTitle)
                .setSingleChoiceItems(mStringArray, mSelectPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remembered, so a dialog rebuilt by this instance shows the last pick as
                        // checked.
                        mSelectPosition = which;
                        if (mOnStringCheckedListener != null) {
                            mOnStringCheckedListener.onStringChecked(which, mStringArray[which]);
                        }
                        dismiss();
                    }
                }).create();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStringArray(String[] stringArray) {
        mStringArray = stringArray;
    }

    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setOnStringCheckedListener(OnStringCheckedListener onStringCheckedListener) {
        mOnStringCheckedListener = onStringCheckedListener;
    }

    public interface OnStringCheckedListener {
        void onStringChecked(int position, String string);
    }
}
