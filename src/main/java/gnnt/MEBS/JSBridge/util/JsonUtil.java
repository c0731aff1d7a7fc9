/*
 * Converts between JSON text and Java objects with one shared Gson instance, returning null or an
 * empty string instead of throwing for empty input or bad syntax.
 */
package gnnt.MEBS.JSBridge.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 说明：JSON转换工具
 */
public class JsonUtil {
    private static Gson gson = new Gson();

    public static final <T> T parseFromJson(String jsonContent, Class<T> classOfT) {
        T t = null;
        if (!TextUtils.isEmpty(jsonContent)) {
            try {
                t = gson.fromJson(jsonContent, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static final String toJson(Object classOfT) {
        // Null gives an empty string rather than the text 'null' that Gson would write.
        if (classOfT == null) {
            return "";
        }
        return gson.toJson(classOfT);
    }
}
