/*
 * Drives the sale main screen under Robolectric against a market host. For each sale menu entry,
 * the tests fill in price and quantity, press submit and wait for the record list or a toast to
 * show the expected text. setUp points the espot app info at the host's trade URL and quote port
 * before any activity exists. start logs trader01 in and moves to the trade tab, and open then
 * moves between entries. Rows are compared as the adapter items' toString joined by newlines, so
 * the expected texts are fragments of that text, with two spaces between fields.
 */
package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.activity.SaleMainActivity;
import gnnt.MEBS.espot.m6.vo.AppInfo;
import gnnt.MEBS.gnntUtil.tools.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.MarketState;
import stub.SaleHandlers;
import stub.StubServer;

/** Each entry of the sale menu opens its function key's screen, working against the sale stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleFunctionTest {
    private StubServer server;
    /**
     * tearDown pauses, stops and destroys this controller. Every test calls start first, because
     * without it the controller is still null when tearDown runs.
     */
    private ActivityController<SaleMainActivity> controller;
    private View root;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        // MarketHost.start supplies both the trade base URL and the quote socket port used in the
        // app info below.
        server = MarketHost.start();
        AppInfo app = new AppInfo();
        app.setTradeUrl(server.base());
        app.setQuotationIP("127.0.0.1");
        app.setSocketPort(server.quotePort);
        app.setQuotationMarketId("1004");
        app.setTradeType("10");
        // This is the espot module's MemoryData, a different class from the sale module's
        // MemoryData in this package that the tests read later.
        gnnt.MEBS.espot.m6.MemoryData.getInstance().setAppInfo(app);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        MarketHost.stop(server);
    }

    /** The sale main screen of trader01 on its trade tab. */
    private void start() throws Exception {
        // The trader's session is opened on the host before the activity is built.
        MarketHost.login(server, "trader01");
        controller = Robolectric.buildActivity(SaleMainActivity.class).setup();
        root = controller.get().getWindow().getDecorView();
        // The loop polls for the buy entry, because the menu may not be in the view tree yet when
        // setup returns.
        MarketHost.waitFor(() -> root.findViewById(R.id.tm6_tv_sale_buy) != null);
        root.findViewById(R.id.rb_trade).performClick();
        // Idling the main looper lets the tab switch finish so that the menu entries can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back to the menu (from an open screen), then the menu entry. */
    private void open(int entry) {
        // A record list in the view tree means a function screen is open, so back returns to the
        // menu first; when there is no list, the entry is clicked directly.
        if (root.findViewById(R.id.sm6_lv_record) != null)
            controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * This needs an open function screen, because it reads the record list's adapter with no null
     * check.
     */
    private String rows() {
        ListView list = (ListView) root.findViewById(R.id.sm6_lv_record);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(list.getAdapter().getItem(i)).append('\n');
        return sb.toString();
    }

    private void waitFor(String text) throws Exception {
        // Polls for up to 10 seconds in 20 ms steps, idling the main looper each round so that
        // replies posted from other threads reach the list or the toast.
        long end = System.currentTimeMillis() + 10000;
        // A match is either a substring of the joined rows or exactly the latest toast, so one
        // call covers both list results and toast messages.
        while (!rows().contains(text) && !text.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no " + text + " in\n" + rows() + "toast " + ShadowToast.getTextOfLatestToast());
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the row holding the text and confirms the dialog. */
    private void pick(String text) {
        ListView list = (ListView) root.findViewById(R.id.sm6_lv_record);
        int i = 0;
        // Precondition: some row contains the text, which callers ensure by waiting for it first.
        while (!list.getAdapter().getItem(i).toString().contains(text))
            i++;
        // A click with a null view, using the index as both position and id, fires the list's item
        // listener, and the screens answer it with a confirm dialog.
        list.performItemClick(null, i, i);
        // The positive button of the newest alert confirms the action that the click asked about.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Both fields are set before the click so that the screen reads them. An empty string leaves a
     * field blank, as the placement and settlement steps need.
     */
    private void submit(String price, String quantity) {
        type(R.id.sm6_et_price, price);
        type(R.id.sm6_et_quantity, quantity);
        root.findViewById(R.id.sm6_btn_submit).performClick();
    }

    @Test
    public void everyFunctionKeyWorksAgainstTheServer() throws Exception {
        start();
        open(R.id.tm6_tv_sale_buy);
        submit("120", "5");
        // The row fields are price, quantity ordered, quantity filled and status, so the buy of 5
        // at 120 filled in full, while the sale of 10 at 150 below stays unfilled.
        waitFor("120.00  5  5  全部成交");
        open(R.id.tm6_tv_sale_sale);
        submit("150", "10");
        waitFor("150.00  10  0  未成交");

        open(R.id.tm6_tv_sale_withdrawal);
        waitFor("150.00");
        // Only the open sale order can be withdrawn, and picking it confirms the cancel.
        pick("150.00");
        waitFor("撤单成功");
        open(R.id.tm6_tv_sale_query);
        waitFor("150.00  10  0  已撤单");
        assertTrue(rows().contains("成交号") && rows().contains("螺纹钢  买  120.00  5"));
        open(R.id.tm6_tv_sale_stock);
        // 55 is the starting holding of 50, which the refusals test shows, plus the 5 bought
        // above.
        waitFor("11  螺纹钢  55  0");

        open(R.id.tm6_tv_sale_digest_trustee);
        // 295 is the 300 listed for commodity 11 at 120.00, as the listing test waits for, less
        // the 5 bought.
        waitFor("11  螺纹钢  120.00  295");
        assertTrue(rows().contains("12  热轧卷板  88.50  200"));
        open(R.id.tm6_tv_sale_digest_direct_sell);
        ((Spinner) root.findViewById(R.id.sm6_sp_commodity)).setSelection(1);
        waitFor("88.50  200");
        assertFalse(rows().contains("螺纹钢"));
        // The quantity typed before the pick is what the confirmed pick takes, so 200 drops to
        // 198.
        type(R.id.sm6_et_quantity, "2");
        pick("12");
        waitFor("88.50  198");

        open(R.id.tm6_tv_sale_business_trustee);
        submit("100", "10");
        waitFor("100.00  10  待审核");
        open(R.id.tm6_tv_sale_business_percent_placement);
        // Placement hides the price field, so the submit gives an empty price and only the
        // quantity 8.
        assertEquals(View.GONE, root.findViewById(R.id.sm6_et_price).getVisibility());
        submit("", "8");
        waitFor("螺纹钢    8  申购中");

        open(R.id.tm6_tv_sale_transfer_apply);
        type(R.id.sm6_et_in_user, "trader02");
        submit("110", "5");
        // Transferring 5 to trader02 brings the holding of commodity 11 from 55 to 50.
        waitFor("11  螺纹钢  50  0");
        open(R.id.tm6_tv_sale_transfer_record);
        waitFor("trader02  110.00  5  转让成功");
        open(R.id.tm6_tv_sale_settlement_apply);
        submit("", "3");
        // The settlement of 3 leaves 50 in the first quantity column and shows 3 in the second.
        waitFor("11  螺纹钢  50  3");
        open(R.id.tm6_tv_sale_settlement_record);
        waitFor("螺纹钢  3  待提货");
    }

    @Test
    public void refusals() throws Exception {
        start();
        // part returns the host's sale handlers, whose flag this test turns off and whose holdings
        // it reads directly.
        SaleHandlers sale = server.part(SaleHandlers.class);
        // With buyPendingOrder off, the handler refuses the buy of 5 at 100 with the message
        // waited for below.
        sale.buyPendingOrder = false;
        open(R.id.tm6_tv_sale_buy);
        submit("100", "5");
        waitFor("不支持买入挂牌，可摘数量不足");
        open(R.id.tm6_tv_sale_sale);
        submit("150", "");
        // An empty quantity is caught by the screen: the toast is read at once, with no wait for a
        // reply.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // 51 is one more than the holding of 50 checked at the end, so the sale is refused.
        submit("150", "51");
        waitFor("可卖数量不足");
        open(R.id.tm6_tv_sale_transfer_apply);
        type(R.id.sm6_et_in_user, "nobody");
        submit("110", "5");
        waitFor("对方交易员不存在");
        // The refused transfer to an unknown trader leaves the holding at 50.
        assertEquals(50, sale.holding("trader01", "11").qty);
    }

    @Test
    public void listingCounterAndReloadFlagRefreshTheScreen() throws Exception {
        start();
        open(R.id.tm6_tv_sale_digest_direct_sell);
        waitFor("120.00  300");
        // The counter is sampled before the host adds a listing, so the final assertion shows that
        // it grew.
        long counter = MemoryData.getInstance().getCounter();
        server.part(SaleHandlers.class).putCommodity("600005", "新茶", 0);
        Spinner spinner = (Spinner) root.findViewById(R.id.sm6_sp_commodity);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds for a third spinner entry, with no user action. A timeout
        // does not fail here; the assertions below report it.
        while (spinner.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Spinner entries read as the code, a space, then the name.
        assertEquals("600005 新茶", spinner.getAdapter().getItem(2).toString());
        assertTrue(MemoryData.getInstance().getCounter() > counter);
    }

    /** The system-time query of an open function screen notices a new trade day and reloads. */
    @Test
    public void newTradeDayReloadsTheSharedData() throws Exception {
        start();
        MarketState market = MarketState.of(server);
        // The trade day moves on before the stock screen opens, so that screen's system-time query
        // sees a day different from the loaded one.
        market.nextTradeDay();
        open(R.id.tm6_tv_sale_stock);
        // This passes once the sale MemoryData holds the host's new day and again has a commodity
        // map.
        MarketHost.waitFor(() -> market.tradeDay().equals(MemoryData.getInstance().getCurTradeDay())
                && MemoryData.getInstance().getCommodityMap() != null);
    }
}
