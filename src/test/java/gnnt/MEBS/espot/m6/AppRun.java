package gnnt.MEBS.espot.m6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.view.ValidateImageView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.MarketState;
import stub.StubServer;

/**
 * Runs the app as a user does, against a fresh stand-in for each test: launch from the manifest,
 * agree to the terms, reach MainActivity, log in.
 */
public abstract class AppRun {
    protected StubServer server;
    protected MarketState market;

    /**
     * A fresh stand-in, on the port that the app's Config already read if any: the setting
     * espot.server points every Config address at it.
     */
    @Before
    public void startStandIn() throws Exception {
        String base = System.getProperty("espot.server");
        server = StubServer.start(base == null ? 0 : Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        System.setProperty("espot.server", server.base());
        market = MarketState.of(server);
    }

    @After
    public void stopApp() {
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
        server.stop();
    }

    /** Polls the condition, running the main looper, for up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started (waits for it). */
    public static Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher activity as the manifest declares it, with the terms dialog up. */
    public static ActivityController<WelcomeActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }

    public static void clickTerms(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Launch, agree, and open MainActivity when the welcome screen starts it. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        WelcomeActivity welcome = launch().get();
        clickTerms(R.id.btn_agree);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(welcome)).setup();
    }

    /** From the user tab's login button: the login screen with the form filled and sent. */
    public static LoginActivity login(MainActivity main, String user, String password) throws Exception {
        main.findViewById(R.id.rb_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment userTab = main.getSupportFragmentManager().findFragmentByTag(UserManagerFragment.TAG);
        userTab.getView().findViewById(R.id.tv_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        ((EditText) login.findViewById(R.id.edt_login_codes)).setText(captcha(login));
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** The code the login screen's captcha shows. */
    public static String captcha(Activity login) throws Exception {
        Field codes = ValidateImageView.class.getDeclaredField("mCodes");
        codes.setAccessible(true);
        return (String) codes.get(login.findViewById(R.id.validate_login_codes));
    }

    /** The message of the latest alert dialog, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
