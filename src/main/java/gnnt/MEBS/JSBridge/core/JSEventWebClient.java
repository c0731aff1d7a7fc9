/*
 * Sets up a WebView for the bridge: it enables JavaScript, installs itself as the client and
 * injects a JSBridge object whose postMessage moves each call to the main thread and dispatches
 * it. The Activity is held weakly. Permission requests are made for plugins, with one pending
 * listener that receives the result forwarded by the Activity.
 */
package gnnt.MEBS.JSBridge.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * 网页客户端：把页面通过 window.JSBridge.postMessage(json) 发来的调用交给 JSBridge 分发，
 * 并替插件向所在的 Activity 请求权限
 */
public class JSEventWebClient extends WebViewClient {
    /** 注入页面的对象名 */
    public static final String JS_OBJECT = "JSBridge";
    /**
     * Identifies this client's permission result; results with other codes are ignored.
     */
    private static final int REQUEST_PERMISSION = 0x4A53;
    /**
     * A weak reference, so the client does not keep a finished Activity alive. getActivity and
     * getContext may then return null.
     */
    private final WeakReference<Activity> mActivity;
    /**
     * Only one request is pending at a time; a new request replaces the earlier listener, which
     * then never hears back.
     */
    private OnPermissionResultListener mPermissionListener;

    public interface OnPermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public JSEventWebClient(Activity activity, final WebView webView) {
        mActivity = new WeakReference<>(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(this);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Only methods marked @JavascriptInterface on this object are callable from the page.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String message) {
                // JavaScript calls arrive on a WebView background thread. Posting moves dispatch
                // to the main thread, where plugins may touch the WebView.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSBridge.getInstance().dispatch(webView, JSEventWebClient.this, message);
                    }
                });
            }
        }, JS_OBJECT);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public Context getContext() {
        return mActivity.get();
    }

    public void requestPermissionsDelegate(String[] permissions, OnPermissionResultListener listener) {
        Activity activity = getActivity();
        // With the Activity gone the request is dropped and the listener is never called.
        if (activity == null) {
            return;
        }
        mPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION);
    }

    /**
     * 所在 Activity 收到权限结果时调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Works only if the Activity forwards its own permission result here. The listener is
        // cleared before it is called, so it fires once and may start a new request from inside.
        if (requestCode == REQUEST_PERMISSION && mPermissionListener != null) {
            OnPermissionResultListener listener = mPermissionListener;
            mPermissionListener = null;
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
