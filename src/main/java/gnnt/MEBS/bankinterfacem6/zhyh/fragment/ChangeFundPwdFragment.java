/*
 * Form for changing the fund password. It validates the old and new passwords and checks that the
 * confirmation matches. It then calls M6FundsManagement.changeFundPwd on a plain background thread
 * while a progress dialog shows. The result comes back through the activity's UI thread, where the
 * dialog closes, all three fields are cleared, and either a success text or the returned message
 * is shown.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagement;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;

/**
 * 修改资金密码
 */
public class ChangeFundPwdFragment extends BaseFragment {
    private EditText mEdtOldPwd;
    private EditText mEdtNewPwd;
    private EditText mEdtConfirmPwd;

    public ChangeFundPwdFragment() {
        pagerTitle = "修改资金密码";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_change_fund_pwd_layout, container, false);
        mEdtOldPwd = (EditText) view.findViewById(R.id.m6b_edt_old_fund_pwd);
        mEdtNewPwd = (EditText) view.findViewById(R.id.m6b_edt_new_fund_pwd);
        mEdtConfirmPwd = (EditText) view.findViewById(R.id.m6b_edt_confirm_fund_pwd);
        view.findViewById(R.id.m6b_btn_change_fund_pwd).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                change();
            }
        });
        return view;
    }

    private void change() {
        // The || chain stops at the first failing check, so later checks do not run once one
        // fails.
        if (!VerifyUtil.verifyFundPwd(mEdtOldPwd, getActivity())
                || !VerifyUtil.verifyChangeFundPwdTipMessage(mEdtNewPwd, getActivity(), "新密码")) {
            return;
        }
        final String newPwd = mEdtNewPwd.getText().toString();
        // A mismatch puts an inline error on the confirm field and moves focus there, and no
        // request is sent.
        if (!newPwd.equals(mEdtConfirmPwd.getText().toString())) {
            mEdtConfirmPwd.setError(getString(R.string.m6b_input_tip_pwd_not_same));
            mEdtConfirmPwd.requestFocus();
            return;
        }
        final String oldPwd = mEdtOldPwd.getText().toString();
        // The activity is captured before the thread starts, because getActivity can return null
        // if the fragment detaches while the request is running.
        final Activity activity = getActivity();
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, PostThread.LOAD_TITLE);
        new Thread() {
            @Override
            public void run() {
                // A null or empty message means success, and any other text is treated as the
                // error to show.
                final String message = new M6FundsManagement().changeFundPwd(oldPwd, newPwd);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal is skipped if the captured activity was destroyed while the
                        // request ran.
                        if (!activity.isDestroyed()) {
                            progressDialog.dismiss();
                        }
                        // Once the fragment has detached, the fields and the result dialog are
                        // left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        // All three fields are cleared on success and on failure alike.
                        mEdtOldPwd.setText("");
                        mEdtNewPwd.setText("");
                        mEdtConfirmPwd.setText("");
                        DialogUtil.showDialog(getActivity(), TextUtils.isEmpty(message) ? "资金密码修改成功" : message,
                                DialogUtil.E_BtnType.SingleBtn);
                    }
                });
            }
        }.start();
    }
}
