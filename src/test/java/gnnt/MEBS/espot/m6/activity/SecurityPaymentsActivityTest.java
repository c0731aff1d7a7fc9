/*
 * Checks the security payments list for trader02 after the stub records two trades on entrust 1001
 * against dealer D002 that differ only in their last flag. The screen loads asynchronously, so the
 * test waits for the list adapter before reading it.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityPaymentsActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    @Test
    public void depositsOfTradesPaidAtOnce() throws Exception {
        server = MarketHost.start();
        Orders orders = server.part(Orders.class);
        orders.trade("1001", "D002", 10, 3650, true);
        orders.trade("1001", "D002", 10, 3650, false);
        MarketHost.login(server, "trader02");
        SecurityPaymentsActivity a = Robolectric.buildActivity(SecurityPaymentsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // Only one of the two seeded trades is listed, and the total reads 5000.
        assertEquals(1, list.getCount());
        assertEquals("保证金合计：5000", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        // The row's first line is the commodity name, 成交号, the stub's first trade id and 买; the
        // text after the newline is not checked.
        assertEquals("螺纹钢 成交号 " + orders.trades().get(0).id + " 买", list.getAdapter().getItem(0).toString().split("\n")[0]);
    }
}
