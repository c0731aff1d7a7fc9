/*
 * Shows the market rank fragment from QuotationManager in a host activity connected to a local
 * quote server. The test waits for the expandable list to fill, then checks the group count and
 * the sign prefix of each rise rate in the first group. Finally it checks that clicking a row
 * starts the commodity detail activity. setUp starts the server before each test and tearDown
 * stops that same server.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.quote.QuoteServer;

/** Market rank: nine groups from the stand-in, signed rise rates, a row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketRankFragmentTest {
    private QuoteServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so tearDown can stop the same instance.
        server = QuoteHost.start();
    }

    @After
    public void tearDown() throws Exception {
        QuoteHost.stop(server);
    }

    @Test
    public void ranksInNineGroups() throws Exception {
        MarketRankFragment fragment = (MarketRankFragment) QuotationManager.getInstance().getMarketSortView();
        FragmentActivity activity = QuoteHost.show(fragment);
        final ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.list_market_rank);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 8 is the ninth and last group; the wait ends once it holds 4 rows.
        QuoteHost.waitFor(() -> adapter.getChildrenCount(8) == 4);
        assertEquals(9, adapter.getGroupCount());
        for (int i = 0; i < 4; i++) {
            View row = adapter.getChildView(0, i, false, null, list);
            String value = ((TextView) row.findViewById(R.id.tv_market_rank_value)).getText().toString();
            // Strips the "%" so that, for example, "+1.25%" parses to 1.25; parseDouble accepts
            // the leading "+" and "-".
            double rate = Double.parseDouble(value.replace("%", ""));
            // a rise is shown with "+", a fall with its minus sign
            assertEquals(value, rate > 0, value.startsWith("+"));
        }
        // Flat position 1 is the item right after the header at position 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each check sees
        // the start caused by the click just made.
        assertEquals(CommodityDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
