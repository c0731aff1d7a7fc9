/*
 * Runs the welcome screen through its terms prompt, using AppRun's launch, clickTerms, market,
 * server and nextStarted. Cancelling finishes the app, and agreeing fills MemoryData and
 * UserService from the stub market and starts MainActivity. When the stub reports version 104, an
 * update dialog appears: accepting downloads the apk and fires an install intent, and refusing a
 * forced update finishes without starting anything.
 */
package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppRun {

    @Test
    public void cancellingTheTermsClosesTheApp() {
        WelcomeActivity welcome = launch().get();
        clickTerms(R.id.btn_cancel);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void agreeingLoadsTheMarketThenOpensMain() throws Exception {
        WelcomeActivity welcome = launch().get();
        clickTerms(R.id.btn_agree);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        MemoryData data = MemoryData.getInstance();
        assertEquals(server.base(), data.getAppInfo().getTradeUrl());
        // Index 1 picks the second commodity of breed 1 and the second warehouse from what the
        // stub served.
        assertEquals("热轧卷板", data.getBreedInfo("1").getCommodityList().getCommodityInfoList().get(1).getCommodityName());
        assertEquals("上海宝山库", data.getWarList().get(1).getWarName());
        assertEquals(market.tradeDay(), UserService.getInstance().getTradeDay());
    }

    @Test
    public void acceptedUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // The stub's version number is raised so the app finds an update after the terms are
        // agreed.
        market.version.versionNum = "104";
        WelcomeActivity welcome = launch().get();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        // A fake installer with a VIEW filter for the apk MIME type lets the package manager
        // resolve the install intent.
        ComponentName installer = new ComponentName("android.installer", "Install");
        shadowOf(welcome.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(welcome.getPackageManager()).addIntentFilterForActivity(installer, filter);
        clickTerms(R.id.btn_agree);
        waitFor(() -> String.valueOf(dialogMessage()).contains("是否更新"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = nextStarted(welcome);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI with read permission granted; the flags are compared
        // exactly, so any extra flag fails the test.
        assertEquals("content", install.getData().getScheme());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // The download lands in external cache under apks/espot-m6.apk and must not be empty.
        assertTrue(new File(welcome.getExternalCacheDir(), "apks/espot-m6.apk").length() > 0);
    }

    @Test
    public void refusingAForcedUpdateExits() throws Exception {
        market.version.versionNum = "104";
        market.version.forceUpdate = true;
        WelcomeActivity welcome = launch().get();
        clickTerms(R.id.btn_agree);
        waitFor(() -> String.valueOf(dialogMessage()).contains("必须更新"));
        // Negative declines the forced update, and nothing may be started afterwards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(welcome::isFinishing);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
