/*
 * Screen for binding a bank card. It reads the bank ID and a prefilled card number from the
 * launching Intent and lets the user choose between rbtn_current and rbtn_other. Choosing
 * rbtn_other also requires a branch name and a 12-character branch number. Submitting builds a
 * BindCardReqVO from the form plus the IDs held in MemoryData and posts it on a
 * SequencePostThread, whose runOnUI shows the outcome. On success the activity finishes with
 * RESULT_OK. A third button opens a web page for looking up branch numbers.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.SequencePostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BindCardReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class BindCardActivity extends BaseActivity {

    /**
     * These are the Intent extra keys the launcher sets. A missing bank ID leaves mBankID null,
     * and that null is sent unchanged in the request.
     */
    public static final String EXTRA_BANK_ID = "bankID";
    public static final String EXTRA_BANK_CARD = "card";

    private RadioGroup mRgType;
    private EditText mEdtCard;
    private EditText mEdtBranchName;
    private LinearLayout mLayoutBranchName;
    private EditText mEdtBranchNO;
    private LinearLayout mLayoutBranchNO;

    private String mBankID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);

        mBankID = getIntent().getStringExtra(EXTRA_BANK_ID);
        String bankCord = getIntent().getStringExtra(EXTRA_BANK_CARD);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRgType = (RadioGroup) findViewById(R.id.rg_bank_type);
        mEdtCard = (EditText) findViewById(R.id.edt_bank_card);
        mEdtBranchName = (EditText) findViewById(R.id.edt_branch_name);
        mLayoutBranchName = (LinearLayout) findViewById(R.id.layout_branch_name);
        mEdtBranchNO = (EditText) findViewById(R.id.edt_branch_number);
        mLayoutBranchNO = (LinearLayout) findViewById(R.id.layout_branch_number);

        // The card number from the Intent only prefills the field, and the user can still edit it.
        mEdtCard.setText(bankCord);
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from the setting "bank.query" (scheme://host:port), else the app's
                // "espot.server", else the given host.
                String url = System.getProperty("bank.query", System.getProperty("espot.server", "http://query.example:2060"))
                        + "/tsf-front/common/mobile/queryUnionPayForward.action";
                // The page opens in NormalWebViewActivity, which only displays it. Nothing comes
                // back into this form.
                startActivity(NormalWebViewActivity.getStartIntent(BindCardActivity.this, "查询联行号", url));
            }
        });

        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Branch fields are shown only for rbtn_other. INVISIBLE keeps their space in the
                // layout, so the form does not shift. Their text is not cleared, so earlier input
                // is still sent by submit.
                if (checkedId == R.id.rbtn_other) {
                    mLayoutBranchName.setVisibility(LinearLayout.VISIBLE);
                    mLayoutBranchNO.setVisibility(LinearLayout.VISIBLE);
                } else {
                    mLayoutBranchName.setVisibility(LinearLayout.INVISIBLE);
                    mLayoutBranchNO.setVisibility(LinearLayout.INVISIBLE);
                }
            }
        });

        // The default selection is made after the listener is registered, so a change it causes
        // reaches the listener and hides the branch fields.
        mRgType.check(R.id.rbtn_current);
    }

    /**
     * Returns the form to its default radio choice. The card field is emptied rather than restored
     * to the Intent's card number.
     */
    private void reset() {
        mRgType.check(R.id.rbtn_current);
        mEdtCard.setText("");
        mEdtBranchName.setText("");
        mEdtBranchNO.setText("");
    }

    /**
     * Validation stops at the first problem and shows a one-button dialog for it. The branch
     * fields are checked only when rbtn_other is selected. The branch number check counts
     * characters only.
     */
    private void submit() {
        if(TextUtils.isEmpty(mEdtCard.getText())) {
            Dialog dialog = DialogTool.createMessageDialog(this, "提示信息", "请填写银行卡号", "确定",  null, -1);
            dialog.show();
            return;
        }

        if (mRgType.getCheckedRadioButtonId() == R.id.rbtn_other) {
            if(TextUtils.isEmpty(mEdtBranchName.getText())) {
                Dialog dialog = DialogTool.createMessageDialog(this, "提示信息", "请填写支行名称", "确定",  null, -1);
                dialog.show();
                return;
            }if(TextUtils.isEmpty(mEdtBranchNO.getText())) {
                Dialog dialog = DialogTool.createMessageDialog(this, "提示信息", "请填写支行行号", "确定",  null, -1);
                dialog.show();
                return;
            } else if (mEdtBranchNO.getText().length() != 12) {
                Dialog dialog = DialogTool.createMessageDialog(this, "提示信息", "支行行号格式为12位数字", "确定",  null, -1);
                dialog.show();
                return;
            }
        }

        final BindCardReqVO bindCardReqVO = new BindCardReqVO();
        bindCardReqVO.setUserID(MemoryData.getInstance().getUserId());
        bindCardReqVO.setSessionID(MemoryData.getInstance().getSessionId());

        bindCardReqVO.setBankID(mBankID);
        bindCardReqVO.setCard(mEdtCard.getText().toString());
        // isOther is "1" for rbtn_other and "2" for any other checked button.
        bindCardReqVO.setIsOther(mRgType.getCheckedRadioButtonId() == R.id.rbtn_other ? "1" : "2");
        // Branch fields are sent for both types. For rbtn_current they hold an empty string or
        // whatever was typed before switching.
        bindCardReqVO.setBranchNO(mEdtBranchNO.getText().toString());
        bindCardReqVO.setBranchName(mEdtBranchName.getText().toString());

        // The same progress dialog is handed to SequencePostThread, and runOnUI dismisses it
        // before reading the response.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
        // The anonymous subclass supplies the prepared request from runOnPost and receives the
        // server's reply in runOnUI. The request is final so these overrides can reach it.
        new SequencePostThread(this, progressDialog, false) {
            @Override
            protected ReqVO runOnPost() {
                return bindCardReqVO;
            }

            @Override
            protected void runOnUI(RepVO _rspVo, ReqVO orignalVO) {
                progressDialog.dismiss();

                OnlyMessagRepVO repVO = (OnlyMessagRepVO) _rspVo;
                // A retcode of 0 or above counts as success, and the dialog's button then sets
                // RESULT_OK and finishes. Otherwise the server's message is shown and the form
                // stays open for another try.
                if (repVO.getResult().getRetcode() >= 0L) {
                    DialogUtil.showDialog(BindCardActivity.this.getActivity(), "提交成功", DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            BindCardActivity.this.setResult(RESULT_OK);
                            BindCardActivity.this.finish();
                        }
                    });
                } else {
                    DialogUtil.showDialog(BindCardActivity.this.getActivity(), repVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        };
    }
}
