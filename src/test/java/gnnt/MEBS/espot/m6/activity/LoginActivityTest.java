/*
 * Tests login end to end on top of AppRun, which supplies the market, the server and helpers the
 * tests call without declaring them (startMain, login, waitFor, dialogMessage, nextStarted). The
 * tests cover a successful login seen in the user tab and in the market's session state, and a
 * refused password. They also cover form checks made before any request, the forced password
 * change and the open-account web link.
 */
package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.UserCenterFragment;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppRun {

    @Test
    public void seededTraderLogsInAndTheUserTabShowsHim() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The login screen finishing is the sign of success; main is then paused and resumed
        // before the user tab is read.
        LoginActivity login = login(main.get(), "trader01", "111111");
        waitFor(login::isFinishing);
        main.pause().resume();
        waitFor(() -> true);

        // The session id held by UserService on the client must be live in the market for that
        // trader.
        assertTrue(market.isLive("trader01", UserService.getInstance().getUser().getSessionId()));
        // The user centre fragment is nested in the user manager's child fragment manager, so it
        // is looked up by tag in two steps.
        UserCenterFragment center = (UserCenterFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(UserManagerFragment.TAG).getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG);
        assertEquals("张三", ((TextView) center.getView().findViewById(R.id.tv_user_id)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login(startMain().get(), "trader01", "999999");
        // A refused login is reported in a dialog, and UserService must still report no login.
        waitFor(() -> "用户名或密码错误".equals(dialogMessage()));
        assertFalse(UserService.getInstance().isLogin());
    }

    @Test
    public void formChecksComeBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty the first check to fire is the empty user name, shown as a toast.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.login_username_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_login_username)).setText("trader01");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("111111");
        ((EditText) login.findViewById(R.id.edt_login_codes)).setText("1");
        Thread.sleep(1000);
        login.findViewById(R.id.tv_login).performClick();
        // A one-character code is refused locally with the validation-code toast.
        assertEquals(login.getString(R.string.login_validate_code_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredPasswordChangeGoesThroughChangePWD() throws Exception {
        LoginActivity login = login(startMain().get(), "trader03", "333333");
        // This trader must change his password, so login stops at a dialog whose positive button
        // starts ChangePWDActivity.
        waitFor(() -> login.getString(R.string.login_change_password_message).equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = nextStarted(login);
        ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.edt_old_pwd)).setText("333333");
        ((EditText) change.findViewById(R.id.edt_new_pwd)).setText("abc123");
        ((EditText) change.findViewById(R.id.edt_confirm_pwd)).setText("abc123");
        change.findViewById(R.id.tv_change_pwd).performClick();
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The market's stored password must now be the new one.
        assertEquals("abc123", market.trader("trader03").password);

        // Passing RESULT_OK back from the change screen makes the login screen finish with the
        // user logged in.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertTrue(UserService.getInstance().isLogin());
    }

    @Test
    public void openAccountOpensTheWebPage() throws Exception {
        MainActivity main = startMain().get();
        // Empty credentials are enough here, since only the login screen itself is needed.
        LoginActivity login = login(main, "", "");
        login.findViewById(R.id.title_right_button).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen's extras must contain the server's open-account page address.
        assertTrue(web.getExtras().toString().contains(server.base() + "/open-account.html"));
    }
}
