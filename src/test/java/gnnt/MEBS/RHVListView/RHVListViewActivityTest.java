/*
 * Builds RHVListViewActivity and starts a refresh on its list. The test sleeps past the refresh
 * time without letting the main thread run, then checks the rows have not changed. It then waits
 * for the update to arrive and destroys the activity.
 */
package gnnt.MEBS.RHVListView;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RHVListViewActivityTest {

    @Test
    public void refreshedRowsReachTheListOnlyOnTheUiThread() throws Exception {
        ActivityController<RHVListViewActivity> c = Robolectric.buildActivity(RHVListViewActivity.class).setup();
        RHVListView list = c.get().rHVListViewLL.getRHVListView();
        // The list adapter wraps the rows adapter for the header views, so the count is read from
        // the wrapped adapter.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Passing true asks for a refresh rather than more rows.
        c.get().onRefreshOrMore(list, true);
        // the refresh takes 3 s; the UI thread has not run since, so the list still shows the 20 rows
        Thread.sleep(4000);
        assertEquals(20, rows.getCount());
        // Once waitFor lets the update through, the list shows the refreshed single row.
        waitFor(() -> rows.getCount() == 1);
        // Destroys the activity so it does not stay alive after the test.
        c.destroy();
    }
}
