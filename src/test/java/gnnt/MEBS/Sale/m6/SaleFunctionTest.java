package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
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

/** Each sale function key's screen, as SaleM6Manager hands it out, against the sale stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SaleFunctionTest {
    private StubServer server;
    private SaleM6Manager manager;
    private ActivityController<FragmentActivity> controller;
    private View root;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        TraderVO trader = new TraderVO();
        trader.setTraderId("trader01");
        trader.setSessionID(MarketState.of(server).openSession("trader01"));
        trader.setMarketId("1004");
        IssueURLVO url = new IssueURLVO();
        url.setTradeURL(server.base() + StubServer.SALE_TRADE);
        url.setDeliveryURL(server.base() + StubServer.SALE_DELIVERY);
        url.setSubscribeURL(server.base() + StubServer.SALE_SUBSCRIBE);
        manager = new SaleM6Manager();
        manager.init(trader, url, null);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        root = controller.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        manager.destroy();
        server.stop();
    }

    private void open(android.support.v4.app.Fragment fragment) {
        controller.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private String rows() {
        ListView list = (ListView) root.findViewById(R.id.sm6_lv_record);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(list.getAdapter().getItem(i)).append('\n');
        return sb.toString();
    }

    private void waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
        while (!list.getAdapter().getItem(i).toString().contains(text))
            i++;
        list.performItemClick(null, i, i);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void submit(String price, String quantity) {
        type(R.id.sm6_et_price, price);
        type(R.id.sm6_et_quantity, quantity);
        root.findViewById(R.id.sm6_btn_submit).performClick();
    }

    @Test
    public void everyFunctionKeyWorksAgainstTheServer() throws Exception {
        assertTrue(manager.getSaleStyle(server.base() + StubServer.SALE_TRADE).isSupportBuyPendingOrder());
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Buy));
        submit("120", "5");
        waitFor("120.00  5  5  全部成交");
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Sell));
        submit("150", "10");
        waitFor("150.00  10  0  未成交");

        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_WithDrawOrder));
        waitFor("150.00");
        pick("150.00");
        waitFor("撤单成功");
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Query));
        waitFor("150.00  10  0  已撤单");
        assertTrue(rows().contains("成交号") && rows().contains("白茶饼  买  120.00  5"));
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Inventory));
        waitFor("600001  白茶饼  55  0");

        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_AllCommodity));
        waitFor("600001  白茶饼  120.00  295");
        assertTrue(rows().contains("600002  紫砂壶  88.50  200"));
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_SelectedCommodity));
        ((Spinner) root.findViewById(R.id.sm6_sp_commodity)).setSelection(1);
        waitFor("88.50  200");
        assertFalse(rows().contains("600001"));
        type(R.id.sm6_et_quantity, "2");
        pick("600002");
        waitFor("88.50  198");

        open(manager.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_Trust));
        submit("100", "10");
        waitFor("100.00  10  待审核");
        open(manager.gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey.Business_RatioPlacement));
        assertEquals(View.GONE, root.findViewById(R.id.sm6_et_price).getVisibility());
        submit("", "8");
        waitFor("白茶饼    8  申购中");

        open(manager.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_TransferApply));
        type(R.id.sm6_et_in_user, "trader02");
        submit("110", "5");
        waitFor("600001  白茶饼  50  0");
        open(manager.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_TransferRecord));
        waitFor("trader02  110.00  5  转让成功");
        open(manager.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryApply));
        submit("", "3");
        waitFor("600001  白茶饼  50  3");
        open(manager.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_DeliveryRecord));
        waitFor("白茶饼  3  待提货");
    }

    @Test
    public void refusals() throws Exception {
        SaleHandlers sale = server.part(SaleHandlers.class);
        sale.buyPendingOrder = false;
        assertFalse(manager.getSaleStyle(server.base() + StubServer.SALE_TRADE).isSupportBuyPendingOrder());
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Buy));
        submit("100", "5");
        waitFor("不支持买入挂牌，可摘数量不足");
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_Sell));
        submit("150", "");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        submit("150", "51");
        waitFor("可卖数量不足");
        open(manager.gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey.DeliveryBusiness_TransferApply));
        type(R.id.sm6_et_in_user, "nobody");
        submit("110", "5");
        waitFor("对方交易员不存在");
        assertEquals(50, sale.holding("trader01", "600001").qty);
    }

    @Test
    public void listingCounterAndReloadFlagRefreshTheScreen() throws Exception {
        manager.getSaleStyle(server.base() + StubServer.SALE_TRADE);
        open(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.PickBill_SelectedCommodity));
        waitFor("120.00  300");
        long counter = MemoryData.getInstance().getCounter();
        server.part(SaleHandlers.class).putCommodity("600005", "新茶", 0);
        Spinner spinner = (Spinner) root.findViewById(R.id.sm6_sp_commodity);
        long end = System.currentTimeMillis() + 10000;
        while (spinner.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("600005 新茶", spinner.getAdapter().getItem(2).toString());
        assertTrue(MemoryData.getInstance().getCounter() > counter);
    }
}
