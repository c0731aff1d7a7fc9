/*
 * Gson-mapped record of saved commodities for one trade type, grouped by market, with helpers that
 * convert lists of such records to and from JSON.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.List;

/**
 * 我的商品
 */
public class MyCommodityVO {

    /**
     * Kept as text to match the JSON; getTradeType converts it.
     */
    public String tradeType;
    public List<MyCommodityMarket> marketList;

    public int getTradeType() {
        if (TextUtils.isEmpty(tradeType)) {
            // Empty or null yields Integer.MIN_VALUE; non-numeric text makes parseInt throw
            // NumberFormatException.
            return Integer.MIN_VALUE;
        }
        return Integer.parseInt(tradeType);
    }

    /**
     * One market's entry: its ID and the commodity IDs listed under it.
     */
    public static class MyCommodityMarket {
        public String marketId;
        public List<String> commodityIdList;
    }

    public static final List<MyCommodityVO> getMyCommodityListFromJson(String json) {
        List<MyCommodityVO> myCommodityVOs = null;
        // Null or empty input and parse failures all return null rather than an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson mgGson = new Gson();
                myCommodityVOs = mgGson.fromJson(json,
                        new TypeToken<List<MyCommodityVO>>() {
                        }.getType());
            } catch (Exception e) {
                GnntLog.e(MyCommodityVO.class.getSimpleName(), e.getMessage());
            }
        }
        return myCommodityVOs;
    }

    public static final String getJSONString(List<MyCommodityVO> myCommodityVOs) {
        String json = "";
        try {
            Gson gson = new Gson();
            // A null list is written as "null"; a serialization failure is logged and returns "".
            json = gson.toJson(myCommodityVOs);
        } catch (Exception e) {
            GnntLog.e(MyCommodityVO.class.getSimpleName(), e.getMessage());
        }
        return json;
    }
}
