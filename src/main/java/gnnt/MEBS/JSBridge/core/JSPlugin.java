/*
 * Base for page actions. A plain plugin returns its response to dispatch. An async one runs on
 * getAsyncHandler, one call at a time, and sends its result through callbackJS. mRunning rejects
 * calls that overlap a call in progress.
 */
package gnnt.MEBS.JSBridge.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;

/**
 * 插件：处理页面中 action 等于 getActionName() 的调用
 */
public abstract class JSPlugin {
    /**
     * volatile because it is set on the dispatching thread and cleared on the handler's thread.
     */
    private volatile boolean mRunning;

    public abstract String getActionName();

    /**
     * 处理调用，返回的结果回调给页面
     */
    public abstract JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) throws Exception;

    /**
     * true 时由 asyncHandleActionRequest 在 getAsyncHandler() 上处理
     */
    public boolean isAsync() {
        return false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 插件随进程存在，不会停止
     */
    public boolean isStop() {
        return false;
    }

    protected Handler getAsyncHandler() {
        // The default is a new main-looper Handler on each call, so async work still runs on the
        // main thread, after the current message. An override can return the handler from
        // JSBridge's shared Executor instead.
        return new Handler(Looper.getMainLooper());
    }

    public void asyncHandleActionRequest(final WebView webView, final JSEventWebClient client, final JSRequest request) {
        // A call that arrives while one is in progress is answered at once with code -1 rather
        // than queued.
        if (isStop() || isRunning()) {
            JSBridge.callbackJS(webView, request.sid, new JSResponse(getActionName(), -1, "Plugin is running or stop"));
            return;
        }
        // Set before posting, so a call dispatched before the task starts is already refused.
        mRunning = true;
        getAsyncHandler().post(new Runnable() {
            @Override
            public void run() {
                JSResponse response;
                try {
                    response = handleActionRequest(webView, client, request);
                } catch (Exception e) {
                    response = new JSResponse(getActionName(), -1, String.valueOf(e.getMessage()));
                } finally {
                    // Cleared even when handling throws and before the callback, so the page may
                    // start its next call from within the callback.
                    mRunning = false;
                }
                JSBridge.callbackJS(webView, request.sid, response);
            }
        });
    }
}
