/*
 * Gson-mapped record of the markets selected for one trade type, with helpers that convert a list
 * of such records to and from JSON.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.List;

public class MarketSortVO {

    public String tradeType;
    public List<String> selectedMarketList;

    public static final List<MarketSortVO> getMarketSortListFromJson(String ob) {
        List<MarketSortVO> MarketSortVOs = null;
        // Null or empty input and parse failures all return null, so callers must check the
        // result.
        if (!TextUtils.isEmpty(ob)) {
            try {
                Gson mgGson = new Gson();
                MarketSortVOs = mgGson.fromJson(ob,
                        new TypeToken<List<MarketSortVO>>() {
                        }.getType());
            } catch (Exception e) {
                GnntLog.e(MarketSortVO.class.getSimpleName(), e.getMessage());
            }
        }
        return MarketSortVOs;
    }

    public int getTradeType() {
        if (TextUtils.isEmpty(tradeType)) {
            // A missing trade type returns Integer.MIN_VALUE as a marker; non-numeric text throws
            // NumberFormatException from parseInt.
            return Integer.MIN_VALUE;
        }
        return Integer.parseInt(tradeType);
    }

    public static final String getJSONString(List<MarketSortVO> MarketSortList) {
        String ob = "";
        try {
            Gson gson = new Gson();
            // A null list is written as "null"; a serialization failure is logged and returns "".
            ob = gson.toJson(MarketSortList);
        } catch (Exception e) {
            GnntLog.e(MyCommodityVO.class.getSimpleName(), e.getMessage());
        }
        return ob;
    }

}
