/*
 * Transfers funds between two funds pools. When the view is created, it queries the pool list,
 * stores it in MemoryData, and fills both spinners with a prompt entry followed by the pool names.
 * transfer validates both selections, the amount and the fund password. It then maps each spinner
 * position back to a pool ID by subtracting one, and posts a FundTransferReqVO. The password field
 * is cleared after every response, but the amount is cleared only on success.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.JinEInputFilter;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundTransferReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsPoolInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金划转：在两个资金池（系统）之间划转资金
 */
public class FundTransferFragment extends BaseFragment {
    private Spinner mSpOut;
    private Spinner mSpIn;
    private EditText mEdtMoney;
    private EditText mEdtFundPwd;

    public FundTransferFragment() {
        pagerTitle = "资金划转";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_fund_transfer_layout, container, false);
        mSpOut = (Spinner) view.findViewById(R.id.m6b_sp_transfer_out);
        mSpIn = (Spinner) view.findViewById(R.id.m6b_sp_transfer_in);
        mEdtMoney = (EditText) view.findViewById(R.id.m6b_edt_transfer_money);
        // Filters what can be typed into the amount. verifyMoney checks the text again before
        // anything is sent.
        mEdtMoney.setFilters(new InputFilter[]{new JinEInputFilter()});
        mEdtFundPwd = (EditText) view.findViewById(R.id.m6b_edt_transfer_fund_pwd);
        view.findViewById(R.id.m6b_btn_transfer).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                transfer();
            }
        });
        // The pool query starts from onCreateView, so it runs again whenever the view is
        // recreated. Unlike BankFlowFragment's query, it does not wait for bank info.
        new PostThread(this, true, true) {
            @Override
            protected ReqVO runOnPost() {
                FundsPoolInfoQueryReqVO reqVO = new FundsPoolInfoQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                FundsPoolInfoQueryRepVO poolRepVO = (FundsPoolInfoQueryRepVO) repVO;
                // A negative retcode leaves the spinners without adapters and shows the server's
                // message.
                if (poolRepVO.getResult().getRetcode() < 0) {
                    DialogUtil.showDialog(getActivity(), poolRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    return;
                }
                // A missing result list stores null, and the spinners then hold only the prompt
                // entry.
                MemoryData.getInstance().setFundsPool(poolRepVO.getResultList() == null ? null : poolRepVO.getResultList().getREC());
                // 第0项为提示项，其后依次对应各资金池
                List<String> names = new ArrayList<>();
                names.add(getString(R.string.m6b_input_tip_empty_select_sys));
                if (MemoryData.getInstance().getFundsPool() != null) {
                    for (FundsPoolInfoQueryRepVO.FundsPoolInfo pool : MemoryData.getInstance().getFundsPool()) {
                        names.add(pool.getFundPoolNm());
                    }
                }
                // Both spinners use the same names list, so the same position in either spinner
                // refers to the same pool.
                mSpOut.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
                mSpIn.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
            }
        };
        return view;
    }

    private void transfer() {
        // The || chain stops at the first failing check, so only one problem is reported per tap.
        if (!VerifyUtil.verifyIsSelectSys(mSpOut, getActivity(), getString(R.string.m6b_input_tip_empty_select_out_sys))
                || !VerifyUtil.verifyIsSelectSys(mSpIn, getActivity(), getString(R.string.m6b_input_tip_empty_select_in_sys))
                || !VerifyUtil.verifyMoney(mEdtMoney, getActivity()) || !VerifyUtil.verifyFundPwd(mEdtFundPwd, getActivity())) {
            return;
        }
        final FundTransferReqVO reqVO = new FundTransferReqVO();
        reqVO.setUserId(MemoryData.getInstance().getUserId());
        reqVO.setSessionId(MemoryData.getInstance().getSessionId());
        // Subtracting one skips the prompt entry. For example, the second pool at position 2 reads
        // getFundsPool().get(1).
        reqVO.setOutSysId(MemoryData.getInstance().getFundsPool().get(mSpOut.getSelectedItemPosition() - 1).getFundPoolId());
        reqVO.setInSysId(MemoryData.getInstance().getFundsPool().get(mSpIn.getSelectedItemPosition() - 1).getFundPoolId());
        reqVO.setMoney(mEdtMoney.getText().toString());
        reqVO.setFundPwd(mEdtFundPwd.getText().toString());
        // The request is fully built on the UI thread before this point, so runOnPost only returns
        // it.
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO.OnlyMessagResult result = ((OnlyMessagRepVO) repVO).getResult();
                // The password is cleared whatever the outcome, while the amount stays on failure.
                mEdtFundPwd.setText("");
                if (result.getRetcode() >= 0) {
                    mEdtMoney.setText("");
                    DialogUtil.showDialog(getActivity(), "划转成功", DialogUtil.E_BtnType.SingleBtn);
                } else {
                    DialogUtil.showDialog(getActivity(), result.getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }
}
