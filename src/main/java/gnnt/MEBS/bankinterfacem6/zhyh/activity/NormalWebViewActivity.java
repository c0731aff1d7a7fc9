/*
 * Shows a single web page under a TitleBar. getStartIntent packs a title and a URL into the Intent
 * extras, and initView reads them back to set the title and load the page. The WebView has
 * JavaScript and zoom turned on, and links open inside the same view.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.R;

public class NormalWebViewActivity extends Activity {
    public static String INTENT_KEY_TITLE = "title";
    public static String INTENT_KEY_URL = "url";

    private String mTitle;
    private String mUrl;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm6_interfaces_activity_webview);
        initView();
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        // Starting without any extras throws at once. If extras are present but a key is missing,
        // the title or URL is simply null.
        if (extras == null) throw new IllegalArgumentException("请使用getStartIntent方法获取启动本页面的Intent");
        mTitle = extras.getString(INTENT_KEY_TITLE);
        mUrl = extras.getString(INTENT_KEY_URL);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(mTitle);

        mWebView = (WebView) findViewById(R.id.web_view);
        // Loading the link in this view and returning true keeps navigation inside the WebView
        // instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.loadUrl(mUrl);
    }

    /**
     * Build the launch Intent here so the extra keys match the ones initView reads.
     */
    public static Intent getStartIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TITLE, title);
        bundle.putString(INTENT_KEY_URL, url);
        intent.putExtras(bundle);
        return intent;
    }
}
