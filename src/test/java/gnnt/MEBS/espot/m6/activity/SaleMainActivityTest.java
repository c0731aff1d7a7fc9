/*
 * Drives SaleMainActivity under Robolectric against a local stub market. Each test logs a trader
 * into the stub, builds the activity through open, and then waits with QuoteHost.waitFor for
 * asynchronous replies to show up as visible fragments, dialogs or toasts. setUp points the shared
 * MemoryData AppInfo at the stub's trade URL and quote socket before any activity exists, and
 * tearDown destroys the activity before stopping the stub. Trade requests from outside the screen
 * go through the framework trade-management interface, which is fed the TradeVO objects that quote
 * builds.
 */
package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.SaleM6Fragment;
import gnnt.MEBS.espot.m6.service.UserService;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.MarketState;
import stub.Rep;
import stub.SaleHandlers;
import stub.StubServer;

/** The sale main screen: user check, sale style, tabs, the trade menu, quick trade from a quote. */
@RunWith(RobolectricTestRunner.class)
public class SaleMainActivityTest {
    /**
     * Stub market, started fresh in setUp and stopped in tearDown; its base URL and quote port
     * feed AppInfo.
     */
    private StubServer server;
    /**
     * Controller of the activity opened last; it stays null until open runs, which is why tearDown
     * checks it before tearing it down.
     */
    private ActivityController<SaleMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        server = MarketHost.start();
        AppInfo app = new AppInfo();
        app.setTradeUrl(server.base());
        app.setMarketName("发售市场");
        app.setQuotationIP("127.0.0.1");
        app.setSocketPort(server.quotePort);
        app.setQuotationMarketId("1004");
        app.setTradeType("10");
        MemoryData.getInstance().setAppInfo(app);
    }

    @After
    public void tearDown() {
        // Null when a test never opened the screen.
        if (controller != null)
            controller.pause().stop().destroy();
        MarketHost.stop(server);
    }

    /**
     * Logs the user in on the stub first, so the user check the activity makes after setup finds
     * that session; setup runs create, start and resume.
     */
    private SaleMainActivity open(String user) throws Exception {
        MarketHost.login(server, user);
        controller = Robolectric.buildActivity(SaleMainActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns null while no alert is showing, so waitFor keeps polling until a live dialog carries
     * the expected text; String.valueOf turns a null message into the text "null", never a match.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Null unless the tagged fragment is both added and visible, so a hidden tab counts as absent.
     */
    private static Fragment visible(SaleMainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible() ? f : null;
    }

    /**
     * Searches by type rather than by tag; returns the first SaleM6Fragment found, or null before
     * one is added.
     */
    private static SaleM6Fragment trade(SaleMainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SaleM6Fragment) return (SaleM6Fragment) f;
        return null;
    }

    /**
     * The framework's trade interface, reached through the Sale module's own MemoryData singleton,
     * not the espot one imported above.
     */
    private static I_TradeManagementInterface tradeInterface() {
        return gnnt.MEBS.Sale.m6.MemoryData.getInstance().getFrameworkInterface().getTradeManagementInterfaceDao();
    }

    /**
     * Builds a request for commodity 12 of market 1004 at 88.50; buyOrSell 1 is a buy and 2 a
     * sell, as the tests below show (1 is refused when buying is forbidden, 2 leads to a 卖出
     * button).
     */
    private static TradeVO quote(SaleMainActivity a, int buyOrSell) {
        TradeVO vo = new TradeVO();
        vo.activity = a;
        vo.setMarketId("1004");
        vo.setCommodityId("12");
        vo.setBuyOrSell(buyOrSell);
        vo.setDefaultPrice("88.50");
        return vo;
    }

    @Test
    public void opensWithTabsMenuAndBack() throws Exception {
        final SaleMainActivity a = open("trader01");
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        a.findViewById(R.id.rb_optional).performClick();
        QuoteHost.waitFor(() -> visible(a, "optional") != null);
        a.findViewById(R.id.rb_trade).performClick();
        QuoteHost.waitFor(() -> trade(a).isVisible());
        final SaleM6Fragment trade = trade(a);
        // With buying allowed the buy entry is shown; buyRefusedWhenTheSaleStyleForbidsIt checks
        // the GONE case.
        assertEquals(View.VISIBLE, trade.getView().findViewById(R.id.tm6_tv_sale_buy).getVisibility());

        trade.getView().findViewById(R.id.tm6_tv_sale_stock).performClick();
        // A header beginning with 代码 marks the stock page as loaded inside the trade fragment.
        QuoteHost.waitFor(() -> String.valueOf(((TextView) a.findViewById(R.id.sm6_tv_header)).getText()).startsWith("代码"));
        View keyboard = a.findViewById(R.id.keyBoard);
        // The keyboard is shown by hand so the first back press has something to hide.
        keyboard.setVisibility(View.VISIBLE);
        // The first back only hides the keyboard; the stock page stays as the single child
        // fragment.
        a.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(1, trade.getChildFragmentManager().getFragments().size());
        // The second back pops the stock page, and the activity must not finish since that back
        // had a page to close.
        a.onBackPressed();
        QuoteHost.waitFor(() -> trade.getChildFragmentManager().getFragments().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void failedUserCheckOrSaleStyleShowsDialogAndCloses() throws Exception {
        SaleMainActivity a = open("trader03");
        QuoteHost.waitFor(() -> "您没有发售交易权限".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteHost.waitFor(a::isFinishing);
        // The first screen is destroyed here because open overwrites controller, so tearDown would
        // only reach the second one.
        controller.pause().stop().destroy();

        // The stub now fails the sale style query with code -1, so trader01 passes the user check
        // but the parameter request fails.
        server.on(StubServer.SALE_TRADE, "sale_style_query", r -> Rep.fail(r.name, -1, "closed"));
        SaleMainActivity b = open("trader01");
        QuoteHost.waitFor(() -> "请求交易参数失败".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteHost.waitFor(b::isFinishing);
    }

    /** A trade request on a lost session reaches the framework's relogin, which closes the screen. */
    @Test
    public void lostSessionInTheTradeTabClosesTheScreen() throws Exception {
        final SaleMainActivity a = open("trader01");
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        // The session is closed on the stub only after the screen is up, so it is the later trade
        // request that finds it gone.
        MarketState.of(server).closeSession(UserService.getInstance().getUser().getSessionId());
        a.findViewById(R.id.rb_trade).performClick();
        QuoteHost.waitFor(() -> trade(a).isVisible());
        trade(a).getView().findViewById(R.id.tm6_tv_sale_stock).performClick();
        QuoteHost.waitFor(a::isFinishing);
    }

    @Test
    public void quickTradeAndGoToTradeFromAQuote() throws Exception {
        final SaleMainActivity a = open("trader01");
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        Fragment quick = tradeInterface().getQuickTradeViewByTradeVO(quote(a, 1));
        // The quick-trade fragment is shown by QuoteHost, and its views are found through the
        // returned window's decor view.
        final View page = QuoteHost.show(quick).getWindow().getDecorView();
        QuoteHost.waitFor(() -> page.findViewById(R.id.sm6_et_price) != null);
        assertEquals("88.50", ((EditText) page.findViewById(R.id.sm6_et_price)).getText().toString());
        // The spinner item reads as id, space, name, so its first field is the commodity id.
        assertEquals("12", ((Spinner) page.findViewById(R.id.sm6_sp_commodity)).getSelectedItem().toString().split(" ")[0]);
        ((EditText) page.findViewById(R.id.sm6_et_quantity)).setText("1");
        page.findViewById(R.id.sm6_btn_submit).performClick();
        // A one-unit order against the stub ends in the all-filled toast.
        QuoteHost.waitFor(() -> "委托已全部成交".equals(ShadowToast.getTextOfLatestToast()));

        // A sell request switches this screen to the trade tab with commodity 12 and a sell
        // button, and reports true.
        assertTrue(tradeInterface().gotoTradeViewByTradeVO(quote(a, 2)));
        QuoteHost.waitFor(() -> trade(a).isVisible() && a.findViewById(R.id.sm6_sp_commodity) != null);
        assertEquals("12 热轧卷板", ((Spinner) a.findViewById(R.id.sm6_sp_commodity)).getSelectedItem().toString());
        assertEquals("卖出", ((TextView) a.findViewById(R.id.sm6_btn_submit)).getText().toString());
    }

    /** A quoted commodity opened from the quote tab, bought quickly: the order page shows it and takes a tapped price. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the minute line measures its text
    public void quickBuyFromTheCommodityDetail() throws Exception {
        SaleMainActivity a = open("trader01");
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        CommodityVO vo = new CommodityVO();
        vo.setHqMarketId("1004");
        vo.setCommodityId("11");
        QuotationManager.getInstance().gotoCommodityQuote(a, vo);
        // gotoCommodityQuote only starts an activity; the test builds the detail screen from that
        // started intent itself.
        ActivityController<CommodityDetailActivity> detail = Robolectric.buildActivity(CommodityDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        CommodityDetailActivity d = detail.get();
        // Quick buy opens the order page inside the detail activity, so its views are found on d.
        d.findViewById(gnnt.MEBS.QuotationF.zhyh.R.id.btn_quick_buy).performClick();
        QuoteHost.waitFor(() -> d.findViewById(R.id.sm6_sp_commodity) != null);
        assertEquals("11 螺纹钢", ((Spinner) d.findViewById(R.id.sm6_sp_commodity)).getSelectedItem().toString());
        // setPriceForFlashBS fills the order page's price field, as a tapped price would.
        d.setPriceForFlashBS("3850.5");
        assertEquals("3850.5", ((EditText) d.findViewById(R.id.sm6_et_price)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void buyRefusedWhenTheSaleStyleForbidsIt() throws Exception {
        // Set before open, so the sale style the screen fetches at start already forbids buy
        // orders.
        server.part(SaleHandlers.class).buyPendingOrder = false;
        final SaleMainActivity a = open("trader01");
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        assertEquals(View.GONE, trade(a).getView().findViewById(R.id.tm6_tv_sale_buy).getVisibility());
        // A buy request yields no view and shows the refusal dialog instead, while a sell request
        // is still served.
        assertNull(tradeInterface().getQuickTradeViewByTradeVO(quote(a, 1)));
        assertEquals("不支持买入操作", dialogMessage());
        assertNotNull(tradeInterface().getQuickTradeViewByTradeVO(quote(a, 2)));
    }

    /** Tabs tapped before the user check has been answered do nothing; the quotation tab still opens afterwards. */
    @Test
    public void tabsTappedBeforeTheUserCheckIsAnswered() throws Exception {
        final SaleMainActivity a = open("trader01");
        // These taps come straight after setup, before the user check reply has been handled.
        a.findViewById(R.id.rb_trade).performClick();
        a.findViewById(R.id.rb_quotation).performClick();
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
        // trade(a) must exist by now or this line throws; it stays hidden because the earlier
        // trade tap was ignored.
        assertFalse(trade(a).isVisible());
    }

    /** The sale style arriving after the screen was stopped with its state saved. */
    @Test
    public void saleStyleArrivingAfterTheStateWasSaved() throws Exception {
        final SaleMainActivity a = open("trader01");
        // Saving state before stop means any fragment commit made while stopped comes after
        // onSaveInstanceState.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The sale style reply is awaited while the activity is stopped: the trade fragment is
        // added in that window.
        QuoteHost.waitFor(() -> trade(a) != null);
        // Restarting must still bring the quotation tab up.
        controller.start().resume();
        QuoteHost.waitFor(() -> visible(a, "quotation") != null);
    }
}
