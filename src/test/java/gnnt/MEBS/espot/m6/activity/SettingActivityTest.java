package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppRun {

    @Test
    public void settingsLeadToAboutUsAndTheMarketTerms() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.rb_main_user).performClick();
        // Runs the tab switch the click posted, so the user fragment and its view exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag(UserManagerFragment.TAG).getView()
                .findViewById(R.id.title_right_button).performClick();
        // The title bar's right button in the user tab is what starts SettingActivity.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();

        setting.findViewById(R.id.tv_about_us).performClick();
        Intent about = nextStarted(setting);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(MemoryData.getInstance().getAppInfo().getPhone(), ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
        TextView copyright = (TextView) a.findViewById(R.id.tv_copyright);
        assertEquals(View.VISIBLE, copyright.getVisibility());
        assertEquals("版权所有&\n现货交易市场", copyright.getText().toString());

        a.findViewById(R.id.tv_app_protocol).performClick();
        assertEquals(MarketTermActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Settings still answers after About Us was opened, and leads to the same terms screen.
        setting.findViewById(R.id.tv_market_term).performClick();
        assertEquals(MarketTermActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }
}
