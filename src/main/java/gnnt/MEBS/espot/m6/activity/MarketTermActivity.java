/*
 * Shows the market's terms page in a WebView, loading the URL that MemoryData holds; with no URL
 * the page stays blank. It sends no requests and does not need a login.
 */
package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;

/**
 * 市场条款：显示服务器给出的市场服务条款页面
 */
public class MarketTermActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_term);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("市场条款");
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.wv_market_term);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = MemoryData.getInstance().getMarketServiceProvisionUrl();
        // A null URL is not passed to loadUrl; the view is left blank instead.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
