/*
 * Lists the current user's bank signing, change and cancel records. The list stays empty after
 * onCreateView. The query runs only from update, which FundWorkFragment calls after bank info has
 * loaded, because each row converts a bank ID to a name. A PostThread sends the request built in
 * runOnPost and passes the response to runOnUI. runOnUI either shows the server's error message or
 * fills a two-line SimpleAdapter and a record-count header.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.DeleteregestBankflowQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.DeleteregestBankflowQueryRepVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行流水：签约、改约、解约的记录
 */
public class BankFlowFragment extends BaseFragment {
    private ListView mListView;
    private TextView mTvHead;

    public BankFlowFragment() {
        pagerTitle = "银行流水";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_list_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.m6b_lv_list);
        mTvHead = (TextView) view.findViewById(R.id.m6b_tv_list_head);
        return view;
    }

    /**
     * 银行信息到达后查询，银行名称才能转换
     */
    @Override
    public void update() {
        // update can arrive before the view exists. The response handler writes into mListView and
        // mTvHead, so it does nothing until onCreateView has set them.
        if (mListView == null) {
            return;
        }
        new PostThread(this, false, false) {
            @Override
            protected ReqVO runOnPost() {
                DeleteregestBankflowQueryReqVO reqVO = new DeleteregestBankflowQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                DeleteregestBankflowQueryRepVO flowRepVO = (DeleteregestBankflowQueryRepVO) repVO;
                // A negative retcode means failure, and zero or above counts as success. On
                // failure the current list and header are left as they were.
                if (flowRepVO.getResult().getRetcode() < 0) {
                    DialogUtil.showDialog(getActivity(), flowRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                // A missing result list or REC array gives zero rows, but the header is still set
                // from the total below.
                if (flowRepVO.getResultList() != null && flowRepVO.getResultList().getREC() != null) {
                    for (DeleteregestBankflowQueryRepVO.DeleteregestBankflowQuery flow : flowRepVO.getResultList().getREC()) {
                        Map<String, String> row = new HashMap<>();
                        // Two spaces separate the fields. The title line pairs the bank name with
                        // the operation type, and the detail line pairs the card number with the
                        // date.
                        row.put("title", StateConvertUtil.convertBankCode2Nm(flow.getBankId()) + "  " + flow.getOperType());
                        row.put("detail", flow.getBankCard() + "  " + flow.getDate());
                        rows.add(row);
                    }
                }
                // The count comes from totalRecord, not from rows.size(), so the header can show
                // more than the rows actually listed.
                mTvHead.setText(getString(R.string.m6b_record_count, flowRepVO.getResult().getTotalRecord()));
                // The key and view-ID arrays match by position: "title" fills the item title and
                // "detail" fills the item detail.
                mListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.m6b_list_item_layout,
                        new String[]{"title", "detail"}, new int[]{R.id.m6b_tv_item_title, R.id.m6b_tv_item_detail}));
            }
        };
    }
}
