/*
 * Lists bargains for one tab, chosen by the "tag" argument, and lets the user agree to or refuse
 * received bargains that are still pending. query builds a BargainQueryReqVO from the tag and the
 * state filter and queues a CommunicateTask. onReceiveRep either fills the list from the reply or,
 * after an agree, shows a result dialog and queries again. A shared change time on
 * BargainManageActivity is set after each agree or refuse; refresh compares it with this tab's
 * last query time and reloads only when the tab is out of date. The inner adapter binds rows and
 * routes button taps to agree or refuse using the bargain number stored in the button's tag.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 议价列表，tag 形如 "current_start_bargain"：当前/历史 × 发起的/收到的/全部。
 * 收到的待处理议价可同意或拒绝。
 */
public class BargainManageFragment extends BaseFragment {
    /**
     * State filter sent with each query; it stays -1 until setBargainState changes it.
     */
    private short mBargainState = -1;
    /** 上次查询的时间 */
    private long mQueryTime;
    private ListView mListView;
    /**
     * Rows shown by mAdapter; they are replaced as a whole on every successful query reply.
     */
    private final List<BargainQueryRepVO.BargainInfo> mList = new ArrayList<>();
    private final BargainAdapter mAdapter = new BargainAdapter();

    /**
     * The tag decides what is queried: a tag starting with "history" asks for history, and
     * containing "start", "receive" or neither picks started, received or all bargains.
     */
    public static BargainManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        BargainManageFragment fragment = new BargainManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Queries only when the filter actually changes and the view exists; before onCreateView the
     * new state is just stored and used by the first query there.
     */
    public void setBargainState(short bargainState) {
        if (mBargainState != bargainState) {
            mBargainState = bargainState;
            if (mListView != null) {
                query();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialised before any row is bound, because getView reads state names through
        // StateUtil.
        StateUtil.init(mContext);
        View view = inflater.inflate(R.layout.fragment_manage_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_list);
        mListView.setEmptyView(view.findViewById(R.id.tv_empty));
        mListView.setAdapter(mAdapter);
        query();
        return view;
    }

    /**
     * 再次显示时，议价在上次查询后有变化则重新查询
     */
    @Override
    public void refresh(ERefreshType refreshType) {
        // E.g. another tab changed data at time 2000 after this tab queried at 1500, so this tab
        // queries again; an equal or older change time skips the query.
        if (BargainManageActivity.getPreDataChangeTime() > mQueryTime) {
            query();
        }
    }

    private void query() {
        // The time is recorded before the user check, so even a query skipped for lack of a user
        // counts as up to date in refresh.
        mQueryTime = System.currentTimeMillis();
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        String tag = getArguments().getString("tag");
        BargainQueryReqVO reqVO = new BargainQueryReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        // E.g. "current_start_bargain" gives query type 0 and bargain type 1, and
        // "history_receive_bargain" gives 1 and 2.
        reqVO.setQueryType((short) (tag.startsWith("history") ? 1 : 0));
        reqVO.setBargainType((short) (tag.contains("start") ? 1 : tag.contains("receive") ? 2 : 3));
        reqVO.setState(mBargainState);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    private void agree(String bargainNo) {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        AgreeOrDisagreeBargainReqVO reqVO = new AgreeOrDisagreeBargainReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setBargainNo(bargainNo);
        // "A" is the operate code sent for agreeing; refusing goes through
        // RefuseBargainDialogFragment instead.
        reqVO.setBargainOperate("A");
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(1);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * The dialog sends the refusal itself; on success this marks the data as changed so other tabs
     * reload, then reloads this tab.
     */
    private void refuse(String bargainNo) {
        RefuseBargainDialogFragment dialogFragment = RefuseBargainDialogFragment.getInstance(bargainNo);
        dialogFragment.setOnSucceedListener(new RefuseBargainDialogFragment.OnSucceedListener() {
            @Override
            public void onSucceed() {
                BargainManageActivity.setPreDataChangeTime(System.currentTimeMillis());
                query();
            }
        });
        dialogFragment.show(getChildFragmentManager(), RefuseBargainDialogFragment.TAG);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof BargainQueryRepVO) {
            BargainQueryRepVO rep = (BargainQueryRepVO) repVO;
            // A negative return code shows the server's message and leaves the current rows as
            // they were.
            if (rep.getResult().getRetCode() < 0) {
                showToast(rep.getResult().getRetMessage());
                return;
            }
            mList.clear();
            // A missing result list or bargain list leaves the list empty, so the empty view
            // appears.
            if (rep.getResultList() != null && rep.getResultList().getBargainInfoList() != null) {
                mList.addAll(rep.getResultList().getBargainInfoList());
            }
            mAdapter.notifyDataSetChanged();
        } else if (repVO instanceof AgreeOrDisagreeBargainRepVO) {
            AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = ((AgreeOrDisagreeBargainRepVO) repVO).getResult();
            // Success shows the agree label and the bargain ID from the reply, and failure shows
            // the server's message; either way the change time is set and the list is queried
            // again.
            String message = result.getRetCode() >= 0
                    ? String.format(getString(R.string.agree_operate_bargain_success), getString(R.string.agree), result.getBargainId())
                    : result.getRetMessage();
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message,
                    getString(R.string.ensure), null, -1).show();
            BargainManageActivity.setPreDataChangeTime(System.currentTimeMillis());
            query();
        }
    }

    private class BargainAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Listeners are attached once when a row is created; the bargain number is tagged
            // again on every bind so a recycled row acts on the bargain it now shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargain_manage, parent, false);
                convertView.findViewById(R.id.btn_agree).setOnClickListener(this);
                convertView.findViewById(R.id.btn_refuse).setOnClickListener(this);
            }
            BargainQueryRepVO.BargainInfo info = mList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(getString(R.string.bargain_manage_row,
                    info.getCommodityName(), info.getBargainNo(),
                    getString(info.getBargainType() == 1 ? R.string.bargain_started : R.string.bargain_received),
                    info.getPrice(), info.getQuantity(), info.getUnit(),
                    StateUtil.getValueByID(StateUtil.BARGAIN_STATES, info.getState()), info.getTime(),
                    info.getRemark() == null ? "" : info.getRemark()));
            // 只有收到的待处理议价可以操作
            boolean canOperate = info.getBargainType() == 2 && info.getState() == 0;
            // Only received bargains (type 2) in state 0 show the buttons; e.g. a started bargain
            // (type 1) in state 0 shows none.
            convertView.findViewById(R.id.ll_operate).setVisibility(canOperate ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.btn_agree).setTag(info.getBargainNo());
            convertView.findViewById(R.id.btn_refuse).setTag(info.getBargainNo());
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only the agree and refuse buttons use this listener, so any click that is not agree
            // is a refuse.
            if (v.getId() == R.id.btn_agree) {
                agree((String) v.getTag());
            } else {
                refuse((String) v.getTag());
            }
        }
    }
}
