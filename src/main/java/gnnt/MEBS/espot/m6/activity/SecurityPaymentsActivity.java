/*
 * Queries the margin held by each trade and shows a total plus one formatted text row per trade.
 * The request is sent on create only when a user is logged in. Each reply builds a new plain
 * ArrayAdapter, and tv_empty shows while the list has no rows.
 */
package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.SecurityPaymentsQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.SecurityPaymentsQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金：各笔成交占用的履约保证金及合计
 */
public class SecurityPaymentsActivity extends BaseActivity {
    private ListView mListView;
    private TextView mTvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_payments);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mListView = (ListView) findViewById(R.id.lv_list);
        // Shown while the adapter is unset or empty, for example before the reply arrives or when
        // no trades hold margin.
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        User user = UserService.getInstance().getUser();
        // Without a user, no request is sent and the screen keeps showing its empty view.
        if (user != null) {
            SecurityPaymentsQueryReqVO reqVO = new SecurityPaymentsQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof SecurityPaymentsQueryRepVO) {
            SecurityPaymentsQueryRepVO rep = (SecurityPaymentsQueryRepVO) repVO;
            if (rep.getResult().getRetCode() < 0) {
                // The error message takes the place of the total, and the list is left as it is.
                mTvTotal.setText(rep.getResult().getRetMessage());
                return;
            }
            mTvTotal.setText(getString(R.string.security_payments_total, rep.getResult().getTotalAmount()));
            List<String> rows = new ArrayList<>();
            if (rep.getResultList() != null && rep.getResultList().getSecurityPaymentInfoList() != null) {
                for (SecurityPaymentsQueryRepVO.SecurityPaymentInfo info : rep.getResultList().getSecurityPaymentInfoList()) {
                    // A getBuySell value of 1 is shown as buy; any other value is shown as sell.
                    rows.add(getString(R.string.security_payments_row, info.getCommodityName(), info.getTradeNo(),
                            getString(info.getBuySell() == 1 ? R.string.usercentre_buy : R.string.usercentre_sell),
                            info.getAmount(), info.getTime()));
                }
            }
            // A new adapter on each reply replaces all earlier rows.
            mListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_manage_row, rows));
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
