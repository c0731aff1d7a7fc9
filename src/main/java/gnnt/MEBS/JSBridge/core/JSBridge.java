/*
 * Routes page messages to native plugins and sends results back. dispatch parses the JSON, looks
 * up a plugin by its type under this object's lock, and either runs it at once or lets an async
 * plugin answer by itself. callbackJS posts the result script to the WebView. Failures come back
 * as codes: -4 for a bad message, -3 for an unknown action and -1 for an exception.
 */
package gnnt.MEBS.JSBridge.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与原生的桥：页面消息 {"sid":"1","type":"toast","params":{...}} 交给 type 对应的插件，
 * 结果以 window.onJSBridgeCallback(sid, response) 回调给页面
 */
public class JSBridge {
    /** 没有该 action 的插件 */
    public static final int CODE_UNKNOWN_ACTION = -3;
    /** 消息不是带 type 的 JSON */
    public static final int CODE_BAD_MESSAGE = -4;
    /**
     * Created lazily under the class lock, so every caller shares one registry.
     */
    private static JSBridge sInstance;
    /**
     * Keyed by action name and guarded by this object's lock, because register and dispatch may
     * run on different threads.
     */
    private final Map<String, JSPlugin> mPlugins = new HashMap<>();
    /**
     * The shared background thread starts only when getAsyncHandler is first called.
     */
    private final Executor mExecutor = new Executor();

    public static synchronized JSBridge getInstance() {
        if (sInstance == null) {
            sInstance = new JSBridge();
        }
        return sInstance;
    }

    public synchronized void register(JSPlugin plugin) {
        // A later plugin with the same action name replaces the earlier one.
        mPlugins.put(plugin.getActionName(), plugin);
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    /**
     * 在主线程分发一条页面消息
     */
    public void dispatch(WebView webView, JSEventWebClient client, String message) {
        JSRequest request = new JSRequest();
        try {
            // Bad JSON, a non-object, or a non-primitive sid or type all throw unchecked
            // exceptions, which are caught below.
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            // A missing sid becomes "", so the callback still gets a string.
            request.sid = json.has("sid") ? json.get("sid").getAsString() : "";
            request.action = json.has("type") ? json.get("type").getAsString() : null;
            JsonElement params = json.get("params");
            // params is kept as JSON text, so {"a":1} stays the string {"a":1}. A missing or
            // JSON-null params gives null.
            request.params = params == null || params.isJsonNull() ? null : params.toString();
        } catch (RuntimeException e) {
            // A parse error drops any action already read. A sid read before the error is kept, so
            // the error still reaches the right callback.
            request.action = null;
        }
        // A missing or empty type is answered with code -4.
        if (TextUtils.isEmpty(request.action)) {
            callbackJS(webView, request.sid, new JSResponse(request.action, CODE_BAD_MESSAGE, "消息格式错误"));
            return;
        }
        JSPlugin plugin;
        synchronized (this) {
            plugin = mPlugins.get(request.action);
        }
        if (plugin == null) {
            callbackJS(webView, request.sid, new JSResponse(request.action, CODE_UNKNOWN_ACTION, "不支持的操作:" + request.action));
        } else if (plugin.isAsync()) {
            plugin.asyncHandleActionRequest(webView, client, request);
        } else {
            JSResponse response;
            try {
                response = plugin.handleActionRequest(webView, client, request);
            } catch (Exception e) {
                // Any exception becomes code -1 with its message, or the text "null" when it has
                // none.
                response = new JSResponse(request.action, -1, String.valueOf(e.getMessage()));
            }
            callbackJS(webView, request.sid, response);
        }
    }

    /**
     * 把结果交给页面的回调，可在任意线程调用
     */
    public static void callbackJS(final WebView webView, String sid, JSResponse response) {
        // JsonUtil turns both sid and response into JSON text. The && guard skips the call when
        // the page has not defined onJSBridgeCallback.
        final String script = "window.onJSBridgeCallback && window.onJSBridgeCallback("
                + JsonUtil.toJson(sid == null ? "" : sid) + "," + JsonUtil.toJson(response) + ")";
        // evaluateJavascript must run on the WebView's UI thread, so posting lets callers use any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * 公共的后台处理器
     */
    public static class Executor {
        private Handler mAsyncHandler;

        /**
         * Synchronized lazy start: at most one HandlerThread named "JSBridge" is created, and
         * nothing here stops it.
         */
        public synchronized Handler getAsyncHandler() {
            if (mAsyncHandler == null) {
                HandlerThread thread = new HandlerThread("JSBridge");
                thread.start();
                mAsyncHandler = new Handler(thread.getLooper());
            }
            return mAsyncHandler;
        }
    }
}
