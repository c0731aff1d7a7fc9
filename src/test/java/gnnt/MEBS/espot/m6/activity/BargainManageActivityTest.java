/*
 * Tests BargainManageActivity answering a bargain that dealer D002 placed on entrust 1001. setUp
 * seeds that bargain into the server's Orders, logs in as trader01, opens the received tab and
 * waits for a one-row list. list finds the list in whichever fragment is visible, and row builds
 * the first row from its adapter so its buttons can be clicked. Agreeing turns the bargain into a
 * trade and moves it to history; refusing records the reason and creates no trade.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.RefuseBargainDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BargainManageActivityTest {
    private StubServer server;
    private Orders orders;
    private BargainManageActivity a;
    /**
     * The seeded bargain object; the tests read its number, state and reply after the server has
     * acted on it.
     */
    private Orders.Bargain bargain;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
        orders = server.part(Orders.class);
        bargain = new Orders.Bargain();
        bargain.orderId = "1001";
        bargain.dealerId = "D002";
        bargain.price = "3600";
        bargain.quantity = "20";
        // Stored before login, so the first load of the received tab already finds it.
        orders.bargain(bargain);
        MarketHost.login(server, "trader01");
        a = Robolectric.buildActivity(BargainManageActivity.class).setup().get();
        a.findViewById(R.id.rdBtn_receive_bargain).performClick();
        waitFor(() -> list() != null && list().getCount() == 1);
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /**
     * Returns the list of the first visible fragment, which is the tab being shown, or null before
     * any fragment is visible; the setUp wait allows for that null.
     */
    private ListView list() {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return (ListView) f.getView().findViewById(R.id.lv_list);
        }
        return null;
    }

    private View row() {
        // Builds row 0 from the adapter with no view to recycle, so each call gives a fresh view
        // bound to the current first item.
        return list().getAdapter().getView(0, null, list());
    }

    @Test
    public void agreedBargainBecomesATrade() throws Exception {
        // The all tab shows the same single bargain, and the test then returns to the received tab
        // before agreeing.
        a.findViewById(R.id.rdBtn_all_bargain).performClick();
        waitFor(() -> list().getCount() == 1);
        a.findViewById(R.id.rdBtn_receive_bargain).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row().findViewById(R.id.btn_agree).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && list().getCount() == 0);
        // The bargain number was not set in setUp, so the value here is the one filled in when the
        // bargain was stored.
        assertEquals("同意议价成功，议价号：" + bargain.no,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Orders.AGREED, bargain.state);
        Orders.Trade t = orders.trades().get(0);
        assertEquals("D002", t.buyerId);
        // The trade takes the bargain's quantity of 20 and price of 3600, with the bargaining
        // dealer D002 as buyer.
        assertEquals(20.0, t.quantity, 0);
        assertEquals(3600.0, t.price, 0);
        // the list already loaded is queried again when shown
        a.findViewById(R.id.rdBtn_all_bargain).performClick();
        waitFor(() -> list().getCount() == 0);
        a.findViewById(R.id.rdBtn_history).performClick();
        // In history, the answered bargain's row hides its agree and refuse controls.
        waitFor(() -> list().getCount() == 1 && row().findViewById(R.id.ll_operate).getVisibility() == View.GONE);
    }

    @Test
    public void refusedBargainKeepsTheReason() throws Exception {
        row().findViewById(R.id.btn_refuse).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The refuse dialog is a child fragment of the received tab, which is found under the tag
        // current_receive_bargain.
        Fragment host = a.getSupportFragmentManager().findFragmentByTag("current_receive_bargain");
        RefuseBargainDialogFragment dialog = (RefuseBargainDialogFragment) host.getChildFragmentManager()
                .findFragmentByTag(RefuseBargainDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.et_message)).setText("价格太低");
        dialog.getView().findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ("拒绝议价成功，议价号：" + bargain.no)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The list is checked only after the success dialog has been closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getCount() == 0);
        assertEquals(Orders.REFUSED, bargain.state);
        assertEquals("价格太低", bargain.reply);
        // Refusing leaves no trade behind, unlike agreeing.
        assertEquals(0, orders.trades().size());
    }
}
