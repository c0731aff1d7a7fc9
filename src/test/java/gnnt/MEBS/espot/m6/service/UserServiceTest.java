/*
 * Robolectric tests of how UserService reacts to changes made on the server side while the
 * background watch threads run. Each test starts logged in as trader01 through the @Before method.
 * fireTimer then interrupts the matching watch thread so its next round happens without waiting.
 * One test closes the session and expects a logout, an explanatory dialog and the unlogged child
 * in the user tab. The other moves the market to a new trade day and expects getTradeDay to
 * follow.
 */
package gnnt.MEBS.espot.m6.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import gnnt.MEBS.espot.m6.AppRun;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.fragment.UserManagerFragment;
import gnnt.MEBS.espot.m6.fragment.UserUnloginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest extends AppRun {
    private ActivityController<MainActivity> mMain;

    @Before
    public void loggedIn() throws Exception {
        mMain = startMain();
        waitFor(login(mMain.get(), "trader01", "111111")::isFinishing);
        mMain.pause().resume();
    }

    /** Lets the watch thread of that class run its next round now (wakes its sleep). */
    private static void fireTimer(String threadClass) {
        // Goes through every live thread and matches by simple class name only, so all threads of
        // that name are interrupted. If none is running, nothing happens.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals(threadClass)) t.interrupt();
        }
    }

    @Test
    public void failedCheckUserLogsOutAndSaysWhy() throws Exception {
        // The session is closed on the server first, so the next login check finds it invalid.
        market.closeSession(UserService.getInstance().getUser().getSessionId());
        fireTimer("CheckUserLoginThread");
        // Waits for both the logout and the dialog, because the message is read right after.
        waitFor(() -> !UserService.getInstance().isLogin() && dialogMessage() != null);
        assertEquals("您的登录已失效，请重新登录", dialogMessage());
        UserManagerFragment userTab = (UserManagerFragment) mMain.get().getSupportFragmentManager()
                .findFragmentByTag(UserManagerFragment.TAG);
        assertNotNull(userTab.getChildFragmentManager().findFragmentByTag(UserUnloginFragment.TAG));
    }

    @Test
    public void newTradeDayIsNoticed() throws Exception {
        // Taken before advancing, so the last assertion can prove the value actually changed.
        String before = UserService.getInstance().getTradeDay();
        market.nextTradeDay();
        fireTimer("SysTimeQueryThread");
        waitFor(() -> market.tradeDay().equals(UserService.getInstance().getTradeDay()));
        assertFalse(before.equals(UserService.getInstance().getTradeDay()));
    }
}
