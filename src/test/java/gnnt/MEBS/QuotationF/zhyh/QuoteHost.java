package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.quote.QuoteServer;

/** Test host of the quotation pages: the quotation stand-in and the start info the sale screen gives. */
public final class QuoteHost {
    private QuoteHost() {
    }

    /** Starts the stand-in and initialises QuotationManager with one issue market "1004" pointing at it. */
    public static QuoteServer start() throws Exception {
        gnnt.MEBS.gnntUtil.tools.Path.init(org.robolectric.RuntimeEnvironment.getApplication());
        QuoteServer server = QuoteServer.start(0);
        QuotationStartInfoVO vo = new QuotationStartInfoVO();
        vo.setIp("127.0.0.1");
        vo.setSocketPort(server.port());
        vo.setHttpPort(8123);
        vo.setTradeTypes(new int[]{1});
        vo.setSingleMarket(true);
        vo.setUserID("trader01");
        List<QuotationStartInfoVO.FrameMarketInfo> list = new ArrayList<>();
        list.add(market("1004", "现货市场"));
        vo.setMarketList(list);
        QuotationManager.getInstance().init(null, vo);
        return server;
    }

    public static QuotationStartInfoVO.FrameMarketInfo market(String hqMarketID, String name) {
        QuotationStartInfoVO.FrameMarketInfo info = new QuotationStartInfoVO.FrameMarketInfo();
        info.marketID = 1004;
        info.hqMarketID = hqMarketID;
        info.marketName = name;
        info.tradeType = 10;
        return info;
    }

    public static void stop(QuoteServer server) throws Exception {
        QuotationManager.getInstance().destory();
        server.stop();
    }

    /** Shows a fragment in a plain fragment activity, as the sale screen's tabs do. */
    public static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Idles the main looper until done, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
