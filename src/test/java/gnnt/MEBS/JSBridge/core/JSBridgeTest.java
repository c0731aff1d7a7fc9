/*
 * Loads WebActivity and sends JSON messages to its JavaScript bridge as a page would, checking the
 * callback script returned for each. The cases are storage set then get, a toast that shows its
 * text, an unknown action, invalid params for toast and statusBar, and text that is not JSON.
 */
package gnnt.MEBS.JSBridge.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    /** Posts the page's message as the page does and returns the script sent back to it. */
    private static String post(WebView webView, String message) throws Exception {
        ShadowWebView shadow = (ShadowWebView) shadowOf(webView);
        Object bridge = shadow.getJavascriptInterface(JSEventWebClient.JS_OBJECT);
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // Lets the reflective call through even if the bridge's class is not public.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
        // Runs work the bridge posted to the main looper before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void pageMessagesReachThePluginOfTheirAction() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                WebActivity.getStartIntent(RuntimeEnvironment.getApplication(), null, "页面")).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wv_web);

        // The reply calls window.onJSBridgeCallback with the message's sid and a result of code,
        // type, msg and params; for a set, params echo type and key but not the value.
        assertEquals("window.onJSBridgeCallback && window.onJSBridgeCallback(\"1\",{\"code\":0,\"type\":\"storage\",\"msg\":\"\",\"params\":{\"type\":\"set\",\"key\":\"k\"}})",
                post(webView, "{\"sid\":\"1\",\"type\":\"storage\",\"params\":{\"type\":\"set\",\"key\":\"k\",\"value\":\"v\"}}"));
        String get = post(webView, "{\"sid\":\"2\",\"type\":\"storage\",\"params\":{\"type\":\"get\",\"key\":\"k\"}}");
        assertEquals(true, get.contains("(\"2\",{\"code\":0") && get.contains("\"value\":\"v\""));

        assertEquals(true, post(webView, "{\"sid\":\"3\",\"type\":\"toast\",\"params\":{\"message\":\"你好\"}}").contains("(\"3\",{\"code\":0"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        assertEquals(true, post(webView, "{\"sid\":\"4\",\"type\":\"share\",\"params\":{}}").contains("(\"4\",{\"code\":" + JSBridge.CODE_UNKNOWN_ACTION + ","));
        // An empty toast message and a color string the plugin rejects both give code -1.
        assertEquals(true, post(webView, "{\"sid\":\"5\",\"type\":\"toast\",\"params\":{\"message\":\"\"}}").contains("(\"5\",{\"code\":-1,"));
        assertEquals(true, post(webView, "{\"sid\":\"6\",\"type\":\"statusBar\",\"params\":{\"color\":\"blue?\"}}").contains("(\"6\",{\"code\":-1,"));
        // Unparseable text still gets a callback, with CODE_BAD_MESSAGE.
        assertEquals(true, post(webView, "not json").contains("{\"code\":" + JSBridge.CODE_BAD_MESSAGE + ","));
    }
}
