/*
 * Shows the user's total funds and the balance of each funds pool, as a header line plus a list.
 * onCreateView inflates the layout, keeps the header and list views, and creates a PostThread. Its
 * runOnPost builds a UserTotalAssetQueryReqVO from the user and session ids held in MemoryData.
 * Its runOnUI casts the reply to UserTotalAssetQueryRepVO, then either shows the server message in
 * a dialog or fills the header and list.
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
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserTotalAssetQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserTotalAssetQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户总资金：总额及各资金池余额
 */
public class TotalAssetFragment extends BaseFragment {
    private ListView mListView;
    private TextView mTvHead;

    public TotalAssetFragment() {
        pagerTitle = "总资金";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_list_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.m6b_lv_list);
        mTvHead = (TextView) view.findViewById(R.id.m6b_tv_list_head);
        new PostThread(this, true, true) {
            @Override
            protected ReqVO runOnPost() {
                UserTotalAssetQueryReqVO reqVO = new UserTotalAssetQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                UserTotalAssetQueryRepVO assetRepVO = (UserTotalAssetQueryRepVO) repVO;
                // A negative return code is the failure case: the message is shown, and the header
                // and list keep whatever they held before.
                if (assetRepVO.getResult().getRetcode() < 0) {
                    DialogUtil.showDialog(getActivity(), assetRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    return;
                }
                mTvHead.setText(getString(R.string.m6b_total_asset, StrConvertTool.fmtDouble2(assetRepVO.getResult().getTotalAsset())));
                List<Map<String, String>> rows = new ArrayList<>();
                // A missing list or REC is treated like an empty one, so the adapter is still set,
                // with zero rows. With two pools in REC, two rows are built in reply order.
                if (assetRepVO.getResultList() != null && assetRepVO.getResultList().getREC() != null) {
                    for (UserTotalAssetQueryRepVO.FundsPoolAsset asset : assetRepVO.getResultList().getREC()) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", asset.getFundPoolNm());
                        row.put("detail", StrConvertTool.fmtDouble2(asset.getBalance()));
                        rows.add(row);
                    }
                }
                // The keys in the from array must match those put into each row map, or the item
                // text views stay empty.
                mListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.m6b_list_item_layout,
                        new String[]{"title", "detail"}, new int[]{R.id.m6b_tv_item_title, R.id.m6b_tv_item_detail}));
            }
        };
        return view;
    }
}
