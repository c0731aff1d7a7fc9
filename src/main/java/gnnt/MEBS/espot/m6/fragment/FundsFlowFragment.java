/*
 * Lists funds-flow records as text rows. The tag argument picks current or history, and
 * setBusinessNo can narrow the query. query() builds a FundsFlowQueryReqVO for the logged-in user
 * and queues it. onReceiveRep turns the reply into a fresh adapter. Each call to query replaces
 * the rows only after a reply arrives.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FundsFlowQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.FundsFlowQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水列表，tag 为 "current" 或 "history"
 */
public class FundsFlowFragment extends BaseFragment {
    /**
     * Stays -1 until setBusinessNo is called, and is sent unchanged in the request.
     */
    private int mBusinessNo = -1;
    private ListView mListView;

    public static FundsFlowFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        FundsFlowFragment fragment = new FundsFlowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setBusinessNo(int businessNo) {
        // A repeated value sends no query. Before onCreateView, the value is only stored and is
        // used by the first query there.
        if (mBusinessNo != businessNo) {
            mBusinessNo = businessNo;
            if (mListView != null) {
                query();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        // The empty view shows whenever the adapter has no rows, including a reply with no list.
        mListView.setEmptyView(view.findViewById(R.id.tv_empty));
        query();
        return view;
    }

    private void query() {
        User user = UserService.getInstance().getUser();
        // With no user the list is not queried and keeps its previous rows.
        if (user == null) {
            return;
        }
        FundsFlowQueryReqVO reqVO = new FundsFlowQueryReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        // Only an exact "history" gives 1. "current" or any other tag gives 0, unlike the prefix
        // test in the entrust list.
        reqVO.setQueryType((short) ("history".equals(getArguments().getString("tag")) ? 1 : 0));
        reqVO.setBusinessNo(mBusinessNo);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof FundsFlowQueryRepVO) {
            FundsFlowQueryRepVO rep = (FundsFlowQueryRepVO) repVO;
            // An error only shows a toast. The previous adapter stays in place.
            if (rep.getResult().getRetCode() < 0) {
                showToast(rep.getResult().getRetMessage());
                return;
            }
            List<String> rows = new ArrayList<>();
            // A missing list or a missing inner list gives zero rows, so the empty view shows.
            if (rep.getResultList() != null && rep.getResultList().getFundsFlowInfoList() != null) {
                for (FundsFlowQueryRepVO.FundsFlowInfo info : rep.getResultList().getFundsFlowInfoList()) {
                    rows.add(getString(R.string.funds_flow_row, info.getBusinessName(), info.getAmount(),
                            info.getRelateID(), info.getTime()));
                }
            }
            mListView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_manage_row, rows));
        }
    }
}
