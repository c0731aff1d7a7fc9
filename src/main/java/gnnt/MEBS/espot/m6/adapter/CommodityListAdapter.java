/*
 * Backs the home list of entrusts, one row per CommodityEntrustInfo held in an internal list that
 * setDataList replaces and clearDataList empties. getView fills each row with the side label,
 * title, price per unit, remaining quantity, time and store. It then picks which action buttons to
 * show from the trade way and from whether the logged-in dealer owns the row. Taps become
 * callbacks: the order button packs the row into an OrderInfo, the bargain button passes the
 * entrust number and side, and the row passes the entrust number and dealer ID. Each callback is
 * skipped while its listener is unset.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页委托列表：一行一个委托，直接成交的可下单，可议价的可议价；自己的委托不显示这两个按钮
 */
public class CommodityListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Rows are copied in from the caller's list, so later changes to that list do not reach the
     * adapter until setDataList is called again.
     */
    private final List<CommodityEntrustInfo> mDataList = new ArrayList<>();
    /**
     * Two fixed decimals for the remaining quantity, e.g. 12.5 shows as "12.50".
     */
    private final DecimalFormat mNumberFormat = new DecimalFormat("0.00");
    private OnItemClickListener mOnItemClickListener;
    private OnOrderListener mOnOrderListener;
    private OnBargainListener mOnBargainListener;

    public CommodityListAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<CommodityEntrustInfo> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, visibility and listener below is set on each call;
        // otherwise a reused row would keep the previous entrust's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commodity_list, parent, false);
        }
        // The remaining quantity shown below is quantity minus traded quantity, e.g. 100 - 30 =
        // 70, printed as "70.00" followed by the unit.
        final CommodityEntrustInfo info = mDataList.get(position);
        TextView tvBuySell = (TextView) convertView.findViewById(R.id.tv_item_buy_sell);
        // buySell 1 marks a buy entrust; any other value is shown as sell.
        tvBuySell.setText(info.getBuySell() == 1 ? R.string.home_label_buy : R.string.home_label_sell);
        tvBuySell.setBackgroundResource(info.getBuySell() == 1 ? R.drawable.ic_label_buy : R.drawable.ic_label_sell);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(info.getCommodityName() + " " + info.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_item_price)).setText(FormatUtil.getFormatResult(info.getPrice(), Format.YUAN) + "/" + info.getUnit());
        ((TextView) convertView.findViewById(R.id.tv_item_quantity)).setText(mContext.getString(R.string.home_item_left,
                mNumberFormat.format(info.getQuantity() - info.getTradeQuantity()), info.getUnit()));
        ((TextView) convertView.findViewById(R.id.tv_item_time)).setText(info.getEffectiveTime());
        ((TextView) convertView.findViewById(R.id.tv_item_store)).setText(info.getStoreName());
        // A row counts as the user's own only when someone is logged in and the dealer IDs match;
        // with nobody logged in, the buttons depend on the trade way alone.
        boolean own = UserService.getInstance().isLogin()
                && info.getDealerID().equals(UserService.getInstance().getUser().getUserInfo().getDealerID());
        TextView btnOrder = (TextView) convertView.findViewById(R.id.btn_item_order);
        TextView btnBargain = (TextView) convertView.findViewById(R.id.btn_item_bargain);
        // The button offers the opposite side: a buy entrust gets a sell button, and a sell
        // entrust gets a buy button.
        btnOrder.setText(info.getBuySell() == 1 ? R.string.order_action_sell : R.string.order_action_buy);
        // Trade way 3 hides ordering and trade way 1 hides bargaining; any other value, e.g. 2 on
        // another dealer's row, shows both buttons.
        btnOrder.setVisibility(!own && info.getTradeWay() != 3 ? View.VISIBLE : View.GONE);
        btnBargain.setVisibility(!own && info.getTradeWay() != 1 ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind, so the final info captured here always matches the
        // row currently shown.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOrderListener == null) return;
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderId(info.getEntrustNo());
                orderInfo.setCommodityName(info.getCommodityName());
                // The price is handed over as text, not as a number.
                orderInfo.setPrice(String.valueOf(info.getPrice()));
                orderInfo.setUnit(info.getUnit());
                orderInfo.setNumber(info.getQuantity());
                orderInfo.setMinNumber(info.getMinQuantity());
                // traceNumber carries the remaining quantity, the same quantity minus traded
                // quantity that the row displays.
                orderInfo.setTraceNumber(info.getQuantity() - info.getTradeQuantity());
                orderInfo.setTradeUnit(info.getTradeUnit());
                orderInfo.setBuyOrSell(info.getBuySell());
                orderInfo.setTradeMode(info.getTradeMode());
                orderInfo.setSellBill(info.isSellBill());
                mOnOrderListener.onOrder(orderInfo);
            }
        });
        btnBargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBargainListener != null) mOnBargainListener.onBargain(info.getEntrustNo(), info.getBuySell());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onClick(info.getEntrustNo(), info.getDealerID());
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnOrderListener(OnOrderListener onOrderListener) {
        mOnOrderListener = onOrderListener;
    }

    public void setOnBargainListener(OnBargainListener onBargainListener) {
        mOnBargainListener = onBargainListener;
    }

    public interface OnItemClickListener {
        void onClick(String entrustNo, String dealerId);
    }

    public interface OnOrderListener {
        void onOrder(OrderInfo orderInfo);
    }

    public interface OnBargainListener {
        void onBargain(String entrustNo, int buySell);
    }
}
