/*
 * Handles the "toast" JS action by showing a short toast with the given message at the top, center
 * or bottom of the screen. One Toast object is created lazily and reused, so a new request
 * replaces the text of the toast already showing instead of stacking another.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

public class ToastPlugin extends JSPlugin {

    /**
     * Vertical offset in pixels from the top or bottom edge; the center case passes 0 instead.
     */
    private static int DEFAULT_OFFSET = 100;
    private Toast mToast;

    @Override
    public String getActionName() {
        return "toast";
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) {
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        if (params == null) {
            return new JSResponse(request.action, -1, "请求参数解析失败");
        }
        if (TextUtils.isEmpty(params.message)) {
            return new JSResponse(request.action, -1, "message 不能为空");
        }
        // Created from the WebView of the first call on this plugin instance and kept for all
        // later calls.
        if (mToast == null) {
            mToast = Toast.makeText(webView.getContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(params.message);
        if (TextUtils.equals(params.gravity, Params.GRAVITY_CENTER)) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else if (TextUtils.equals(params.gravity, Params.GRAVITY_TOP)) {
            mToast.setGravity(Gravity.TOP, 0, DEFAULT_OFFSET);
        } else {
            mToast.setGravity(Gravity.BOTTOM, 0, DEFAULT_OFFSET);
        }
        mToast.show();
        return new JSResponse(getActionName(), 0);
    }

    private static class Params {
        static final String GRAVITY_TOP = "top";
        static final String GRAVITY_BOTTOM = "bottom";
        static final String GRAVITY_CENTER = "center";
        protected String message;
        protected String gravity;
    }

}
