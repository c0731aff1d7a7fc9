/*
 * Runs the multi-quote fragment against a local quote server. The first test waits for four rows,
 * sorts by tapping the first column header, and opens the detail screen from a row. The other two
 * tests add a second market to the start info before the fragment is created. They check that a
 * saved market-sort setting reorders the market tabs, and that switching trade type checks and
 * remembers the new market's tab. setUp and tearDown start and stop one server per test.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MultiQuoteView;
import gnnt.MEBS.TableListView.TableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.quote.QuoteServer;

/** The quote list against the stand-in: rows and names, sort by a column header, a row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class MultiQuoteFragmentTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        server = QuoteHost.start();
    }

    @After
    public void tearDown() throws Exception {
        QuoteHost.stop(server);
    }

    @Test
    public void listsSortsAndOpensDetail() throws Exception {
        MultiQuoteFragment fragment = (MultiQuoteFragment) QuotationManager.getInstance().getQuoteView();
        FragmentActivity activity = QuoteHost.show(fragment);
        MultiQuoteView view = (MultiQuoteView) fragment.getView().findViewById(R.id.multiQuoteView);
        final TableListView list = view.getQuotationListView();
        final MultiQuoteAdapter adapter = (MultiQuoteAdapter) list.getAdapter();
        // Both the row count and the first row's name must match, so the wait ends only after
        // names have been filled in and not just after rows exist.
        QuoteHost.waitFor(() -> adapter.getCount() == 4 && "螺纹钢".equals(adapter.getNameText(0)));
        assertEquals("11", adapter.getIdText(0));

        // the first column is the current price: a tap sorts by it, highest first
        view.getTitleView().getColumnTextView(0).performClick();
        // In this data, after a descending sort by current price, 21 comes first and 22 second.
        QuoteHost.waitFor(() -> "21".equals(adapter.getIdText(0)));
        // The header's trailing arrow marks the descending direction of the sort.
        assertTrue(view.getTitleView().getColumnTextView(0).getText().toString().endsWith("↓"));
        assertEquals("22", adapter.getIdText(1));

        // Clicks the first row, which after the sort is commodity 21.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CommodityDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marketSortSettingReordersTheMarketTabs() throws Exception {
        // The market must be in the start info's list before the fragment is created, so that the
        // tabs are built with it.
        QuotationStartInfoVO.FrameMarketInfo second = QuoteHost.market("1005", "第二市场");
        // Trade type 1 puts the new market under the same type as the existing 1004 market, as the
        // sort setting below shows.
        second.tradeType = 1;
        QuotationManager.getInstance().getQuotationStartInfo().getMarketList().add(second);
        MultiQuoteFragment fragment = (MultiQuoteFragment) QuotationManager.getInstance().getQuoteView();
        FragmentActivity activity = QuoteHost.show(fragment);
        MarketRadioGroup tabs = (MarketRadioGroup) fragment.getView().findViewById(R.id.rg_multiquote_market);
        // With no sort setting saved, the original market stays in the first tab.
        assertEquals("现货市场", ((RadioButton) tabs.getChildAt(0)).getText().toString());

        QuotationSettingVO setting = QuotationManager.getInstance().getQuotationSettings(activity);
        // For trade type 1, the saved order lists 1005 before 1004.
        setting.setMarketSort("[{\"tradeType\":\"1\",\"selectedMarketList\":[\"1005\",\"1004\"]}]");
        // The same tabs view is read afterwards, so saving the setting reorders the existing tabs
        // in place without recreating the fragment.
        QuotationManager.getInstance().setQuotationSettingVO(activity, setting);
        assertEquals("第二市场", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("现货市场", ((RadioButton) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void switchingTradeTypeChecksTheNewMarketTab() throws Exception {
        QuotationStartInfoVO.FrameMarketInfo quoted = QuoteHost.market("1005", "挂牌市场");
        // Trade type 3 has only this market, so its tab list holds just 1005.
        quoted.tradeType = 3;
        QuotationManager.getInstance().getQuotationStartInfo().getMarketList().add(quoted);
        // Two trade types give the mode group two buttons, and the one at index 1 is type 3.
        QuotationManager.getInstance().getQuotationStartInfo().setTradeTypes(new int[]{1, 3});
        MultiQuoteFragment fragment = (MultiQuoteFragment) QuotationManager.getInstance().getQuoteView();
        FragmentActivity activity = QuoteHost.show(fragment);
        MarketTypeRadioGroup types = (MarketTypeRadioGroup) fragment.getView().findViewById(R.id.rg_multiquote_mode);
        MarketRadioGroup tabs = (MarketRadioGroup) fragment.getView().findViewById(R.id.rg_multiquote_market);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

        // the quote type has its own market, again in the first tab, which shows checked
        types.getChildAt(1).performClick();
        // Each tab carries its FrameMarketInfo as a tag, which is how the tab's market id is read.
        assertEquals("1005", ((QuotationStartInfoVO.FrameMarketInfo) tabs.getChildAt(0).getTag()).hqMarketID);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        // The checked market is also saved to shared preferences, so it is recorded beyond the
        // view itself.
        assertEquals("1005", new SharedPreferenceUtils(activity).getLastCheckedMarketId());
    }
}
