/*
 * Queries the firm's money each time its view is built, and fills three text views from the
 * FirmMoneyQueryRepVO reply. The reply reaches onReceiveRep through BaseDialogFragment, on the UI
 * thread and only while the fragment is added. The close button only dismisses the dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FirmMoneyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 资金明细：交易商的资金余额、冻结资金、可出资金，每次显示时查询
 */
public class FundsDetailDialogFragment extends BaseDialogFragment {
    private TextView mTvBalance;
    private TextView mTvFrozen;
    private TextView mTvOutMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This line needs the fragment shown as a dialog through show(), since getDialog() is only
        // set in that case.
        getDialog().setTitle(R.string.user_funds_detail);
        View view = inflater.inflate(R.layout.fragment_funds_detail_dialog, container, false);
        mTvBalance = (TextView) view.findViewById(R.id.tv_balance);
        mTvFrozen = (TextView) view.findViewById(R.id.tv_frozen);
        mTvOutMoney = (TextView) view.findViewById(R.id.tv_out_money);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no logged-in user no request is sent, and the three views keep their layout text.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            FirmMoneyQueryReqVO reqVO = new FirmMoneyQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            // The request is made inside onCreateView, so every showing, including a recreation,
            // fetches fresh figures.
            MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
        }
        return view;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof FirmMoneyQueryRepVO) {
            FirmMoneyQueryRepVO.FirmMoneyResult result = ((FirmMoneyQueryRepVO) repVO).getResult();
            // On a negative code the message goes into the balance view, and the frozen and
            // out-money views are left as they were.
            if (result.getRetCode() < 0) {
                mTvBalance.setText(result.getRetMessage());
                return;
            }
            mTvBalance.setText(StrConvertTool.fmtDouble2(result.getBalance()));
            mTvFrozen.setText(StrConvertTool.fmtDouble2(result.getFrozenFunds()));
            mTvOutMoney.setText(StrConvertTool.fmtDouble2(result.getOutMoney()));
        }
    }
}
