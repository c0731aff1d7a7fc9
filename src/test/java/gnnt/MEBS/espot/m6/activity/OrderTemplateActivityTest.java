/*
 * Tests the template list screen in three list types against a stub server with a logged-in
 * trader. Each test opens the screen, waits until the list has rows and clicks one. Depending on
 * the type, the click either returns the chosen template id as the screen's result or starts the
 * publish screen in a mode that matches the template.
 */
package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.tools.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTemplateActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        server = MarketHost.start();
        MarketHost.login(server, "trader01");
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /**
     * Template rows arrive asynchronously, so the list is awaited non-empty before any test
     * inspects it.
     */
    private static OrderTemplateActivity open(int type) throws InterruptedException {
        OrderTemplateActivity a = Robolectric.buildActivity(OrderTemplateActivity.class,
                OrderTemplateActivity.getStartIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_template);
        MarketHost.waitFor(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void choosingReturnsTheTemplateId() throws Exception {
        // Opened with the publish mode the list has five rows; row 1 is the first template after
        // the own-templates group row, and choosing it sets RESULT_OK with template id "T3".
        OrderTemplateActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH);
        ListView list = (ListView) a.findViewById(R.id.lv_template);
        // My templates come first under their group row, then the system ones.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("T3", shadowOf(a).getResultIntent().getStringExtra("templateId"));
    }

    @Test
    public void systemTemplateOpensReadOnly() throws Exception {
        // Type 1 lists two rows; clicking row 0 starts the publish screen in system-template mode
        // for "T1", and the 0 default makes a missing startFrom extra fail.
        OrderTemplateActivity a = open(1);
        ListView list = (ListView) a.findViewById(R.id.lv_template);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE, next.getIntExtra("startFrom", 0));
        assertEquals("T1", next.getStringExtra("templateId"));
    }

    @Test
    public void mineOpensTheEditor() throws Exception {
        // Type 2 lists one row, and clicking it opens the publish screen in edit-template mode.
        OrderTemplateActivity a = open(2);
        ListView list = (ListView) a.findViewById(R.id.lv_template);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, next.getIntExtra("startFrom", 0));
    }
}
