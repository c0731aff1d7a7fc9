/*
 * Drives CommodityDetailActivity against a local StubServer. start() points QuotationManager at
 * the server's quote socket and HTTP ports and passes a Framework whose quick-trade hooks record
 * into the static trades and prices lists. open() builds the activity from the same intent bundle
 * the detail screen is opened with. The tests read private fields by reflection to wait on loaded
 * data and to tap chart levels, and they step the back stack. tearDown calls stop(), which relies
 * on the server that start() set, so each test calls start() first.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.detailtable.BaseDrawDetailTable;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.MinLineView;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.gnntUtil.tools.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;
import stub.quote.QuoteServer;
import stub.quote.QuoteState;

/** The detail screen opened as the quote list does: the minute line and the quick-trade price. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommodityDetailActivityTest {
    /**
     * Static so that stop(), which BillDetailFragmentTest also calls, reaches the server started
     * by start().
     */
    private static StubServer server;
    /** Quick-trade requests the framework received, and prices handed to the open view. */
    static final List<TradeVO> trades = new ArrayList<>();
    /**
     * Both lists are static so the nested Framework and QuickTrade can fill them. The Framework
     * constructor clears them, so each start() begins with both empty.
     */
    static final List<String> prices = new ArrayList<>();

    /** Starts the stand-ins (quotation TCP + history over HTTP) and initialises QuotationManager. */
    public static QuoteServer start() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        // Started on port 0, and the real ports are read back from the server below rather than
        // fixed.
        server = StubServer.start(0);
        QuotationStartInfoVO vo = new QuotationStartInfoVO();
        vo.setIp("127.0.0.1");
        // Quotes come over the socket port and history over HTTP, and the one StubServer answers
        // both.
        vo.setSocketPort(server.quotePort);
        vo.setHttpPort(server.port());
        vo.setTradeTypes(new int[]{1});
        vo.setUserID("trader01");
        List<QuotationStartInfoVO.FrameMarketInfo> list = new ArrayList<>();
        // QuoteHost.market gives hqMarketID "1004" and marketID 1004, which matches the "1004"
        // that open() passes to getIntentBundle.
        list.add(QuoteHost.market("1004", "现货市场"));
        vo.setMarketList(list);
        // Unlike QuoteHost.start, a Framework is passed here, so quick-trade requests reach
        // getQuickTradeViewByTradeVO.
        QuotationManager.getInstance().init(new Framework(), vo);
        // Returns the quote part of the server so a test can inspect its QuoteState.
        return server.part(QuoteServer.class);
    }

    /** Opens the detail of commodity 1004/11 the way QuotationManager.gotoCommodityQuote does. */
    public static CommodityDetailActivity open(E_KLineOrMin kOrMin) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        // The first argument, -100, is the value minuteLineAndQuickTradePrice expects
        // getJumpToDetailPage to hold once the screen is left. Commodity "11" of market "1004" is
        // the one the tests look up in QuoteState.
        intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, "1004", "11", kOrMin, null, true));
        // setup() runs create, start and resume, so the fragments are attached before the caller
        // looks them up.
        return Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
    }

    public static void stop() {
        QuotationManager.getInstance().destory();
        server.stop();
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next test gets a fresh QuotationManager and a fresh
        // server.
        stop();
    }

    @Test
    public void minuteLineAndQuickTradePrice() throws Exception {
        QuoteServer quote = start();
        final CommodityDetailActivity activity = open(E_KLineOrMin.MINLINE);
        // The minute-line page is the first fragment because open() was given MINLINE.
        final MinLineFragment page = (MinLineFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Field field = MinLineFragment.class.getDeclaredField("mCommodityData");
        field.setAccessible(true);
        // The test reads the fragment's own private data object, so the wait below sees each field
        // as soon as the fragment fills it from a reply.
        final MinLineCommodityData data = (MinLineCommodityData) field.get(page);
        // Quote, minute line and ticks are each null until their reply is processed, so all three
        // are awaited.
        QuoteHost.waitFor(() -> data.quote != null && data.minLineList != null && data.billDataList != null);

        // one entry per minute since the session opened at 00:00, the last one holding the day's volume
        QuoteState.Commodity c = quote.state.find("1004", "11");
        // Worked example: if now is 09:30 on the session day, minutes is 570 and the list should
        // hold 571 entries. One entry either way is allowed, in case a minute boundary passes
        // while the page loads.
        long minutes = (quote.state.now() - quote.state.day) / 60000;
        assertTrue(Math.abs(data.minLineList.size() - (minutes + 1)) <= 1);
        // The last minute's cumulative volume must match the quote's total within a delta of 40
        // times the commodity's base volume.
        assertEquals(data.quote.totalAmount, data.minLineList.lastElement().totalAmount, c.baseVolume * 40);
        assertTrue(data.billDataList.size() >= 20); // a new tick may land while the page loads

        // a buy/sell level tapped on the chart is the quick-trade price
        activity.findViewById(R.id.btn_quick_buy).performClick();
        // Runs the pending main-looper work so the click has taken full effect before trades is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, trades.size());
        assertEquals("1004", trades.get(0).getMarketId());
        // The quick buy's default price is the first sell level's price. The double cast fixes the
        // text format, so 3520 becomes "3520.0".
        assertEquals(String.valueOf((double) data.quote.bsList.get(0).sellPrice), trades.get(0).getDefaultPrice());
        // The chart is the first child of fl_minline. Its private detail table gives the on-screen
        // rectangle and price of each buy/sell level.
        MinLineView chart = (MinLineView) ((ViewGroup) activity.findViewById(R.id.fl_minline)).getChildAt(0);
        Field tableField = MinLineView.class.getDeclaredField("mDrawDetailTable");
        tableField.setAccessible(true);
        BaseDrawDetailTable table = (BaseDrawDetailTable) tableField.get(chart);
        Rect level = table.getEveryBSRect(0);
        // A DOWN and then an UP at the centre of level 0, 10 ms apart, make a tap on that level.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, level.exactCenterX(), level.exactCenterY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, level.exactCenterX(), level.exactCenterY(), 0));
        // The tapped level's price reaches the open QuickTrade through setTradePrice.
        assertEquals(table.getEveryBSPrice(0), prices.get(0));

        // back closes the quick-trade view first, then leaves and ends the favourites' jump state
        QuotationManager.getInstance().setJumpToDetailPage(7);
        activity.onBackPressed();
        // The first back press only closes the quick-trade view, so the jump page keeps 7.
        assertEquals(7, QuotationManager.getInstance().getJumpToDetailPage());
        activity.onBackPressed();
        // The second back press leaves the screen, which resets the jump page to -100 and the jump
        // market id to null.
        assertEquals(-100, QuotationManager.getInstance().getJumpToDetailPage());
        assertNull(QuotationManager.getInstance().getJumpMarketId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshAfterRecreate() throws Exception {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class);
        intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, "1004", "11", E_KLineOrMin.MINLINE, null, true));
        ActivityController<CommodityDetailActivity> controller = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
        // recreate() destroys the activity and rebuilds it from saved state. The test passes if
        // the refresh click on the rebuilt instance does not throw.
        controller.recreate();
        controller.get().findViewById(R.id.imgBtn_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sale screen's side: quick trade views that take a price. */
    static class Framework implements I_FrameworkInterface, I_TradeManagementInterface {
        Framework() {
            // Clearing here means each start() begins with nothing recorded.
            trades.clear();
            prices.clear();
        }

        public Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO) {
            // Records each request and returns a new QuickTrade, which receives the prices that
            // later taps hand to the open view.
            trades.add(tradeVO);
            return new QuickTrade();
        }

        public boolean gotoTradeViewByTradeVO(TradeVO tradeVO) {
            return false;
        }

        public void displayReLoginDialog(int retcode, String message) {
        }

        public void destroy() {
        }

        public I_QuotationInterface getQuotationInterfaceDao() {
            return QuotationManager.getInstance();
        }

        public I_TradeManagementInterface getTradeManagementInterfaceDao() {
            // The same object also serves as the trade management side.
            return this;
        }

        public String getF10Url() {
            return "";
        }

        public TradeKeyBoard getTradeKeyboard() {
            return null;
        }
    }

    /**
     * Public and static with an implicit no-argument constructor, as Android requires for a
     * fragment it may re-instantiate.
     */
    public static class QuickTrade extends Fragment implements I_Fragment {
        public boolean onBackPressed() {
            return false;
        }

        public void setTradePrice(String price) {
            prices.add(price);
        }
    }
}
