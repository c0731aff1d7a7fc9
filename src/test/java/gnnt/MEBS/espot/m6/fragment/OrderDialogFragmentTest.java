/*
 * Opens the order dialog on trader01's supply row 1001 while trader02 is logged in, reusing
 * HomeFragmentTest's show and rows. It then checks that the quantity field is kept between the
 * minimum order and the remaining amount, and that a confirmed pick-off trades on the stub and
 * reloads the list. setUp gives each test a fresh stub and dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static gnnt.MEBS.espot.m6.fragment.HomeFragmentTest.rows;
import static gnnt.MEBS.espot.m6.fragment.HomeFragmentTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDialogFragmentTest {
    private StubServer server;
    private HomeFragment home;
    /**
     * Root view of the OrderDialogFragment opened in setUp; all field lookups go through it.
     */
    private View dialog;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
        MarketHost.login(server, "trader02");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home = show(host, HomeFragment.getInstance(HomeFragment.TAG_HOME));
        waitFor(() -> rows(home).getCount() == 3);
        // 1001 is trader01's supply: trader02 may buy it; his own rows show no buttons
        View row = rows(home).getView(2, null, new FrameLayout(host));
        assertEquals(View.GONE, rows(home).getView(0, null, new FrameLayout(host)).findViewById(R.id.btn_item_order).getVisibility());
        row.findViewById(R.id.btn_item_order).performClick();
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("OrderDialogFragment") != null);
        dialog = home.getChildFragmentManager().findFragmentByTag("OrderDialogFragment").getView();
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /** True once a message dialog with the text has been shown (a reload's progress dialog may follow it). */
    private static boolean shown(String message) {
        // Scans every dialog shown so far rather than only the latest, and skips those that are
        // not alerts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        }
        return false;
    }

    private EditText number() {
        return (EditText) dialog.findViewById(R.id.edt_order_num);
    }

    @Test
    public void quantityStaysWithinMinimumAndRemaining() {
        // The field opens at the remaining 80.00, so a single increase is refused with the
        // too-many toast.
        assertEquals("80.00", number().getText().toString());
        dialog.findViewById(R.id.imgBtn_order_increase).performClick();
        assertEquals("采购数量不能大于剩余数量", ShadowToast.getTextOfLatestToast());
        number().setText("5");
        // From 5, reduce moves up to the minimum of 10.00, and a further reduce is refused.
        dialog.findViewById(R.id.imgBtn_order_reduce).performClick();
        assertEquals("10.00", number().getText().toString());
        dialog.findViewById(R.id.imgBtn_order_reduce).performClick();
        assertEquals("采购数量不能小于起订量", ShadowToast.getTextOfLatestToast());
        number().setText("12");
        dialog.findViewById(R.id.btn_order_do).performClick();
        // 12 lies between 10 and 80, yet submitting sets an error on the field.
        assertNotNull(number().getError());
    }

    @Test
    public void pickOffAfterConfirmTradesAndReloads() throws Exception {
        // 15 is accepted and leads to the confirm dialog.
        number().setText("15");
        dialog.findViewById(R.id.btn_order_do).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("确认摘牌"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown("摘牌成功"));
        // Traded reaches 35 after this 15, so 20 had been traded before; 35 traded plus 65 left
        // make 100, matching the 80 the field first offered.
        assertEquals(35, server.part(Orders.class).get("1001").traded, 0);
        assertEquals(1, server.part(Orders.class).trades().size());
        // the list reloads after the success: 1001 now has 65 left
        waitFor(() -> ((CommodityEntrustInfo) rows(home).getItem(2)).getTradeQuantity() == 35);
    }
}
