/*
 * Menu of sale trading functions. Each tapped item asks I_M6SaleTrade for a fragment chosen by a
 * function key and adds it over R.id.trade_container through the child fragment manager. Address
 * management is the exception: it starts an activity from an intent instead. Back presses go first
 * to a visible child I_Fragment; otherwise a child is removed here. gotoTrade clears every child
 * and shows the trade view for a given IssueTradeVO. init must run before the view is created,
 * because bindViews reads mSaleStyle and the click handlers use mTradeInterface.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.espot.m6.R;

import java.util.List;

public class SaleM6Fragment extends gnnt.MEBS.Sale.m6.fragment.BaseFragment implements View.OnClickListener, I_Fragment {

    /**
     * Builds every child fragment and the address intent; it stays null until init is called.
     */
    private I_M6SaleTrade mTradeInterface;
    private TextView
            mTvSaleBuy,
            mTvSaleSale,
            mTvSaleWithdrawal,
            mTvSaleStock,
            mTvSaleQuery,
            mTvSaleDigestTrustee,
            mTvSaleDigestDirectsell,
            mTvSaleBusinessTrustee,
            mTvSaleBusinessDirectsell,
            mTvSaleBusinessPercentPlacement,
            mTvSaleBusinessDirectionPlacement,
            mTvSaleSettlementApply,
            mTvSaleSettlementRecord,
            mTvSaleTransferApply,
            mTvSaleTransferRecord;

    /**
     * Decides whether the buy entry is shown; bindViews dereferences it, so it must be set before
     * onCreateView.
     */
    private SaleStyleVO mSaleStyle;

    /**
     * Call before the fragment's view is created; both values are used without null checks.
     */
    public void init(I_M6SaleTrade tradeInterface, SaleStyleVO saleStyleVO) {
        mTradeInterface = tradeInterface;
        mSaleStyle = saleStyleVO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_m6_sale, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View v) {
        mTvSaleBuy = (TextView) v.findViewById(R.id.tm6_tv_sale_buy);
        mTvSaleSale = (TextView) v.findViewById(R.id.tm6_tv_sale_sale);
        mTvSaleWithdrawal = (TextView) v.findViewById(R.id.tm6_tv_sale_withdrawal);
        mTvSaleStock = (TextView) v.findViewById(R.id.tm6_tv_sale_stock);
        mTvSaleQuery = (TextView) v.findViewById(R.id.tm6_tv_sale_query);
        mTvSaleDigestTrustee = (TextView) v.findViewById(R.id.tm6_tv_sale_digest_trustee);
        mTvSaleDigestDirectsell = (TextView) v.findViewById(R.id.tm6_tv_sale_digest_direct_sell);
        mTvSaleBusinessTrustee = (TextView) v.findViewById(R.id.tm6_tv_sale_business_trustee);
        mTvSaleBusinessDirectsell = (TextView) v.findViewById(R.id.tm6_tv_sale_business_directsell);
        mTvSaleBusinessPercentPlacement = (TextView) v.findViewById(R.id.tm6_tv_sale_business_percent_placement);
        mTvSaleBusinessDirectionPlacement = (TextView) v.findViewById(R.id.tm6_tv_sale_business_direction_placement);
        mTvSaleSettlementApply = (TextView) v.findViewById(R.id.tm6_tv_sale_settlement_apply);
        mTvSaleSettlementRecord = (TextView) v.findViewById(R.id.tm6_tv_sale_settlement_record);
        mTvSaleTransferApply = (TextView) v.findViewById(R.id.tm6_tv_sale_transfer_apply);
        mTvSaleTransferRecord = (TextView) v.findViewById(R.id.tm6_tv_sale_transfer_record);

        // All fifteen menu views share this fragment as their listener, and onClick tells them
        // apart by view id.
        mTvSaleBuy.setOnClickListener(this);
        mTvSaleSale.setOnClickListener(this);
        mTvSaleWithdrawal.setOnClickListener(this);
        mTvSaleStock.setOnClickListener(this);
        mTvSaleQuery.setOnClickListener(this);
        mTvSaleDigestTrustee.setOnClickListener(this);
        mTvSaleDigestDirectsell.setOnClickListener(this);
        mTvSaleBusinessTrustee.setOnClickListener(this);
        mTvSaleBusinessDirectsell.setOnClickListener(this);
        mTvSaleBusinessPercentPlacement.setOnClickListener(this);
        mTvSaleBusinessDirectionPlacement.setOnClickListener(this);
        mTvSaleSettlementApply.setOnClickListener(this);
        mTvSaleSettlementRecord.setOnClickListener(this);
        mTvSaleTransferApply.setOnClickListener(this);
        mTvSaleTransferRecord.setOnClickListener(this);
        // The title's left button finishes the host activity outright; it does not pop the child
        // fragments.
        v.findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The buy entry is hidden when the sale style does not support buy pending orders.
        if (!mSaleStyle.isSupportBuyPendingOrder()) {
            mTvSaleBuy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the address item and for unmatched ids, so nothing is added below.
        Fragment fragment = null;
        int id = v.getId();
        if (id == R.id.tm6_tv_sale_buy) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Buy);
        } else if (id == R.id.tm6_tv_sale_sale) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Sell);
        } else if (id == R.id.tm6_tv_sale_withdrawal) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_WithDrawOrder);
        } else if (id == R.id.tm6_tv_sale_stock) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Inventory);
        } else if (id == R.id.tm6_tv_sale_query) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Query);
        } else if (id == R.id.tm6_tv_sale_digest_trustee) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_AllCommodity);
        } else if (id == R.id.tm6_tv_sale_digest_direct_sell) {
            fragment = mTradeInterface.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_SelectedCommodity);
        } else if (id == R.id.tm6_tv_sale_business_trustee) {
            fragment = mTradeInterface.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_Trust);
        } else if (id == R.id.tm6_tv_sale_business_directsell) {
            fragment = mTradeInterface.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_DirectSell);
        } else if (id == R.id.tm6_tv_sale_business_percent_placement) {
            fragment = mTradeInterface.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_RatioPlacement);
        } else if (id == R.id.tm6_tv_sale_business_direction_placement) {
            fragment = mTradeInterface.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_SpecPlacement);
        } else if (id == R.id.tm6_tv_sale_business_shop) {
            fragment = mTradeInterface.gotoStorePickUpGoodsWeb();
        } else if (id == R.id.tm6_tv_sale_settlement_apply) {
            fragment = mTradeInterface.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply);
        } else if (id == R.id.tm6_tv_sale_settlement_record) {
            fragment = mTradeInterface.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryRecord);
        } else if (id == R.id.tm6_tv_sale_transfer_apply) {
            fragment = mTradeInterface.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_TransferApply);
        } else if (id == R.id.tm6_tv_sale_transfer_record) {
            fragment = mTradeInterface.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_TransferRecord);
        } else if (id == R.id.tm6_tv_sale_address) {
            // Address management opens as a separate activity from the intent the interface
            // returns, not as a child fragment.
            startActivity(mTradeInterface.gotoAddressManage(getContext()));
        }

        // The fragment is added rather than replaced, and no back-stack entry is recorded.
        // Repeated taps therefore stack children in the container, and onBackPressed removes them
        // itself.
        if (fragment != null)
            getChildFragmentManager().beginTransaction().add(R.id.trade_container, fragment).commit();
    }

    /**
     * Required by I_Fragment; this menu has no price field, so the method does nothing.
     */
    @Override
    public void setTradePrice(String price) {

    }

    @Override
    public boolean onBackPressed() {
        // Example: if one child is open and does not handle the back press itself, it is removed
        // and true is returned; if there are no children, false lets the host handle the press.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                // A visible child that implements I_Fragment gets the first chance to consume the
                // press, for example to close its own inner pages.
                if (fragment instanceof I_Fragment && fragment.isVisible() && ((I_Fragment) fragment).onBackPressed()) {
                    return true;
                }
            }

            // Only the first entry in the manager's list is removed, one per press; which child
            // that is depends on the order of that list.
            getChildFragmentManager().beginTransaction().remove(fragments.get(0)).commit();
            return true;
        } else {
            return false;
        }
    }

    public void gotoTrade(IssueTradeVO tradeVO) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // isAdded is checked before reading the children. The removals share one transaction with
        // the add, so only the new trade view remains afterwards.
        if (isAdded() && getChildFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                ft.remove(fragment);
            }
        }
        Fragment fragment = mTradeInterface.gotoTradeViewByTradeVO(tradeVO);
        // commitAllowingStateLoss lets this run after the host has saved its state without
        // throwing; the change may then be lost if the state is restored.
        ft.add(R.id.trade_container, fragment).commitAllowingStateLoss();
    }
}
