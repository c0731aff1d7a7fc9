/*
 * Fixture that starts the market host, logs a trader in and opens BankInterfaceActivity on a
 * chosen fund function key. The constructor waits until the first top-level fragment holds a child
 * page. page finds a child page by class. click and answer press views and alert buttons. waitFor
 * polls with the main looper idled each round so that server replies get delivered. Each test's
 * stop call tears down the bank module and the host.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.BankHandlers;
import stub.StubServer;

/** A logged-in trader with the app's bank screen open on a function key. */
final class BankHost {
    final StubServer server;
    final FragmentActivity activity;
    final BankHandlers.Account account;

    BankHost(String trader, E_M6FundsFunctionKey key) throws Exception {
        // DialogUtil keeps its dialog in a static field, so it is cleared before a new activity is
        // built.
        DialogUtil.mDialog = null;
        server = MarketHost.start();
        MarketHost.login(server, trader);
        // The host's record for this trader; tests read its funds, password and cards to see what
        // requests changed.
        account = server.part(BankHandlers.class).account(trader);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInterfaceActivity.class);
        // The function key picks the page the activity opens on.
        intent.putExtra(BankInterfaceActivity.PAGE_TAG, key);
        activity = Robolectric.buildActivity(BankInterfaceActivity.class, intent).setup().get();
        // Pages are children of the first top-level fragment, so both fragment managers must be
        // non-empty before page is used.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && !activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().isEmpty());
    }

    void stop() {
        new M6FundsManagement().destory();
        MarketHost.stop(server);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> type) {
        // Searches the child fragments of every top-level fragment and returns the first instance
        // of the class. If none matches, it fails with the class's simple name.
        for (Fragment work : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : work.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static void click(View v) {
        // Resets ClickSpace.sClickSpaceStart before every click, as answer does before its button
        // press.
        ClickSpace.sClickSpaceStart = 0;
        v.performClick();
    }

    /** The alert (not a progress one) showing last, or null. */
    static AlertDialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog to the oldest. ProgressDialog extends AlertDialog, so
        // it has to be excluded by an explicit check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) return (AlertDialog) d;
        }
        return null;
    }

    /** Waits for an alert to show, closes it with the given button, returns its message. */
    static String answer(int button) throws InterruptedException {
        waitFor(() -> showing() != null);
        AlertDialog d = showing();
        // The message is read before the button is pressed; String.valueOf turns a null message
        // into the text null.
        String message = String.valueOf(shadowOf(d).getMessage());
        ClickSpace.sClickSpaceStart = 0;
        d.getButton(button).performClick();
        // Idling after the press lets the button's handler run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Idles before each check, so a condition met by idling passes without a sleep. The loop
        // fails after 10 seconds and sleeps 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
