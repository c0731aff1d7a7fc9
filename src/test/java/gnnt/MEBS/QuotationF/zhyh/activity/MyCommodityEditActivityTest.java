/*
 * Saves three favourites of market "1004" to shared preferences and waits for the property table.
 * It then opens MyCommodityEditActivity for group 1 and checks the row order after a handle drag
 * and a delete. The saved order is read back from preferences after a back key, which is the step
 * that writes the edit.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.CustomDragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.quote.QuoteServer;

/** Editing favourites: drag a row by its handle, delete one, the order is saved on back. */
@RunWith(RobolectricTestRunner.class)
public class MyCommodityEditActivityTest {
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

    /**
     * Sends one touch event with the current uptime as both its down time and its event time. The
     * coordinates are relative to v, which here is the list.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void dragDeleteAndSave() throws Exception {
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(RuntimeEnvironment.getApplication());
        // Added in the order 21, 11, 12, which is the row order the list starts with.
        prefs.addMyCommodity(1, "1004", "21");
        prefs.addMyCommodity(1, "1004", "11");
        prefs.addMyCommodity(1, "1004", "12");
        final QuotationConnectionService service = QuotationConnectionService.getInstance();
        // The rows are built from the property table, so the test waits until all four entries
        // have loaded.
        QuoteHost.waitFor(() -> service.getCommodityPropertyTable().size() == 4);
        MyCommodityEditActivity activity = Robolectric.buildActivity(MyCommodityEditActivity.class,
                MyCommodityEditActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // Idles so the list has laid out its rows, since getChildCount and getChildAt count only
        // laid-out rows.
        shadowOf(Looper.getMainLooper()).idle();
        CustomDragListView list = (CustomDragListView) activity.findViewById(R.id.dragLv_edit);
        // All three saved favourites have a row.
        assertEquals(3, list.getChildCount());

        // drag the third row by its handle onto the first
        View third = list.getChildAt(2), first = list.getChildAt(0);
        // x is half the handle's width in from the list's left edge, so the press lands on the
        // handle.
        float x = third.findViewById(R.id.drag_handle).getWidth() / 2f;
        // The press goes on the middle of the third row, then moves to the middle of the first and
        // is released there, so the order becomes 12, 21, 11.
        touch(list, MotionEvent.ACTION_DOWN, x, third.getTop() + third.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, first.getTop() + first.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, x, first.getTop() + first.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_edit_code)).getText().toString());

        // Deletes the second row, "21", which leaves 12 and 11.
        list.getChildAt(1).findViewById(R.id.imgBtn_edit_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key saves the edited order, so preferences are read only after it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The expected saved order after the drag and the delete is 12 followed by 11.
        assertEquals("[12, 11]", prefs.getMyCommodityVOList().get(0).marketList.get(0).commodityIdList.toString());
    }
}
