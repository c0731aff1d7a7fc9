/*
 * Holds code-to-label tables, filled from string resources by init, for buy/sell direction,
 * delivery type, trade mode, bargain state and entrust state. getValueByID resolves a numeric code
 * to its label. init must run before any list is read, because every list stays null until then.
 * The labels are resolved in the language of the context passed at that moment.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.StateItem;

import java.util.ArrayList;
import java.util.List;

public class StateUtil {

    /**
     * Code 1 maps to the need_sell label and code 2 maps to need_buy.
     */
    public static List<StateItem> BUY_SELL;
    /**
     * 收货类型
     */
    public static List<StateItem> DELIVERY_TYPES;
    /**
     * 交易类型
     */
    public static List<StateItem> BREED_TRADE_MODES;
    /**
     * 成交状态
     */
    public static List<StateItem> BARGAIN_STATES;
    /**
     * 委托状态
     */
    public static List<StateItem> ENTRUST_STATES;

    /**
     * Each call builds fresh lists and replaces the static references, so calling it again, e.g.
     * after a locale change, rebuilds every label.
     */
    public static void init(Context context) {
        BUY_SELL = new ArrayList<>();
        BUY_SELL.add(new StateItem(1, context.getString(R.string.need_sell)));
        BUY_SELL.add(new StateItem(2, context.getString(R.string.need_buy)));

        DELIVERY_TYPES = new ArrayList<>();
        DELIVERY_TYPES.add(new StateItem(0, context.getString(R.string.deliveryType0)));
        DELIVERY_TYPES.add(new StateItem(1, context.getString(R.string.deliveryType1)));

        BREED_TRADE_MODES = new ArrayList<>();
        // Trade-mode codes start at 1 while their resource names end in 0 and 1, so code 1 maps to
        // breedTradeMode0.
        BREED_TRADE_MODES.add(new StateItem(1, context.getString(R.string.breedTradeMode0)));
        BREED_TRADE_MODES.add(new StateItem(2, context.getString(R.string.breedTradeMode1)));

        BARGAIN_STATES = new ArrayList<>();
        BARGAIN_STATES.add(new StateItem(0, context.getString(R.string.bargainState0)));
        BARGAIN_STATES.add(new StateItem(1, context.getString(R.string.bargainState1)));
        BARGAIN_STATES.add(new StateItem(2, context.getString(R.string.bargainState2)));
        BARGAIN_STATES.add(new StateItem(3, context.getString(R.string.bargainState3)));
        BARGAIN_STATES.add(new StateItem(4, context.getString(R.string.bargainState4)));
        BARGAIN_STATES.add(new StateItem(5, context.getString(R.string.bargainState5)));

        ENTRUST_STATES = new ArrayList<>();
        ENTRUST_STATES.add(new StateItem(0, context.getString(R.string.entrustState0)));
        ENTRUST_STATES.add(new StateItem(1, context.getString(R.string.entrustState1)));
        ENTRUST_STATES.add(new StateItem(2, context.getString(R.string.entrustState2)));
        ENTRUST_STATES.add(new StateItem(3, context.getString(R.string.entrustState3)));
        // The codes are not contiguous: the fifth entrust state has code 11, not 4.
        ENTRUST_STATES.add(new StateItem(11, context.getString(R.string.entrustState4)));
    }


    /**
     * Scans the list in order and returns the label of the first item whose ID matches, or "" if
     * none does; e.g. ENTRUST_STATES with id 11 gives the entrustState4 label, while id 4 gives
     * "". A null list throws.
     */
    public static String getValueByID(List<StateItem> stateList, int id) {
        String value = "";
        for (int i = 0; i < stateList.size(); i++) {
            StateItem stateItem = stateList.get(i);
            if (stateItem.getID() == id) {
                value = stateItem.getValue();
                break;
            }
        }
        return value;
    }

}
