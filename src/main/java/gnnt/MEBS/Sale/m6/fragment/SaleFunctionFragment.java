/*
 * One fragment serves every sale function key. onCreateView shows or hides form fields and the
 * submit button by key, fills the commodity spinner, and calls query() to send the key's record
 * queries. Each reply arrives in onReceiveRepVO, becomes text rows stored under its query name in
 * mSections, and display() merges the sections into mRows and mRowKeys for the ListView.
 * Submissions (orders, applications, withdrawals, pick buys) go through communicate, and a
 * successful OperateRepVO reruns query(). Pick pages instead list MemoryData's listed commodities
 * and rebuild them when a SellCommodityQueryRepVO arrives.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.ApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.RecordQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.WithdrawOrderReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OperateRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.RecordQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发售功能页：一个功能键对应一组表单项、提交请求、查询请求和列，各功能只在这些上不同
 */
public class SaleFunctionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each query name is also the request name, the task tag and the section key; row and
     * columnsOf choose the format by it.
     */
    private static final String ORDER = "order_query";
    private static final String TRADE = "trade_query";
    private static final String HOLDING = "holding_query";
    private static final String APPLY = "apply_query";
    private static final String DELIVERY = "delivery_query";
    private static final String TRANSFER = "transfer_query";

    /**
     * Must be set through init before onCreateView, because the switches on it need a non-null
     * key.
     */
    private E_M6SaleFunctionKey mKey;
    private IssueTradeVO mTradeVO;

    private Spinner mSpCommodity;
    private EditText mEtPrice, mEtQuantity, mEtInUser;
    private TextView mTvHeader;
    private List<CommodityBasicInfo> mCommodityList = new ArrayList<CommodityBasicInfo>();
    /** 各查询的行（按查询名），依次显示 */
    private final Map<String, List<String>> mSections = new LinkedHashMap<String, List<String>>();
    /** 列表每行对应的单号或商品代码，标题行为null */
    private final List<String> mRowKeys = new ArrayList<String>();
    /**
     * Backs the adapter and runs parallel to mRowKeys by index; display edits it in place and then
     * notifies.
     */
    private final List<String> mRows = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    /**
     * @param tradeVO 从行情进入时的商品、方向和价格，可为null
     */
    public void init(E_M6SaleFunctionKey key, IssueTradeVO tradeVO) {
        mKey = key;
        mTradeVO = tradeVO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CommodityInfoUtil is set up with a context before the commodity list and name lookups
        // below.
        CommodityInfoUtil.init(getContext());
        View view = inflater.inflate(R.layout.sm6_function, container, false);
        ((TextView) view.findViewById(R.id.sm6_tv_title)).setText(titleOf(mKey));
        mSpCommodity = (Spinner) view.findViewById(R.id.sm6_sp_commodity);
        mEtPrice = (EditText) view.findViewById(R.id.sm6_et_price);
        mEtQuantity = (EditText) view.findViewById(R.id.sm6_et_quantity);
        mEtInUser = (EditText) view.findViewById(R.id.sm6_et_in_user);
        mTvHeader = (TextView) view.findViewById(R.id.sm6_tv_header);
        View submit = view.findViewById(R.id.sm6_btn_submit);
        submit.setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.sm6_lv_record);
        // The adapter wraps mRows itself, so later changes to that list show after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        boolean order = mKey == E_M6SaleFunctionKey.Trade_Buy || mKey == E_M6SaleFunctionKey.Trade_Sell;
        boolean business = mKey == E_M6SaleFunctionKey.Business_Trust || mKey == E_M6SaleFunctionKey.Business_DirectSell
                || mKey == E_M6SaleFunctionKey.Business_RatioPlacement || mKey == E_M6SaleFunctionKey.Business_SpecPlacement;
        boolean transfer = mKey == E_M6SaleFunctionKey.DeliveryBusiness_TransferApply;
        boolean pick = mKey == E_M6SaleFunctionKey.PickBill_AllCommodity || mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity;
        // The form shows for submitting keys and pick keys. The spinner shows for submitting keys
        // and selected-commodity picks. Price shows for orders, transfers, trust and direct sell,
        // in-user only for transfers. Ratio placement, for example, shows spinner and quantity but
        // no price, so its application carries a null price.
        boolean submitting = order || business || transfer || mKey == E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply;
        show(view.findViewById(R.id.sm6_layout_form), submitting || pick);
        show(mSpCommodity, submitting || mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity);
        show(mEtPrice, order || transfer || mKey == E_M6SaleFunctionKey.Business_Trust || mKey == E_M6SaleFunctionKey.Business_DirectSell);
        show(mEtInUser, transfer);
        show(submit, submitting);
        // On buy and sell pages the submit button carries the page title.
        if (order)
            ((TextView) submit).setText(titleOf(mKey));
        fillCommodities();
        mSpCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the selected-commodity pick page filters by spinner choice, so a new
                // selection rebuilds its list.
                if (mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity)
                    showListings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // When opened from a quotation, the quoted commodity is preselected and the price is
        // filled if given.
        if (mTradeVO != null) {
            selectCommodity(mTradeVO.getCommodityId());
            if (!TextUtils.isEmpty(mTradeVO.getPrice()))
                mEtPrice.setText(mTradeVO.getPrice());
        }
        query();
        return view;
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private int titleOf(E_M6SaleFunctionKey key) {
        switch (key) {
            case Trade_Buy: return R.string.sm6_trade_buy;
            case Trade_Sell: return R.string.sm6_trade_sell;
            case Trade_WithDrawOrder: return R.string.sm6_trade_withdraw;
            case Trade_Inventory: return R.string.sm6_trade_inventory;
            case Trade_Query: return R.string.sm6_trade_query;
            case PickBill_AllCommodity: return R.string.sm6_pick_all;
            case PickBill_SelectedCommodity: return R.string.sm6_pick_selected;
            case Business_Trust: return R.string.sm6_business_trust;
            case Business_DirectSell: return R.string.sm6_business_direct_sell;
            case Business_RatioPlacement: return R.string.sm6_business_ratio_placement;
            case Business_SpecPlacement: return R.string.sm6_business_spec_placement;
            case DeliveryBusiness_DeliveryApply: return R.string.sm6_delivery_apply;
            case DeliveryBusiness_DeliveryRecord: return R.string.sm6_delivery_record;
            case DeliveryBusiness_TransferApply: return R.string.sm6_transfer_apply;
            // The default covers DeliveryBusiness_TransferRecord and any key not listed above.
            default: return R.string.sm6_transfer_record;
        }
    }

    /** 业务申请类型：1委托 2直销 3比例配售 4定向配售 */
    private int applyType() {
        // Keys other than the first three give 4, including Business_SpecPlacement.
        switch (mKey) {
            case Business_Trust: return 1;
            case Business_DirectSell: return 2;
            case Business_RatioPlacement: return 3;
            default: return 4;
        }
    }

    private void fillCommodities() {
        // Rebuilding the adapter resets the spinner selection to the first commodity.
        mCommodityList = CommodityInfoUtil.getCommodityList(false);
        mSpCommodity.setAdapter(new ArrayAdapter<CommodityBasicInfo>(getContext(), android.R.layout.simple_spinner_item, mCommodityList));
    }

    /** 行情传来的商品不在可交易商品中时不选任何商品（下单时由服务器拒绝） */
    private void selectCommodity(String commodityID) {
        for (int i = 0; i < mCommodityList.size(); i++) {
            if (mCommodityList.get(i).getCommodityID().equals(commodityID)) {
                mSpCommodity.setSelection(i);
                return;
            }
        }
        // An empty adapter means no selection, so selectedCommodity returns an empty string
        // instead of some other commodity.
        mSpCommodity.setAdapter(new ArrayAdapter<CommodityBasicInfo>(getContext(), android.R.layout.simple_spinner_item));
    }

    private String selectedCommodity() {
        CommodityBasicInfo info = (CommodityBasicInfo) mSpCommodity.getSelectedItem();
        // An empty string when nothing is selected; on the selected-commodity pick page this
        // matches no listing, so the list is empty.
        return info == null ? "" : info.getCommodityID();
    }

    /** 按功能发出查询（摘牌显示挂牌商品，不需要查询） */
    private void query() {
        // Stale sections are dropped; each queryRecords call then reserves its place before any
        // reply arrives.
        mSections.clear();
        switch (mKey) {
            case Trade_Buy:
            case Trade_Sell:
            case Trade_WithDrawOrder:
                queryRecords(ORDER, MemoryData.getInstance().getIssueURLVO().getTradeURL());
                break;
            case Trade_Query:
                // Trade_Query sends two queries, so display shows two sections, each with its own
                // column-name row.
                queryRecords(ORDER, MemoryData.getInstance().getIssueURLVO().getTradeURL());
                queryRecords(TRADE, MemoryData.getInstance().getIssueURLVO().getTradeURL());
                break;
            case Trade_Inventory:
            // Delivery and transfer applications show holdings beneath their forms.
            case DeliveryBusiness_DeliveryApply:
            case DeliveryBusiness_TransferApply:
                queryRecords(HOLDING, MemoryData.getInstance().getIssueURLVO().getTradeURL());
                break;
            case PickBill_AllCommodity:
            case PickBill_SelectedCommodity:
                showListings();
                break;
            case DeliveryBusiness_DeliveryRecord:
                queryRecords(DELIVERY, MemoryData.getInstance().getIssueURLVO().getDeliveryURL());
                break;
            case DeliveryBusiness_TransferRecord:
                queryRecords(TRANSFER, MemoryData.getInstance().getIssueURLVO().getDeliveryURL());
                break;
            default:
                queryRecords(APPLY, MemoryData.getInstance().getIssueURLVO().getSubscribeURL());
        }
    }

    private void queryRecords(String name, String url) {
        // The null placeholder fixes the section's position in the LinkedHashMap; a later put of
        // the reply keeps that position, so sections show in query order whatever order the
        // replies come in.
        mSections.put(name, null);
        RecordQueryReqVO reqVO = new RecordQueryReqVO(name);
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        // Only the application query carries the business type.
        if (APPLY.equals(name))
            reqVO.setType(applyType());
        communicate(reqVO, url, name);
    }

    private void showListings() {
        List<String> rows = new ArrayList<String>();
        List<String> keys = new ArrayList<String>();
        String selected = mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity ? selectedCommodity() : null;
        // Iterates a copy of the shared map's values; HashMap order, so listing order is not
        // fixed.
        for (SellCommodityQueryRepVO.SellCommodityInfo info : new ArrayList<SellCommodityQueryRepVO.SellCommodityInfo>(MemoryData.getInstance().getSellCommodityMap().values())) {
            if (selected != null && !selected.equals(info.getCommodityID()))
                continue;
            keys.add(info.getCommodityID());
            rows.add(join(info.getCommodityID(), CommodityInfoUtil.getCommodityNameByID(info.getCommodityID()), info.getPrice(), info.getQuantity()));
        }
        // The listing section replaces everything, and its keys are commodity IDs, which
        // onItemClick uses to find the listing.
        mSections.clear();
        mSections.put("listing", rows);
        display(R.array.sm6_columns_listing, keys);
    }

    private static String join(String... values) {
        return TextUtils.join("  ", values);
    }

    private String bs(int buyOrSell) {
        // buyOrSell is turned into its label through BS_STATELIST.
        return CommodityInfoUtil.getValueByID(CommodityInfoUtil.BS_STATELIST, buyOrSell);
    }

    private String name(RecordQueryRepVO.RecordInfo info) {
        return CommodityInfoUtil.getCommodityNameByID(info.getCommodityID());
    }

    /** 一条记录按查询名转成一行 */
    private String row(String query, RecordQueryRepVO.RecordInfo r) {
        // Builds a row of columns for the query, joined by two spaces; for orders this is ID,
        // name, direction, price, quantity, other quantity and state label.
        if (ORDER.equals(query))
            return join(r.getID(), name(r), bs(r.getBuyOrSell()), r.getPrice(), r.getQuantity(), r.getOtherQuantity(),
                    CommodityInfoUtil.getValueByID(CommodityInfoUtil.ORDER_STATELIST, r.getState()));
        if (TRADE.equals(query))
            return join(r.getID(), name(r), bs(r.getBuyOrSell()), r.getPrice(), r.getQuantity(), r.getTime());
        if (HOLDING.equals(query))
            return join(r.getCommodityID(), name(r), r.getQuantity(), r.getOtherQuantity());
        if (DELIVERY.equals(query))
            return join(r.getID(), name(r), r.getQuantity(),
                    CommodityInfoUtil.getValueByID(CommodityInfoUtil.DELIVERY_STATUS, r.getState()), r.getTime());
        if (TRANSFER.equals(query))
            return join(r.getID(), name(r), r.getInUserID(), r.getPrice(), r.getQuantity(),
                    CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRANSFER_STATUS, r.getState()), r.getTime());
        // Applications: types 1 and 2 (trust, direct sell) read state labels from
        // TRUST_APPLY_STATUS, types 3 and 4 from PURCHASE_STATUS.
        return join(r.getID(), name(r), r.getPrice(), r.getQuantity(), CommodityInfoUtil.getValueByID(
                applyType() <= 2 ? CommodityInfoUtil.TRUST_APPLY_STATUS : CommodityInfoUtil.PURCHASE_STATUS, r.getState()), r.getTime());
    }

    private int columnsOf(String query) {
        if (ORDER.equals(query)) return R.array.sm6_columns_order;
        if (TRADE.equals(query)) return R.array.sm6_columns_deal;
        if (HOLDING.equals(query)) return R.array.sm6_columns_holding;
        if (DELIVERY.equals(query)) return R.array.sm6_columns_delivery;
        if (TRANSFER.equals(query)) return R.array.sm6_columns_transfer;
        // Any unknown query name falls back to the application columns.
        return R.array.sm6_columns_apply;
    }

    /** 显示各查询的行；只有一个查询时列名放在表头，多个时每段前加一行列名 */
    private void display(int columns, List<String> keys) {
        mRows.clear();
        mRowKeys.clear();
        // A single section puts its column names in mTvHeader and takes the keys given, one per
        // row.
        if (mSections.size() == 1) {
            mTvHeader.setText(join(getResources().getStringArray(columns)));
            List<String> rows = mSections.values().iterator().next();
            // A section still waiting for its reply is null and adds no rows.
            if (rows != null)
                mRows.addAll(rows);
            mRowKeys.addAll(keys);
        } else {
            // With several sections each one gets a column-name row, and every row's key is null,
            // so taps do nothing. Trade_Query with two orders and one trade yields five rows:
            // header, two orders, header, one trade.
            mTvHeader.setText("");
            for (Map.Entry<String, List<String>> section : mSections.entrySet()) {
                mRows.add(join(getResources().getStringArray(columnsOf(section.getKey()))));
                mRowKeys.add(null);
                // A section whose reply has not arrived shows only its column-name row.
                if (section.getValue() != null) {
                    mRows.addAll(section.getValue());
                    for (int i = 0; i < section.getValue().size(); i++)
                        mRowKeys.add(null);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveRepVO(RepVO repVO) {
        if (repVO instanceof RecordQueryRepVO) {
            RecordQueryRepVO rep = (RecordQueryRepVO) repVO;
            // On failure the message is shown and the section keeps its previous rows or
            // placeholder.
            if (rep.getResult().getRetcode() < 0) {
                Toast.makeText(getContext(), rep.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag tells which query answered, which matters when Trade_Query has two in
            // flight.
            String query = rep.getResult().getTag();
            List<String> rows = new ArrayList<String>();
            List<String> keys = new ArrayList<String>();
            if (rep.getResultList() != null && rep.getResultList().getRecordList() != null) {
                // On the withdraw page only orders in state 1 or 2 are listed; the key of each
                // kept row is the record ID.
                for (RecordQueryRepVO.RecordInfo r : rep.getResultList().getRecordList()) {
                    // 撤单只列出可撤的委托（未成交、部分成交）
                    if (mKey == E_M6SaleFunctionKey.Trade_WithDrawOrder && r.getState() != 1 && r.getState() != 2)
                        continue;
                    rows.add(row(query, r));
                    keys.add(r.getID());
                }
            }
            // Replaces the placeholder while keeping its position, then redraws all sections.
            mSections.put(query, rows);
            display(columnsOf(query), keys);
        } else if (repVO instanceof OperateRepVO) {
            OperateRepVO.OperateResult result = ((OperateRepVO) repVO).getResult();
            // Success without a message shows the generic success text; otherwise the server's
            // message is shown, whether success or failure.
            String message = result.getRetcode() >= 0 && TextUtils.isEmpty(result.getRetMessage())
                    ? getString(R.string.sm6_operate_success) : result.getRetMessage();
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            // After a successful operation the records are queried again so the change shows.
            if (result.getRetcode() >= 0)
                query();
        } else if (repVO instanceof SellCommodityQueryRepVO
                && (mKey == E_M6SaleFunctionKey.PickBill_AllCommodity || mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity)) {
            // Listing updates redraw only pick pages; other keys ignore them.
            showListings();
        }
    }

    @Override
    public void onDataRefresh(ERefreshDataType type) {
        // Reloaded commodities rebuild the spinner and resend the queries.
        fillCommodities();
        query();
    }

    private boolean missing(EditText editText, int message) {
        // A hidden field never counts as missing; a visible one with blank or whitespace text
        // shows the message and returns true.
        if (editText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(editText.getText().toString().trim())) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** 提交表单：下单或申请 */
    @Override
    public void onClick(View v) {
        // Stops at the first missing field, so only one message shows.
        if (missing(mEtPrice, R.string.sm6_input_price) || missing(mEtQuantity, R.string.sm6_input_quantity)
                || missing(mEtInUser, R.string.sm6_input_in_user))
            return;
        // Price is null when its field is hidden, as for ratio and special placement.
        String price = mEtPrice.getVisibility() == View.VISIBLE ? mEtPrice.getText().toString().trim() : null;
        String quantity = mEtQuantity.getText().toString().trim();
        // Orders use 1 for buy and 2 for sell.
        if (mKey == E_M6SaleFunctionKey.Trade_Buy || mKey == E_M6SaleFunctionKey.Trade_Sell) {
            order(selectedCommodity(), mKey == E_M6SaleFunctionKey.Trade_Buy ? 1 : 2, price, quantity);
            return;
        }
        ApplyReqVO reqVO;
        String url;
        if (mKey == E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply || mKey == E_M6SaleFunctionKey.DeliveryBusiness_TransferApply) {
            // Delivery and transfer applications go to the delivery URL under their own request
            // names.
            reqVO = new ApplyReqVO(mKey == E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply ? "delivery_apply" : "transfer_apply");
            url = MemoryData.getInstance().getIssueURLVO().getDeliveryURL();
        } else {
            // Business applications go to the subscription URL with type 1 to 4 from applyType.
            reqVO = new ApplyReqVO("apply");
            reqVO.setType(applyType());
            url = MemoryData.getInstance().getIssueURLVO().getSubscribeURL();
        }
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(selectedCommodity());
        reqVO.setPrice(price);
        reqVO.setQuantity(quantity);
        // The in-user field is sent only when visible, which happens only on the transfer page.
        if (mEtInUser.getVisibility() == View.VISIBLE)
            reqVO.setInUserID(mEtInUser.getText().toString().trim());
        // No tag is needed, because operation replies are recognised by their type in
        // onReceiveRepVO.
        communicate(reqVO, url, null);
    }

    private void order(String commodityID, int buyOrSell, String price, String quantity) {
        OrderReqVO reqVO = new OrderReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(commodityID);
        reqVO.setBuyOrSell(buyOrSell);
        reqVO.setPrice(price);
        reqVO.setQuantity(quantity);
        // Every order, including a pick buy, goes to the trade URL.
        communicate(reqVO, MemoryData.getInstance().getIssueURLVO().getTradeURL(), null);
    }

    /** 撤单页点委托撤单；摘牌页点挂牌商品按挂牌价买入 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight into mRowKeys because this list has no header views; column-name
        // rows and all multi-section rows have null keys and are ignored.
        final String key = mRowKeys.get(position);
        if (key == null)
            return;
        if (mKey == E_M6SaleFunctionKey.Trade_WithDrawOrder) {
            // Withdraws after confirmation, with the row's key as the order ID.
            confirm(getString(R.string.sm6_withdraw_confirm, key), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WithdrawOrderReqVO reqVO = new WithdrawOrderReqVO();
                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                    reqVO.setOrderID(key);
                    communicate(reqVO, MemoryData.getInstance().getIssueURLVO().getTradeURL(), null);
                }
            });
        } else if (mKey == E_M6SaleFunctionKey.PickBill_AllCommodity || mKey == E_M6SaleFunctionKey.PickBill_SelectedCommodity) {
            // The key is a commodity ID; if the listing has since left the map, the tap does
            // nothing.
            final SellCommodityQueryRepVO.SellCommodityInfo info = MemoryData.getInstance().getSellCommodityMap().get(key);
            // The quantity comes from the form and must be filled in before a pick.
            if (info == null || missing(mEtQuantity, R.string.sm6_input_quantity))
                return;
            final String quantity = mEtQuantity.getText().toString().trim();
            confirm(getString(R.string.sm6_pick_confirm, info.getPrice(), CommodityInfoUtil.getCommodityNameByID(key), quantity),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A pick is a buy order (1) at the listing's price.
                            order(key, 1, info.getPrice(), quantity);
                        }
                    });
        }
    }

    private void confirm(String message, DialogInterface.OnClickListener onOk) {
        // OK runs onOk; Cancel has no listener and only closes the dialog.
        DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), message,
                getString(R.string.sm6_ok), getString(R.string.sm6_cancel), onOk, null, -1).show();
    }
}
