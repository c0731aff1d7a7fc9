/*
 * Tests the funds flow screen against a stub market server. A trade on the trader's entrust is
 * recorded before login, and the test checks that the trade shows up as today's movements. It then
 * switches to the history tab and filters by business type through a popup list. Rows are compared
 * on the first line of each adapter item's text.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FundsFlowActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /**
     * Finds the visible fragment's list, or null before any is visible; polled because the tab
     * switch changes the fragment.
     */
    private static ListView shown(FundsFlowActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return (ListView) f.getView().findViewById(R.id.lv_list);
        }
        return null;
    }

    @Test
    public void todaysTradeMovementsAndHistoryByBusiness() throws Exception {
        server = MarketHost.start();
        // Trades 10 at 3650 on entrust "1001" with D002, giving 10 × 3650 = 36500.00, the amount
        // of the first row checked below.
        server.part(Orders.class).trade("1001", "D002", 10, 3650, true);
        MarketHost.login(server, "trader01");
        FundsFlowActivity a = Robolectric.buildActivity(FundsFlowActivity.class).setup().get();
        waitFor(() -> shown(a) != null && shown(a).getCount() == 2);
        assertEquals("货款收入 36500.00", shown(a).getAdapter().getItem(0).toString().split("\n")[0]);
        assertEquals("履约保证金冻结 -5000", shown(a).getAdapter().getItem(1).toString().split("\n")[0]);

        a.findViewById(R.id.rdBtn_history).performClick();
        // The history tab holds three rows before filtering.
        waitFor(() -> shown(a).getCount() == 3);
        a.findViewById(R.id.tv_state).performClick();
        ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_state);
        names.measure(0, 0);
        names.layout(0, 0, 300, 2000); // the popup's rows, as a screen lays them out
        // Row index 2 of the popup selects the "出金" business; the label updates and the list
        // narrows to that one row.
        shadowOf(names).performItemClick(2);
        waitFor(() -> shown(a).getCount() == 1);
        assertEquals("出金", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("出金 -2000.00", shown(a).getAdapter().getItem(0).toString().split("\n")[0]);
    }
}
