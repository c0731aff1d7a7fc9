/*
 * Shows a web page in a WebView, with the URL and title taken from the intent extras that
 * getStartIntent writes. onCreate registers four plugins on the shared JSBridge instance, attaches
 * a JSEventWebClient and only then loads the page, so the page's scripts can reach the plugins.
 * Both the title bar's left button and the back key step back through the WebView history first,
 * and close the screen only when there is no history left. Permission results are passed on to the
 * web client.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.plugin.SaveImagePlugin;
import gnnt.MEBS.JSBridge.plugin.StatusBarPlugin;
import gnnt.MEBS.JSBridge.plugin.StoragePlugin;
import gnnt.MEBS.JSBridge.plugin.ToastPlugin;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;

/**
 * 网页：页面可通过 JS 桥调用 storage、toast、saveImage、statusBar 插件
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;
    private JSEventWebClient mWebClient;

    /**
     * Builds the intent that onCreate reads through the "url" and "title" extras; a null url
     * leaves the WebView blank because loading is skipped.
     */
    public static Intent getStartIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registration happens before the page loads so the page's script calls can find the
        // plugins; the bridge is a singleton, so this runs again each time the screen is created.
        JSBridge bridge = JSBridge.getInstance();
        bridge.register(new StoragePlugin());
        bridge.register(new ToastPlugin());
        bridge.register(new SaveImagePlugin());
        bridge.register(new StatusBarPlugin());
        mWebView = (WebView) findViewById(R.id.wv_web);
        mWebClient = new JSEventWebClient(this, mWebView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Steps back through the page history first; only when the WebView cannot go back does the
     * default handling close the activity.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so the web client can finish a permission request it started through this
        // activity.
        mWebClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
