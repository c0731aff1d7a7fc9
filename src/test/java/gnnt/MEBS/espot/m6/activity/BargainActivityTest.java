/*
 * Exercises BargainActivity for entrust 1001 as trader02 and checks which bargain requests reach
 * the server's Orders part. setUp starts the server, logs in and opens the screen, then waits
 * until the quantity field holds 80.00, so each test starts from a form filled by the loaded data.
 * One test submits a valid bargain and reads it back from Orders; the others submit invalid input
 * and confirm that nothing was stored.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BargainActivityTest {
    private StubServer server;
    private BargainActivity a;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
        MarketHost.login(server, "trader02");
        a = Robolectric.buildActivity(BargainActivity.class,
                BargainActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1001")).setup().get();
        // The quantity field is filled only once the entrust data arrives, so waiting for it keeps
        // the tests from racing the load.
        waitFor(() -> "80.00".equals(edit(R.id.edt_bargain_num).getText().toString()));
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    private EditText edit(int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void bargainIsStoredForTheEntrust() throws Exception {
        assertEquals("W01-天津港一号库", ((TextView) a.findViewById(R.id.tv_bargain_warehouse)).getText().toString());
        edit(R.id.edt_bargain_price).setText("3700");
        a.findViewById(R.id.btn_bargain_do).performClick();
        // A price of 3700 is refused with an error on the price field, and no request is sent.
        assertNotNull(edit(R.id.edt_bargain_price).getError());
        // More than one second passes before the next click, which the second submission needs in
        // order to go through.
        Thread.sleep(1100);
        edit(R.id.edt_bargain_price).setText("3600");
        edit(R.id.edt_bargain_num).setText("50");
        a.findViewById(R.id.btn_bargain_do).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提交议价申请操作成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The stored bargain carries the order id, price and quantity typed on screen, plus the
        // warehouse W01 shown on screen and the dealer D002.
        Orders.Bargain b = server.part(Orders.class).bargains().get(0);
        assertEquals("1001", b.orderId);
        assertEquals("3600", b.price);
        assertEquals("50", b.quantity);
        assertEquals("W01", b.warId);
        assertEquals("D002", b.dealerId);
    }

    @Test
    public void deadlineDateMustBeAfterTheTradeDay() throws Exception {
        String tradeDay = MemoryData.getInstance().getSystemInfo().getTradeDay();
        // Choosing the date option makes the deadline date part of the validation.
        a.findViewById(R.id.rb_bargain_date).performClick();
        ((TextView) a.findViewById(R.id.tv_bargain_date)).setText(tradeDay);
        a.findViewById(R.id.btn_bargain_do).performClick();
        // The toast shows the trade day with its dashes removed, so a yyyy-MM-dd trade day appears
        // as yyyyMMdd.
        assertEquals("日期必须晚于" + tradeDay.replace("-", ""), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.part(Orders.class).bargains().size());
    }

    @Test
    public void bareDotBuyerBondIsRefused() {
        // A lone dot is not a number, so the buyer bond field gets a format error and no bargain
        // is stored.
        edit(R.id.edt_bargain_buyer_bond).setText(".");
        a.findViewById(R.id.btn_bargain_do).performClick();
        assertEquals("格式错误", String.valueOf(edit(R.id.edt_bargain_buyer_bond).getError()));
        assertEquals(0, server.part(Orders.class).bargains().size());
    }
}
