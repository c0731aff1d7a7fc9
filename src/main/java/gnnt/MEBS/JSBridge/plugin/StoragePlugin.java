/*
 * Handles the "storage" JS action as a string key-value store kept in one private
 * SharedPreferences file named by STORAGE_SPACE. Requests are checked for params and a non-empty
 * key, then routed by type to getValue or setValue. Each of these answers with code 0 and a Params
 * echo.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

/**
 * <h1>Js To Java</h1>
 * <pre>
 * {
 *      "type":"storage",
 *      "params":{
 *                  "type":"set", // get,set
 *                  "key":"xxkey",
 *                  "value":"xxvalue" // 仅type等于 set 存在
 *              }
 * }
 * </pre>
 * <h1>Java To js</h1>
 * <pre>
 * {
 *      "code":0,
 *      "type":"storage",
 *      "params":{
 *                  "type":"get",
 *                  "key":"xxkey",
 *                  "value":"xxvalue"
 *              }
 * }
 * </pre>
 */
public class StoragePlugin extends JSPlugin {

    /**
     * Every call in this class uses this one file name, so keys from all pages share a single
     * namespace.
     */
    private static final String STORAGE_SPACE = "STORAGE_SPACE";
    private static final String TYPE_GET = "get";
    private static final String TYPE_SET = "set";

    @Override
    public String getActionName() {
        return "storage";
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        if (params == null) {
            return new JSResponse(request.action, -1, "请求参数解析失败");
        }
        if (TextUtils.isEmpty(params.key)) {
            return new JSResponse(request.action, -1, "key 不能为空");
        }
        Context context = webView.getContext();
        if (context == null) {
            return new JSResponse(request.action, -1, "上下文为空");
        }
        // The type match is exact and case-sensitive, so "GET" or a missing type ends in the -1
        // invalid-type reply.
        if (TextUtils.equals(params.type, TYPE_GET)) {
            return getValue(context, params.key);
        } else if (TextUtils.equals(params.type, TYPE_SET)) {
            return setValue(context, params.key, params.value);
        } else {
            return new JSResponse(request.action, -1, "无效的type:" + params.type);
        }
    }

    private JSResponse getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(STORAGE_SPACE, Context.MODE_PRIVATE);
        // A missing key reads as "", so JS cannot tell an absent key from an empty stored value.
        String value = sp.getString(key, "");
        JSResponse response = new JSResponse(getActionName(), 0, "");
        Params params = new Params();
        params.key = key;
        params.type = TYPE_GET;
        params.value = value;
        response.params = params;
        return response;
    }

    private JSResponse setValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(STORAGE_SPACE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A request without "value" passes null, which SharedPreferences treats as removing the
        // key; a later get then returns "".
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get sees the new value even before it is persisted.
        editor.apply();
        JSResponse response = new JSResponse(getActionName(), 0, "");
        Params params = new Params();
        params.key = key;
        params.type = TYPE_SET;
        // The set reply echoes only key and type; value stays null.
        response.params = params;
        return response;
    }

    /**
     * Used both to parse the request and to build the reply params.
     */
    private static class Params {
        protected String type;
        protected String key;
        protected String value;
    }
}
