/*
 * Shows the account name, user type, credential type and credential number, and in edit mode lets
 * the user change and submit them. onCreateView enables the inputs only when editable and starts a
 * chain. The credential-type query caches its list in MemoryData and then always starts the
 * account query, which fills the fields and builds the spinner from that cached list. Submit
 * checks the inputs, asks M6FundsManagement on a plain thread whether a change is allowed, and
 * posts a ChangeUserInfoReqVO only on an empty answer. The spinner order and the cached list order
 * must match, because the submitted id is read by position.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagement;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.AccountInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.CardTypeQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ChangeUserInfoReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.AccountInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息；修改模式下账号名称、证件类型和证件号码可编辑并提交
 */
public class UserInfoFragment extends BaseFragment {
    /**
     * Only newInstance sets this, so a fragment built through the constructor alone stays
     * read-only.
     */
    private boolean mEditable;
    private EditText mEdtAccount;
    private TextView mTvUserType;
    private Spinner mSpCredentType;
    private EditText mEdtCredentCard;

    public static UserInfoFragment newInstance(boolean editable) {
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.mEditable = editable;
        fragment.pagerTitle = editable ? "修改用户信息" : "用户信息";
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_user_info_layout, container, false);
        mEdtAccount = (EditText) view.findViewById(R.id.m6b_edt_user_account);
        mTvUserType = (TextView) view.findViewById(R.id.m6b_tv_user_type);
        mSpCredentType = (Spinner) view.findViewById(R.id.m6b_sp_user_credent_type);
        mEdtCredentCard = (EditText) view.findViewById(R.id.m6b_edt_user_credent_card);
        // In read-only mode the three inputs are disabled and the submit button is gone, so submit
        // can be reached only when the fragment is editable.
        mEdtAccount.setEnabled(mEditable);
        mSpCredentType.setEnabled(mEditable);
        mEdtCredentCard.setEnabled(mEditable);
        View btnSubmit = view.findViewById(R.id.m6b_btn_user_submit);
        btnSubmit.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        // OnViewClickListener drops the click whenever ClickSpace.isCanableClick returns false.
        btnSubmit.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                submit();
            }
        });
        queryCardType();
        return view;
    }

    /**
     * 先查询证件类型，再查询账号信息
     */
    private void queryCardType() {
        new PostThread(this, true, true) {
            @Override
            protected ReqVO runOnPost() {
                CardTypeQueryReqVO reqVO = new CardTypeQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                CardTypeQueryRepVO cardTypeRepVO = (CardTypeQueryRepVO) repVO;
                // The cached list is replaced only when the code is non-negative and a result list
                // is present. On failure the old cache stays and the account query still runs, so
                // the page fills in either way.
                if (cardTypeRepVO.getResult().getRetcode() >= 0 && cardTypeRepVO.getResultList() != null) {
                    MemoryData.getInstance().setCardTypeQueryInfo(cardTypeRepVO.getResultList().getREC());
                }
                queryAccountInfo();
            }
        };
    }

    private void queryAccountInfo() {
        new PostThread(this, false, false) {
            @Override
            protected ReqVO runOnPost() {
                AccountInfoQueryReqVO reqVO = new AccountInfoQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                AccountInfoQueryRepVO.AccountInfoQueryResult result = ((AccountInfoQueryRepVO) repVO).getResult();
                // A negative code shows the server message and leaves the fields and spinner
                // unset.
                if (result.getRetcode() < 0) {
                    DialogUtil.showDialog(getActivity(), result.getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    return;
                }
                mEdtAccount.setText(result.getAccount());
                mTvUserType.setText(result.getUserTypeNm());
                mEdtCredentCard.setText(result.getCredentialCard());
                // 证件类型下拉框：无类型列表时只显示转换后的名称
                List<String> names = new ArrayList<>();
                int select = 0;
                List<CardTypeQueryRepVO.CardTypeQueryInfo> types = MemoryData.getInstance().getCardTypeQueryInfos();
                // With no cached types the spinner holds a single converted name, and submit will
                // later refuse to send because it needs the list.
                if (types == null || types.isEmpty()) {
                    names.add(StateConvertUtil.convertCredentId2Nm(result.getCredentialTypeId()));
                } else {
                    // Names are added in list order, so spinner position i matches types.get(i).
                    // Example: with types A, B, C and an account holding B, select becomes 1; with
                    // no match, select stays 0, the first entry.
                    for (int i = 0; i < types.size(); i++) {
                        names.add(types.get(i).getCredentTypeNm());
                        if (types.get(i).getCredentTypeId().equals(result.getCredentialTypeId())) {
                            select = i;
                        }
                    }
                }
                mSpCredentType.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
                mSpCredentType.setSelection(select);
            }
        };
    }

    private void submit() {
        final List<CardTypeQueryRepVO.CardTypeQueryInfo> types = MemoryData.getInstance().getCardTypeQueryInfos();
        // A failed VerifyUtil.verifyAccount check or a missing type list ends submit with no
        // request sent.
        if (!VerifyUtil.verifyAccount(mEdtAccount, getActivity()) || types == null || types.isEmpty()) {
            return;
        }
        // An empty credential number sets an error on that field and moves focus there instead of
        // sending.
        if (TextUtils.isEmpty(mEdtCredentCard.getText())) {
            mEdtCredentCard.setError(getString(R.string.m6b_input_tip_empty_credent_card));
            mEdtCredentCard.requestFocus();
            return;
        }
        // The request is built from the inputs here, on the main thread, so edits made while the
        // check runs are not sent.
        final ChangeUserInfoReqVO changeReqVO = new ChangeUserInfoReqVO();
        changeReqVO.setUserId(MemoryData.getInstance().getUserId());
        changeReqVO.setSessionId(MemoryData.getInstance().getSessionId());
        changeReqVO.setAccount(mEdtAccount.getText().toString());
        // The selected position indexes the cached list that queryAccountInfo used to fill the
        // spinner. This holds only while that list has not changed since the spinner was filled.
        changeReqVO.setCredentialTypeId(types.get(mSpCredentType.getSelectedItemPosition()).getCredentTypeId());
        changeReqVO.setCredentialCard(mEdtCredentCard.getText().toString());
        // 已签约的用户不能修改用户信息，查询签约信息需在通讯线程中进行
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread. A null or empty message means the change may go ahead,
                // and any other text is shown as the reason.
                final String message = new M6FundsManagement().isCanableChangeUserInfo();
                // The page may have been left while the query ran.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can detach between posting the
                        // Runnable and its running.
                        if (getActivity() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(message)) {
                            DialogUtil.showDialog(getActivity(), message, DialogUtil.E_BtnType.SingleBtn);
                        } else {
                            postChange(changeReqVO);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the prepared request. A non-negative code shows a success text; otherwise the server
     * message is shown.
     */
    private void postChange(final ChangeUserInfoReqVO changeReqVO) {
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                return changeReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO.OnlyMessagResult result = ((OnlyMessagRepVO) repVO).getResult();
                DialogUtil.showDialog(getActivity(), result.getRetcode() >= 0 ? "修改成功" : result.getRetMessage(),
                        DialogUtil.E_BtnType.SingleBtn);
            }
        };
    }
}
