/*
 * Bank signing page. The spinner lists a prompt entry followed by the banks whose regestState is
 * not "1". mBanks keeps those banks in the same order, so spinner position minus one indexes
 * mBanks. update rebuilds both the spinner and mBanks from MemoryData, both when the view is
 * created and whenever FundWorkFragment reloads bank info. After a successful signing the page
 * asks the parent to reload, which refreshes this list and the main-bank page.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.os.Bundle;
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
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约：选择未签约的银行，填写银行卡号和资金密码
 */
public class RegestFragment extends BaseFragment {
    private Spinner mSpBank;
    private EditText mEdtCard;
    private EditText mEdtFundPwd;
    /**
     * 下拉框第0项为提示项，其后依次对应这些银行
     */
    private final List<BanksInfoQueryRepVO.BanksInfo> mBanks = new ArrayList<>();

    public RegestFragment() {
        pagerTitle = "签约";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_regest_layout, container, false);
        mSpBank = (Spinner) view.findViewById(R.id.m6b_sp_regest_bank);
        mEdtCard = (EditText) view.findViewById(R.id.m6b_edt_regest_card);
        mEdtFundPwd = (EditText) view.findViewById(R.id.m6b_edt_regest_fund_pwd);
        view.findViewById(R.id.m6b_btn_regest).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                regest();
            }
        });
        // Filling the spinner here uses any bank info already in MemoryData, without waiting for
        // the parent's query.
        update();
        return view;
    }

    @Override
    public void update() {
        // The parent can call update before this view exists, so it does nothing until
        // onCreateView has set mSpBank.
        if (mSpBank == null) {
            return;
        }
        // mBanks and names are rebuilt together so their positions stay aligned, offset by the one
        // prompt entry.
        mBanks.clear();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.m6b_input_tip_empty_select_bank));
        ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
        if (bankInfos != null) {
            for (BanksInfoQueryRepVO.BanksInfo bankInfo : bankInfos) {
                // Only "1" is filtered out as already signed, and null or any other value counts
                // as unsigned. For example, banks A("1"), B("0") and C(null) give the spinner
                // [prompt, B, C] and mBanks [B, C].
                if (!"1".equals(bankInfo.getRegestState())) {
                    mBanks.add(bankInfo);
                    names.add(bankInfo.getBankNm());
                }
            }
        }
        mSpBank.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void regest() {
        if (!VerifyUtil.verifyIsSelectBank(mSpBank, getActivity()) || !VerifyUtil.verifyBankCard(mEdtCard, getActivity())
                || !VerifyUtil.verifyFundPwd(mEdtFundPwd, getActivity())) {
            return;
        }
        final RegestReqVO reqVO = new RegestReqVO();
        reqVO.setUserId(MemoryData.getInstance().getUserId());
        reqVO.setSessionId(MemoryData.getInstance().getSessionId());
        // Subtracting one skips the prompt entry. For example, choosing C at position 2 reads
        // mBanks.get(1).
        reqVO.setBankId(mBanks.get(mSpBank.getSelectedItemPosition() - 1).getBankId());
        reqVO.setBankCard(mEdtCard.getText().toString());
        reqVO.setFundPwd(mEdtFundPwd.getText().toString());
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO.OnlyMessagResult result = ((OnlyMessagRepVO) repVO).getResult();
                // The fund password is cleared after every response, while the card number is
                // cleared only on success.
                mEdtFundPwd.setText("");
                if (result.getRetcode() >= 0) {
                    mEdtCard.setText("");
                    DialogUtil.showDialog(getActivity(), "签约成功", DialogUtil.E_BtnType.SingleBtn);
                    // 签约状态变化，重新查询银行信息，设置主银行页随之更新
                    if (getParentFragment() instanceof FundWorkFragment) {
                        ((FundWorkFragment) getParentFragment()).requestBankInfo();
                    }
                } else {
                    DialogUtil.showDialog(getActivity(), result.getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }
}
