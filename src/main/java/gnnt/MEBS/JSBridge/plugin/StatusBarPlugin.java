/*
 * Handles the "statusBar" JS action by recoloring the hosting activity's status bar and switching
 * its text mode through StatusBarUtils. Color is optional, but the text mode is applied on every
 * successful call. So a request without isDarkText sets the mode for false.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;
import gnnt.MEBS.JSBridge.util.StatusBarUtils;

/**
 * <h1>Call</h1>
 * <pre>
 * {
 *      "type":"statusBar",
 *      "params":
 *      {
 *          "color": "#333333",  // 设置状态栏背景颜色
 *          "isDarkText": "false"  // 状态栏文本模式，true:深色文字模式，false:浅色文字模式
 *      }
 * }
 * </pre>
 * <h1>Callback</h1>
 * <pre>
 *  {
 *      "code":0,
 *      "type":"statusBar",
 *      "params":
 *      {
 *      }
 *  }
 * </pre>
 */
public class StatusBarPlugin extends JSPlugin {

    @Override
    public String getActionName() {
        return "statusBar";
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) throws Exception {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        if (params == null) {
            return new JSResponse(request.action, -1, "请求参数解析失败");
        }

        Activity activity = client.getActivity();
        if (activity == null) {
            return new JSResponse(request.action, -1, "当前引用的 activity 不存在");
        }
        // Only non-empty color strings are applied. Color.parseColor accepts forms such as
        // "#333333" or "#AA333333" and throws IllegalArgumentException otherwise; for example,
        // "#33" returns -1 before the text mode is touched.
        if (!TextUtils.isEmpty(params.color)) {
            try {
                int color = Color.parseColor(params.color);
                StatusBarUtils.setStatusBar(activity.getWindow(), color);
            } catch (IllegalArgumentException e ) {
                return new JSResponse(request.action, -1, "未知的颜色值");
            }
        }
        // true selects statusBarLightMode and false selects statusBarDarkMode, so the method names
        // read as the inverse of the flag's wording.
        if (params.isDarkText) {
            StatusBarUtils.statusBarLightMode(activity.getWindow());
        } else {
            StatusBarUtils.statusBarDarkMode(activity.getWindow());
        }
        return new JSResponse(request.action, 0);
    }

    public static class Params {
        public String color;
        /**
         * Stays false unless the parsed JSON sets it.
         */
        public boolean isDarkText = false;
    }

}
