package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;

import gnnt.MEBS.gnntUtil.tools.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.BankHandlers;
import stub.MarketState;
import stub.StubServer;

/** The host side of the bank module in tests: a logged-in trader, the module opened on a function key. */
final class BankHost {
    final StubServer server;
    final FragmentActivity activity;
    final BankHandlers.Account account;
    long invalid;

    BankHost(String trader, E_M6FundsFunctionKey key) throws Exception {
        // The app does this on its welcome screen; the log needs it.
        Path.init(RuntimeEnvironment.getApplication());
        DialogUtil.mDialog = null;
        server = StubServer.start(0);
        account = server.part(BankHandlers.class).account(trader);
        String sid = String.valueOf(MarketState.of(server).openSession(trader));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.content + 1);
        activity.setContentView(root);
        M6FundsManagement management = new M6FundsManagement();
        management.init(trader, sid, server.base() + StubServer.BANK, (status, msg) -> invalid = status);
        activity.getSupportFragmentManager().beginTransaction()
                .add(root.getId(), management.gotoMainViewByFunctionKey(key)).commitNow();
    }

    void stop() {
        new M6FundsManagement().destory();
        server.stop();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> type) {
        for (Fragment work : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : work.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static void click(View v) {
        ClickSpace.sClickSpaceStart = 0;
        v.performClick();
    }

    /** The alert (not a progress one) showing last, or null. */
    static AlertDialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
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
        String message = String.valueOf(shadowOf(d).getMessage());
        ClickSpace.sClickSpaceStart = 0;
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
