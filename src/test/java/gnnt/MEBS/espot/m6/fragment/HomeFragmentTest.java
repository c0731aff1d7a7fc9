/*
 * Exercises HomeFragment lists against the stub market with no logged-in screen around them. Each
 * test hosts the fragment in a plain FragmentActivity with show, reads rows through the adapter
 * under the pull-to-refresh header, and waits for the asynchronous loads. Paging is driven by
 * calling the fragment's pull-up listener directly. Screens the fragment starts for a result are
 * built with follow and their results are returned with answer, so search and sift choices reach
 * the fragment as they do in the app. OrderDialogFragmentTest reuses the static helpers show and
 * rows.
 */
package gnnt.MEBS.espot.m6.fragment;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SearchStoreActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import gnnt.MEBS.espot.m6.adapter.CommodityListAdapter;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO.CommodityEntrustInfo;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;
    /**
     * Host of the fragment under test; follow and answer read its started-for-result queue.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    static HomeFragment show(FragmentActivity host, HomeFragment f) {
        // commitNow adds the fragment at once, so its view exists when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    static CommodityListAdapter rows(HomeFragment f) {
        // PullToRefreshListView wraps the adapter in a HeaderViewListAdapter; unwrapping gives the
        // CommodityListAdapter, whose count excludes header and footer.
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_commodity)).getRefreshableView();
        return (CommodityListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Entrust number of row i, used to check both order and content.
     */
    static String no(HomeFragment f, int i) {
        return ((CommodityEntrustInfo) rows(f).getItem(i)).getEntrustNo();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(HomeFragment f) throws Exception {
        // The listener is a private field, so it is read by reflection and called directly instead
        // of simulating a drag; null is passed for the view, so this relies on the listener not
        // using it.
        Field field = HomeFragment.class.getDeclaredField("onRefreshListener");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(f)).onPullUpToRefresh(null);
    }

    /** Starts the screen the fragment asked for, as the intent says. */
    private <T extends Activity> T follow(Class<T> type) {
        // peek leaves the request queued so answer can take it afterwards, so follow must run
        // before answer for the same request.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the fragment that asked for it. */
    private void answer(Activity done) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // receiveResult delivers the finished screen's code and data to host, which hands them on
        // to the requesting fragment.
        shadowOf(host).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void listPagesSortsAndShowsTheEnd() throws Exception {
        // Ten extra supply orders at prices 100 to 109 join the rows the stub already has.
        for (int i = 0; i < 10; i++) {
            Orders.Order o = new Orders.Order();
            o.dealerId = "D002";
            o.commodityName = "铝锭";
            o.title = "铝锭" + i;
            o.unit = "吨";
            o.buySell = 2;
            o.price = 100 + i;
            o.quantity = 10;
            o.time = "2026-11-0" + i;
            server.part(Orders.class).add(o);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment f = show(host, HomeFragment.getInstance(HomeFragment.TAG_HOME));
        // The first page holds 10 rows, with 1003 at the top.
        waitFor(() -> rows(f).getCount() == 10);
        assertEquals("1003", no(f, 0));
        pullUp(f);
        // Pulling up loads the rest: the 10 seeded orders plus the 3 the stub already had give 13,
        // and the set size of 13 below shows no row came twice across pages.
        waitFor(() -> rows(f).getCount() == 13);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 13; i++) seen.add(no(f, i));
        assertEquals(13, seen.size());
        assertTrue(!seen.contains("1004"));
        pullUp(f);
        // A further pull finds nothing more, shows the toast and leaves 13 rows.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows(f).getCount());

        // One tap on the price sort brings price 100, the lowest seeded price, to the top; a
        // second tap brings 1003 back to the top.
        f.getView().findViewById(R.id.ll_price_sort).performClick();
        waitFor(() -> ((CommodityEntrustInfo) rows(f).getItem(0)).getPrice() == 100);
        f.getView().findViewById(R.id.ll_price_sort).performClick();
        waitFor(() -> "1003".equals(no(f, 0)));
    }

    @Test
    public void searchKeysFilterTheListAndAreKept() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The supply tab starts with 2 rows from the stub.
        HomeFragment f = show(host, HomeFragment.getInstance(HomeFragment.TAG_SUPPLY));
        waitFor(() -> rows(f).getCount() == 2);
        f.getView().findViewById(R.id.tv_search).performClick();
        SearchCommodityActivity search = follow(SearchCommodityActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("铜");
        // Search finishes its screen with the key, and answer feeds it back, leaving only 1003 for
        // 铜.
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(search.isFinishing());
        answer(search);
        waitFor(() -> rows(f).getCount() == 1 && "1003".equals(no(f, 0)));

        f.getView().findViewById(R.id.tv_search).performClick();
        search = follow(SearchCommodityActivity.class);
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        // History keeps 2 keys, with the newest, 铜, first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("铜", history.getAdapter().getItem(0));
        // populateItems lays out the rows so getChildAt returns a view; the first row's delete
        // button leaves the history empty.
        shadowOf(history).populateItems();
        history.getChildAt(0).findViewById(R.id.btn_history_delete).performClick();
        assertEquals(0, history.getAdapter().getCount());

        SearchStoreActivity store = Robolectric.buildActivity(SearchStoreActivity.class,
                SearchStoreActivity.getSearchStoreIntent(host, "")).setup().get();
        ((EditText) store.findViewById(R.id.et_search)).setText("华东");
        store.findViewById(R.id.btn_search).performClick();
        // The store search returns its key in the result intent under searchKey, and the test
        // passes it to a fresh list for S02 itself.
        String key = shadowOf(store).getResultIntent().getStringExtra("searchKey");
        HomeFragment storeList = HomeFragment.getInstance("S02", key);
        FragmentActivity storeHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(storeHost, storeList);
        waitFor(() -> rows(storeList).getCount() == 1 && "1003".equals(no(storeList, 0)));
        // A new store search screen shows 华东 at the top of its history, so the key outlived the
        // first screen.
        store = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
        assertEquals("华东", ((ListView) store.findViewById(R.id.lv_store_search_history)).getAdapter().getItem(0));

        // No rows for S03 and 华南 leaves the empty text; its top drawable (index 1) must have
        // bounds as wide as its intrinsic width.
        HomeFragment none = show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), HomeFragment.getInstance("S03", "华南"));
        TextView empty = (TextView) none.getView().findViewById(R.id.tv_empty);
        waitFor(() -> "暂无数据".equals(empty.getText().toString()));
        Drawable icon = empty.getCompoundDrawables()[1];
        assertEquals(icon.getIntrinsicWidth(), icon.getBounds().width());
    }

    @Test
    public void siftNarrowsTheList() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment f = show(host, HomeFragment.getInstance(HomeFragment.TAG_HOME));
        waitFor(() -> rows(f).getCount() == 3);
        f.getView().findViewById(R.id.ll_sift).performClick();
        SiftCommodityActivity sift = follow(SiftCommodityActivity.class);
        sift.findViewById(R.id.tv_sift_breed).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("钢材", ((TextView) sift.findViewById(R.id.tv_sift_breed)).getText().toString());
        ((EditText) sift.findViewById(R.id.edt_sift_lowest_price)).setText("3800");
        sift.findViewById(R.id.btn_sift_ok).performClick();
        answer(sift);
        waitFor(() -> rows(f).getCount() == 1 && "1002".equals(no(f, 0)));
    }
}
