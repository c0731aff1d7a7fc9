/*
 * Robolectric tests of the user tab of MainActivity after a login with the trader01 account. One
 * test presses the logout entry in the user center and confirms the dialog, then expects three
 * things: the market to drop the session, UserService to report no login, and the tab to switch to
 * the unlogged child. The other test recreates the activity and expects the tab to hold exactly
 * one child fragment. Starting the activity, logging in, waiting on a condition and the market
 * object all come from AppRun.
 */
package gnnt.MEBS.espot.m6.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends AppRun {

    @Test
    public void logoutEndsTheSessionAndShowsLoggedOut() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // Waits until the object returned by login reports isFinishing. Then pause() and resume()
        // run MainActivity's lifecycle callbacks again, as when it comes back to the front after
        // the login screen.
        waitFor(login(main.get(), "trader01", "111111")::isFinishing);
        main.pause().resume();
        // Read before logging out, since the liveness check at 37 still needs this id after the
        // service has dropped the user.
        final String session = UserService.getInstance().getUser().getSessionId();
        // The user tab shows the center or the unlogged screen as a child fragment, so both tests
        // look in its child manager rather than the activity's.
        UserManagerFragment userTab = (UserManagerFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(UserManagerFragment.TAG);
        // The center child is looked up again on the next line; waiting for it first keeps that
        // lookup from returning null.
        waitFor(() -> userTab.getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG) != null);
        userTab.getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG).getView()
                .findViewById(R.id.tv_user_logout).performClick();
        // Logout goes through a confirmation dialog; pressing its positive button on the latest
        // shown dialog is what starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the server side to end the session before the local state is checked.
        waitFor(() -> !market.isLive("trader01", session));
        assertFalse(UserService.getInstance().isLogin());
        assertNotNull(userTab.getChildFragmentManager().findFragmentByTag(UserUnloginFragment.TAG));
    }

    @Test
    public void recreatedUserTabHoldsOneChild() throws Exception {
        ActivityController<MainActivity> main = startMain();
        waitFor(login(main.get(), "trader01", "111111")::isFinishing);
        main.pause().resume();
        // Recreating only after the center child exists puts that child into the state that is
        // carried over.
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(UserManagerFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(UserCenterFragment.TAG) != null);
        main.recreate();
        waitFor(() -> true);
        // Counts every child of the recreated tab. A child restored from saved state plus one
        // added again would give 2 and fail.
        assertEquals(1, main.get().getSupportFragmentManager().findFragmentByTag(UserManagerFragment.TAG)
                .getChildFragmentManager().getFragments().size());
    }
}
