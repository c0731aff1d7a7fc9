package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.Map;

/**
 * Names of favourites seen before ("marketID-commodityID" to name), saved as JSON so the list
 * shows names before the properties arrive.
 */
public class MyCommodityNameUtil {

    /** The saved names, or null when none are saved. */
    public static Map<String, String> getNameCacheMap(Context context) {
        String json = new SharedPreferenceUtils(context).getNameCacheString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            GnntLog.e(MyCommodityNameUtil.class.getSimpleName(), e.getMessage());
            return null;
        }
    }

    public static void setNameCacheMap(Context context, Map<String, String> nameCache) {
        new SharedPreferenceUtils(context).setNameCacheString(nameCache == null ? "" : new Gson().toJson(nameCache));
    }
}
