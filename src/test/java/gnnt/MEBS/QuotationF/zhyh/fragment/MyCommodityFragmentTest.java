/*
 * Saves two favourites in shared preferences, shows the favourites fragment against a local quote
 * server, and waits until both rows have names and live prices. It then checks that the service's
 * favourites map carries the server's values and that the edit button opens the edit screen. It
 * also checks that a row click starts the detail screen and records the target page and commodity
 * in QuotationManager. The favourites must be saved before the fragment is created so that it
 * loads them.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.MyCommodityEditActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.TableListView.TableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.quote.QuoteServer;

/** The favourites page: saved commodities with live quotes from the stand-in, edit and detail. */
@RunWith(RobolectricTestRunner.class)
public class MyCommodityFragmentTest {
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
    public void showsSavedFavouritesWithQuotes() throws Exception {
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication());
        // Commodity 21 is saved before 11, and the rows below keep that order: 21 at row 0 and 11
        // at row 1.
        prefs.addMyCommodity(1, "1004", "21");
        prefs.addMyCommodity(1, "1004", "11");
        MyCommodityFragment fragment = (MyCommodityFragment) QuotationManager.getInstance().getMyCommodityView();
        FragmentActivity activity = QuoteHost.show(fragment);
        final TableListView list = ((MyCommodityView) fragment.getView().findViewById(R.id.myCommodityView)).getQuotationListView();
        final MyCommodityAdapter adapter = (MyCommodityAdapter) list.getAdapter();
        final QuotationConnectionService service = QuotationConnectionService.getInstance();
        // Waits until a quote has arrived as well as the names: a current price above 0 shows the
        // service has put live data into its favourites map.
        QuoteHost.waitFor(() -> adapter.getCount() == 2 && "电解铜".equals(adapter.getNameText(0))
                && service.getMyCommodityMap().get(new CommodityInfo("1004", "11")).curPrice > 0);
        assertEquals("11", adapter.getIdText(1));
        // The yesterday balance is compared with a delta of 0, so the value must reach the map
        // unchanged from the server state.
        assertEquals(server.state.find("1004", "11").yesterBalance,
                service.getMyCommodityMap().get(new CommodityInfo("1004", "11")).yesterBalancePrice, 0);

        fragment.getView().findViewById(R.id.tv_mycommodity_edit).performClick();
        assertEquals(MyCommodityEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clicks the second row, commodity 11, which is then checked as the jump target.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(CommodityDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The detail page number 7 is recorded by QuotationManager as it stands.
        assertEquals(7, QuotationManager.getInstance().getJumpToDetailPage());
        assertTrue("11".equals(QuotationManager.getInstance().getJumpCommodityId()));
    }
}
