/*
 * A dialog sheet at the bottom of the screen where the user refuses one bargain and may add a
 * message. getInstance puts the bargain number into the arguments, and onCreate reads it back. The
 * ensure button builds a request with operation "D" and queues a CommunicateTask on MemoryData.
 * The server reply then arrives in onReceiveRep, which shows a result dialog. Closing that result
 * dialog dismisses this fragment and calls the optional OnSucceedListener.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class RefuseBargainDialogFragment extends BaseDialogFragment {

    public static final String TAG = "RefuseBargainDialogFragment";
    private EditText mEtMessage;
    /**
     * Read from the arguments in onCreate and sent unchanged in the request; it stays null if the
     * fragment was built without arguments.
     */
    private String mBargainNo;
    /**
     * Optional callback, set through setOnSucceedListener; onReceiveRep calls it after the user
     * closes the result dialog, in both the success branch and the failure branch.
     */
    private OnSucceedListener onSucceedListener;

    public interface OnSucceedListener {
        void onSucceed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, and the slide animation style makes the dialog slide in as a sheet.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The key must match the one getInstance writes, or mBargainNo stays null.
            mBargainNo = bundle.getString("bargainNo");
        }
    }

    /**
     * The bargain number goes into the arguments rather than a field, so Android restores it when
     * it recreates the fragment.
     */
    public static RefuseBargainDialogFragment getInstance(String bargainNo) {
        Bundle bundle = new Bundle();
        bundle.putString("bargainNo", bargainNo);
        RefuseBargainDialogFragment dialogFragment = new RefuseBargainDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup needs getDialog() to exist already, which holds when the fragment is shown
        // as a dialog.
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_refuse_message_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtMessage = (EditText) view.findViewById(R.id.et_message);
        Button tvEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button tvCancel = (Button) view.findViewById(R.id.btn_cancel);
        tvEnsure.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        // Emoji input is filtered first, then the text is capped at 128 characters.
        mEtMessage.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(128)});
    }

    /**
     * Returns "" if called before onViewCreated has bound the input.
     */
    public String getResponseMessage(){
        if(mEtMessage!=null){
            return mEtMessage.getText().toString();
        }
        return "";
    }

    /**
     * Anchors the window to the bottom, clears the decor padding and makes it match the parent's
     * width, so the sheet spans the screen edge to edge.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        this.onSucceedListener = onSucceedListener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_ensure) {
                // Without a logged-in user, no request is sent; a login-failure dialog is shown
                // instead.
                User user = UserService.getInstance().getUser();
                if (null != user) {
                    AgreeOrDisagreeBargainReqVO agreeOrDisagreeBargainReqVO = new AgreeOrDisagreeBargainReqVO();
                    agreeOrDisagreeBargainReqVO.setUserID(user.getUserId());
                    agreeOrDisagreeBargainReqVO.setSessionID(user.getSessionId());
                    agreeOrDisagreeBargainReqVO.setBargainNo(mBargainNo);
                    // "D" marks the bargain as disagreed
                    agreeOrDisagreeBargainReqVO.setBargainOperate("D");
                    agreeOrDisagreeBargainReqVO.setDisagreeMessage(mEtMessage.getText().toString());
                    // Passing this fragment to the task routes the reply back to onReceiveRep.
                    CommunicateTask communicateTask = new CommunicateTask(RefuseBargainDialogFragment.this, agreeOrDisagreeBargainReqVO);
                    communicateTask.setDialogType(1);
                    // The request is queued, not run here; the dialog stays open until the reply
                    // arrives.
                    MemoryData.getInstance().addTask(communicateTask);
                } else {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.main_login_failure),
                            getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Closes the whole host activity, because there is no session
                                    // to continue with.
                                    getActivity().finish();
                                }
                            },
                            -1
                    ).show();
                }
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // A null reply or any other reply type is ignored, and the dialog stays open.
        if (null != repVO && repVO instanceof AgreeOrDisagreeBargainRepVO) {
            AgreeOrDisagreeBargainRepVO agreeOperateBargainRepVO = (AgreeOrDisagreeBargainRepVO) repVO;
            AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult agreeOperateBargainResult = agreeOperateBargainRepVO.getResult();
            // Any retCode of zero or more counts as success. For example, 0 takes this branch,
            // while -1 or a missing result takes the failure branch.
            if (null != agreeOperateBargainResult && agreeOperateBargainResult.getRetCode() >= 0L) {
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        String.format(getString(R.string.agree_operate_bargain_success), getString(R.string.disagree), agreeOperateBargainResult.getBargainId()),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                if (null != onSucceedListener) {
                                    onSucceedListener.onSucceed();
                                }
                            }
                        },
                        -1
                ).show();
            } else {
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        null != agreeOperateBargainResult ? agreeOperateBargainResult.getRetMessage() : "",
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The failure path also dismisses this fragment and notifies the
                                // listener, the same as success.
                                dismiss();
                                if (null != onSucceedListener) {
                                    onSucceedListener.onSucceed();
                                }
                            }
                        },
                        -1
                ).show();
            }
        }
    }
}
