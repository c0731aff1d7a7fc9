/*
 * Starts QuotationManager through QuoteHost and waits for the commodity property table to fill. It
 * then types a query into CommoditySearchActivity, adds the single hit to favourites and opens it.
 * Once the search box is cleared, the list must show the opened commodity first, from the search
 * history.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO.CommodityProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.quote.QuoteServer;

/** Search by pinyin initials, add to favourites, the opened commodity joins the history. */
@RunWith(RobolectricTestRunner.class)
public class CommoditySearchActivityTest {
    /**
     * Kept so tearDown can stop the server that setUp started.
     */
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
    public void searchAddAndHistory() throws Exception {
        final QuotationConnectionService service = QuotationConnectionService.getInstance();
        // Searching before all four properties have arrived would match fewer commodities.
        QuoteHost.waitFor(() -> service.getCommodityPropertyTable().size() == 4);
        CommoditySearchActivity activity = Robolectric.buildActivity(CommoditySearchActivity.class,
                CommoditySearchActivity.getStartIntent(RuntimeEnvironment.getApplication(), 7)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_search);
        ((EditText) activity.findViewById(R.id.et_search)).setText("djt");
        // Idles so that the adapter reflects the new text before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Exactly one commodity, "21", matches the query "djt".
        assertEquals("21", ((CommodityProperty) list.getAdapter().getItem(0)).commodityID);

        list.getChildAt(0).findViewById(R.id.imgBtn_commodity_search_add).performClick();
        assertEquals(activity.getString(R.string.hq_my_commodity_add_success), ShadowToast.getTextOfLatestToast());
        // The add must also be saved to shared preferences, not only reported in a toast.
        assertTrue(new SharedPreferenceUtils(activity).isMyCommodity("1004", "21"));

        // Opening a result starts the detail screen and records the commodity in the search
        // history.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(CommodityDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        // With an empty query the list shows the history, and the commodity just opened is its
        // first entry.
        assertEquals("21", ((CommodityProperty) list.getAdapter().getItem(0)).commodityID);
    }
}
