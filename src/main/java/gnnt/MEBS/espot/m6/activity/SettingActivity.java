/*
 * Settings menu, open with or without a login, that leads to the about and market-terms screens.
 * One click listener serves the title bar and both rows. Any view other than the two rows,
 * including the title bar's back button, closes the screen.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;

/**
 * 设置：登录与否都可进入，通往关于我们和市场条款
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TitleBar) findViewById(R.id.titleBar)).setOnLeftButtonClickListener(onClickListener);
        findViewById(R.id.tv_about_us).setOnClickListener(onClickListener);
        findViewById(R.id.tv_market_term).setOnClickListener(onClickListener);
    }

    /**
     * A field initializer, so the listener already exists when onCreate attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_about_us) {
                startActivity(new Intent(mContext, AboutUsActivity.class));
            } else if (v.getId() == R.id.tv_market_term) {
                startActivity(new Intent(mContext, MarketTermActivity.class));
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
