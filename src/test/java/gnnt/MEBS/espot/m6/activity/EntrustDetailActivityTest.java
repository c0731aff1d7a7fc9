/*
 * Tests EntrustDetailActivity against a StubServer: showing a public entrust and its dealer,
 * cancelling an entrust as trader01, opening the order dialog when MemoryData has no breed list,
 * and GnntImageLoader keeping apart two images that share a file name. setUp only starts the
 * server and loads system data, so tests that need a user log in themselves. open builds the
 * activity from getStartIntent with a type, an entrust id, a fixed "0" and a dealer id, and each
 * test waits for a view that appears only once the detail has loaded.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.DealerInfoDialogFragment;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntrustDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    private static EntrustDetailActivity open(int type, String id, String dealer) {
        return Robolectric.buildActivity(EntrustDetailActivity.class,
                EntrustDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), type, id, "0", dealer)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void publicEntrustShowsItsDetailAndDealer() throws Exception {
        EntrustDetailActivity a = open(EntrustDetailActivity.TYPE_COMMODITY_DETAIL, "1001", "D001");
        // The buy button appears only after the detail has loaded, so it serves as the signal to
        // read the page.
        waitFor(() -> a.findViewById(R.id.layout_buy_buy_can_bargain) != null);
        assertEquals("螺纹钢 HRB400 现货供应", text(a.getWindow().getDecorView(), R.id.tv_commodity_title));
        assertEquals("1/2", text(a.getWindow().getDecorView(), R.id.tv_page_display));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_commodity_picture).getVisibility());
        // two property groups, trade info and delivery info: a title and a list each
        assertEquals(8, ((android.view.ViewGroup) a.findViewById(R.id.ll_entrust_detail_content)).getChildCount() - 5);

        a.findViewById(R.id.layout_shopkeepers_info_buy_can_bargain).performClick();
        // The dealer dialog is added under a tag, and its view is read only once the fragment
        // exists.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("DealerInfoDialogFragment") != null);
        View dealer = ((DealerInfoDialogFragment) a.getSupportFragmentManager().findFragmentByTag("DealerInfoDialogFragment")).getView();
        // The dealer's texts are checked only after the progress bar is hidden.
        waitFor(() -> dealer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("张三", text(dealer, R.id.tv_dealer_trade_name));
        assertEquals("天津市滨海新区", text(dealer, R.id.tv_dealer_address));
    }

    @Test
    public void ownEntrustIsCancelled() throws Exception {
        // Logging in as trader01 lets the entrust detail offer the cancel action for entrust 1001.
        MarketHost.login(server, "trader01");
        EntrustDetailActivity a = open(EntrustDetailActivity.TYPE_ENTRUST_DETAIL, "1001", "D001");
        waitFor(() -> a.findViewById(R.id.layout_cancle_entrust) != null);
        a.findViewById(R.id.layout_cancle_entrust).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "撤销委托成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The server's record of entrust 1001 is now cancelled, not just the screen.
        assertEquals(Orders.CANCELLED, server.part(Orders.class).get("1001").state);

        // Opening the entrust again loads it from the server, which now names trader01 as the one
        // who cancelled it.
        EntrustDetailActivity again = open(EntrustDetailActivity.TYPE_ENTRUST_DETAIL, "1001", "D001");
        waitFor(() -> again.findViewById(R.id.tv_entrust_detail_cancle_person) != null);
        assertEquals("trader01", text(again.getWindow().getDecorView(), R.id.tv_entrust_detail_cancle_person));
    }

    @Test
    public void buyOpensTheOrderDialogWithoutTheBreedList() throws Exception {
        MarketHost.login(server, "trader02");
        // Clearing the breed list shows that the buy path opens the order dialog without it.
        MemoryData.getInstance().setBreedList(null);
        EntrustDetailActivity a = open(EntrustDetailActivity.TYPE_COMMODITY_DETAIL, "1001", "D001");
        waitFor(() -> a.findViewById(R.id.layout_buy_buy_can_bargain) != null);
        a.findViewById(R.id.layout_buy_buy_can_bargain).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("OrderDialogFragment") != null);
    }

    /**
     * NATIVE graphics mode lets Bitmap really encode PNG bytes and decode their width, which the
     * size checks depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOfTheSameNameInTwoFoldersStayApart() throws Exception {
        // a/1.png is 4 px wide, b/1.png is 6 px wide
        HttpServer pics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both images are named 1.png, so they differ only by folder and by width, 4 px or 6 px,
        // and a mix-up between them shows up in the widths.
        for (int size : new int[]{4, 6}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Each handler captures its own stream from its pass of the loop, so each path serves
            // its own image.
            pics.createContext(size == 4 ? "/a/1.png" : "/b/1.png", ex -> {
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                ex.close();
            });
        }
        pics.start();
        String base = "http://127.0.0.1:" + pics.getAddress().getPort();
        // The loader is initialised against the Robolectric application before any image is
        // displayed.
        GnntImageLoader.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            ImageView a = new ImageView(RuntimeEnvironment.getApplication());
            ImageView b = new ImageView(RuntimeEnvironment.getApplication());
            GnntImageLoader.getInstance().displayImage(a, base + "/a/1.png");
            // The second image is requested only after the first is shown, so the first one is
            // already loaded when b/1.png is asked for.
            waitFor(() -> a.getDrawable() instanceof BitmapDrawable);
            GnntImageLoader.getInstance().displayImage(b, base + "/b/1.png");
            waitFor(() -> b.getDrawable() instanceof BitmapDrawable);
            assertEquals(4, ((BitmapDrawable) a.getDrawable()).getBitmap().getWidth());
            assertEquals(6, ((BitmapDrawable) b.getDrawable()).getBitmap().getWidth());
        } finally {
            // Destroys the loader and stops the picture server even when an assertion fails, so
            // later tests do not inherit either.
            GnntImageLoader.destroy();
            pics.stop(0);
        }
    }
}
