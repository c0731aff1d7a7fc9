/*
 * Tests the entrust management screen against a stub market server, logged in as one trader. The
 * test drives the buy/sell radio buttons, the current/history tabs and the state filter popup.
 * After each switch it waits until the visible page's list shows the expected rows. It ends by
 * checking the intent that a row click starts for the detail screen.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntrustManageActivityTest {
    /**
     * Started inside the test itself, so tearDown is given whatever server the test created.
     */
    private StubServer server;

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /**
     * Returns the lv_list of the first visible fragment, or null while no fragment is visible yet;
     * callers poll it instead of holding a reference, because switching tabs or sides changes
     * which fragment is shown.
     */
    private static ListView shown(EntrustManageActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return (ListView) f.getView().findViewById(R.id.lv_list);
        }
        return null;
    }

    @Test
    public void ownEntrustsByTimeSideAndStateOpenTheirDetail() throws Exception {
        server = MarketHost.start();
        MarketHost.login(server, "trader01");
        EntrustManageActivity a = Robolectric.buildActivity(EntrustManageActivity.class).setup().get();
        // Switching to the sell side makes the sell-side fragment the one shown() finds.
        a.findViewById(R.id.rb_entrust_sell).performClick();
        // The null check comes first because no fragment may be visible right after setup.
        waitFor(() -> shown(a) != null && shown(a).getCount() == 1);
        // Renders row 0 through the adapter and expects its text to include "部分成交".
        assertTrue(((TextView) shown(a).getAdapter().getView(0, null, shown(a))).getText().toString().contains("部分成交"));

        // On the history tab the single row is matched through the adapter item's toString rather
        // than a rendered view.
        a.findViewById(R.id.rdBtn_history).performClick();
        waitFor(() -> shown(a).getCount() == 1 && shown(a).getAdapter().getItem(0).toString().contains("铝锭已售完"));
        // the state filter: entrusts no longer in force (none of this dealer's)
        a.findViewById(R.id.tv_state).performClick();
        // The filter opens as a popup window, so its list is reached through the application's
        // latest popup rather than the activity's views.
        ListView states = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_state);
        // Row index 4 of the state list; the chosen label is then copied into tv_state, as the
        // next assertion checks.
        shadowOf(states).performItemClick(4);
        waitFor(() -> shown(a).getCount() == 0);
        assertEquals("已失效", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());

        // Back on the current tab the list is awaited empty before the state popup is reopened.
        a.findViewById(R.id.rdBtn_current).performClick();
        waitFor(() -> shown(a).getCount() == 0);
        a.findViewById(R.id.tv_state).performClick();
        states = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_state);
        // Choosing row 0 of the state list brings the one current entrust back.
        shadowOf(states).performItemClick(0);
        waitFor(() -> shown(a).getCount() == 1);
        shadowOf(shown(a)).performItemClick(0);
        // The row click starts the detail screen; the recorded intent must carry entrustId "1001"
        // and the detail type, and the -1 default makes a missing type extra fail.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EntrustDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("entrustId"));
        assertEquals(EntrustDetailActivity.TYPE_ENTRUST_DETAIL, detail.getIntExtra("type", -1));
    }
}
