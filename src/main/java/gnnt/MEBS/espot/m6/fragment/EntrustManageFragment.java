/*
 * Lists the trader's entrusts as text rows, filtered by the tag argument and an optional state.
 * query() builds an EntrustQueryReqVO for the logged-in user and queues it. The reply comes back
 * in onReceiveRep, which refills mList and replaces the adapter. mQueryTime and the shared change
 * time on EntrustManageActivity decide whether refresh queries again. Returning RESULT_OK from the
 * detail screen moves that shared time forward, so any list that queried earlier re-queries on its
 * next refresh.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.EntrustQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的委托列表，tag 形如 "current_buy"：当前/历史 × 买/卖/全部
 */
public class EntrustManageFragment extends BaseFragment {
    private static final int REQ_DETAIL = 1;
    /**
     * Stays -1 until setEntrustState is called, and is sent unchanged as the request's state
     * field.
     */
    private short mEntrustState = -1;
    /** 上次查询的时间 */
    private long mQueryTime;
    private ListView mListView;
    private TextView mTvEmpty;
    /**
     * Kept in the same order as the adapter rows, so a clicked position indexes straight into it.
     */
    private final List<EntrustQueryRepVO.EntrustInfo> mList = new ArrayList<>();

    public static EntrustManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        EntrustManageFragment fragment = new EntrustManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 状态变化时重新查询
     */
    public void setEntrustState(short entrustState) {
        // Setting the same state again sends no duplicate query. Before the view exists, the value
        // is only stored and is used by the first query in onCreateView.
        if (mEntrustState != entrustState) {
            mEntrustState = entrustState;
            if (mListView != null) {
                query();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialized before any reply is turned into rows through StateUtil.getValueByID.
        StateUtil.init(mContext);
        View view = inflater.inflate(R.layout.fragment_manage_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mListView.setEmptyView(mTvEmpty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                EntrustQueryRepVO.EntrustInfo info = mList.get(position);
                // Passes "1" for history tags and "0" for current ones. The result comes back to
                // onActivityResult under REQ_DETAIL.
                startActivityForResult(EntrustDetailActivity.getStartIntent(mContext, EntrustDetailActivity.TYPE_ENTRUST_DETAIL,
                        info.getEntrustNo(), isHistory() ? "1" : "0", info.getDealerID()), REQ_DETAIL);
            }
        });
        query();
        return view;
    }

    private boolean isHistory() {
        // Relies on the arguments set by getInstance. For example, "history_sell" gives true and
        // "current_buy" gives false.
        return getArguments().getString("tag").startsWith("history");
    }

    /**
     * 再次显示时，委托在上次查询后有变化则重新查询
     */
    @Override
    public void refresh(ERefreshType refreshType) {
        // Example: a detail change at time T sets the shared time to T. A list last queried before
        // T queries again, and one queried after T keeps its rows.
        if (EntrustManageActivity.getPreDataChangeTime() > mQueryTime) {
            query();
        }
    }

    private void query() {
        // The time is stamped before the user check. With no user, the list still counts as
        // queried now, and refresh won't retry until the change time passes it.
        mQueryTime = System.currentTimeMillis();
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        String tag = getArguments().getString("tag");
        EntrustQueryReqVO reqVO = new EntrustQueryReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setQueryType((short) (isHistory() ? 1 : 0));
        // "current_buy" gives 1, "history_sell" gives 2, and any other ending, such as
        // "current_all", gives 3.
        reqVO.setBuySell((short) (tag.endsWith("buy") ? 1 : tag.endsWith("sell") ? 2 : 3));
        reqVO.setState(mEntrustState);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_DETAIL && resultCode == Activity.RESULT_OK) {
            // The shared time is bumped before querying, so other entrust lists also re-query when
            // refreshed.
            EntrustManageActivity.setPreDataChangeTime(System.currentTimeMillis());
            query();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof EntrustQueryRepVO) {
            EntrustQueryRepVO rep = (EntrustQueryRepVO) repVO;
            // On a negative code only a toast is shown, and mList and the old rows stay as they
            // were.
            if (rep.getResult().getRetCode() < 0) {
                showToast(rep.getResult().getRetMessage());
                return;
            }
            // Cleared first, so a reply without a list leaves no rows and the empty view shows.
            mList.clear();
            if (rep.getResultList() != null && rep.getResultList().getEntrustInfoList() != null) {
                mList.addAll(rep.getResultList().getEntrustInfoList());
            }
            List<String> rows = new ArrayList<>();
            for (EntrustQueryRepVO.EntrustInfo info : mList) {
                // A buySell of 1 shows the buy label; any other value shows the sell label.
                rows.add(getString(R.string.entrust_manage_row, info.getTitle(),
                        getString(info.getBuySell() == 1 ? R.string.usercentre_buy : R.string.usercentre_sell),
                        info.getPrice(), info.getQuantity(), info.getTradeQuantity(), info.getUnit(),
                        StateUtil.getValueByID(StateUtil.ENTRUST_STATES, info.getState()), info.getTime()));
            }
            mListView.setAdapter(new ArrayAdapter<>(mContext, R.layout.item_manage_row, rows));
        }
    }
}
