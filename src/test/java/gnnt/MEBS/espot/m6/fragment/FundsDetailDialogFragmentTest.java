/*
 * Logs trader01 in from the main screen after the stub records one pick-off trade, opens the user
 * centre under the user tab, and checks its funds dialog, the security payments entry and the
 * vendue web page. Fragments and dialogs appear asynchronously, so each one is awaited, or the
 * main looper idled, before its views are read.
 */
package gnnt.MEBS.espot.m6.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.SecurityPaymentsActivity;
import gnnt.MEBS.espot.m6.activity.WebActivity;
import gnnt.MEBS.espot.m6.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stub.Orders;

@RunWith(RobolectricTestRunner.class)
public class FundsDetailDialogFragmentTest extends AppRun {

    @Test
    public void userCentreShowsTheTradersFundsAndOpensItsPages() throws Exception {
        // trader02 picks off 10 of trader01's entrust 1001 (36500.00), each side's deposit 5000 paid at once
        server.part(Orders.class).trade("1001", "D002", 10, 3650, true);
        ActivityController<MainActivity> main = startMain();
        // The screen that login returns finishes once the login has gone through.
        waitFor(login(main.get(), "trader01", "111111")::isFinishing);
        main.pause().resume();
        UserManagerFragment userTab = (UserManagerFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(UserManagerFragment.TAG);
        waitFor(() -> userTab.getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG) != null);
        Fragment centre = userTab.getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG);

        centre.getView().findViewById(R.id.tv_user_funds_detail).performClick();
        // Idling runs the pending transaction that adds the dialog fragment, so findFragmentByTag
        // sees it.
        shadowOf(Looper.getMainLooper()).idle();
        FundsDetailDialogFragment dialog = (FundsDetailDialogFragment) centre.getChildFragmentManager()
                .findFragmentByTag("FundsDetailDialogFragment");
        TextView balance = (TextView) dialog.getView().findViewById(R.id.tv_balance);
        // The balance arrives asynchronously; frozen shows the 5000.00 deposit, and out money is
        // 136500.00 − 5000.00 = 131500.00.
        waitFor(() -> "136500.00".equals(balance.getText().toString()));
        assertEquals("5000.00", ((TextView) dialog.getView().findViewById(R.id.tv_frozen)).getText().toString());
        assertEquals("131500.00", ((TextView) dialog.getView().findViewById(R.id.tv_out_money)).getText().toString());

        centre.getView().findViewById(R.id.tv_user_security_payments).performClick();
        assertEquals(SecurityPaymentsActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());

        // the vendue page: a web page of the user's session
        centre.getView().findViewById(R.id.tv_user_vendue).performClick();
        Intent vendue = nextStarted(main.get());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, vendue).setup().get();
        // The session id is read after login, so the URL must carry this run's session.
        String session = UserService.getInstance().getUser().getSessionId();
        // The URL is Config.VENDUE_URL followed directly by the user and session parameters,
        // checked as the web view's last load.
        assertEquals(Config.VENDUE_URL + "userID=trader01&sessionID=" + session,
                ((ShadowWebView) shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web))).getLastLoadedUrl());
        assertEquals("分享竞价", ((TextView) web.findViewById(R.id.title_bar_text)).getText().toString());
    }
}
