package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.Widget.ProgressDialog;

/**
 * Base of the quotation pages: keeps the host context and one progress dialog.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mProgressDialog = new ProgressDialog(activity);
    }

    protected void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /** Shows the dialog only while this page is on screen. */
    protected void showProgressDialogIfVisible() {
        if (isVisible()) {
            showProgressDialog();
        }
    }

    protected void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
