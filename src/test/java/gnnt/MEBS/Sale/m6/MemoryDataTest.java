/*
 * Checks that the sale module's MemoryData can load commodities a second time from a buffer file
 * on disk. A first init with a session opened on the StubServer loads the commodities and must
 * leave a commodity file in the market's folder. After the singleton is destroyed, a second init
 * with a fixed session number of 1 in place of the opened one is expected to succeed, with
 * commodity names and statuses read back from that file.
 */
package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.MarketState;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemoryDataTest {

    /**
     * Builds trader01 of market 1004 with the given session and points the trade URL at the
     * server's sale path before handing both to MemoryData.init, with null as its third argument.
     */
    private static void init(StubServer server, long session) {
        TraderVO trader = new TraderVO();
        trader.setTraderId("trader01");
        trader.setSessionID(session);
        trader.setMarketId("1004");
        IssueURLVO url = new IssueURLVO();
        url.setTradeURL(server.base() + StubServer.SALE_TRADE);
        MemoryData.getInstance().init(trader, url, null);
    }

    /** Loaded commodities are buffered in the market's folder and read back when the server can't answer. */
    @Test
    public void commoditiesComeFromTheBufferWhenTheServerFails() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.start(0);
        try {
            init(server, MarketState.of(server).openSession("trader01"));
            assertTrue(MemoryData.getInstance().initCommodityData(true));
            // The buffer path is external storage, then saleM6Buffer, then the market id, then
            // commodity, so the market id 1004 set in init picks the folder.
            assertTrue(new File(Path.getExternalStorageDirectory(), "saleM6Buffer/1004/commodity").isFile());
            // The instance is dropped so that the second init and load start from a new singleton.
            MemoryData.destroyInstance();
            init(server, 1);
            assertTrue(MemoryData.getInstance().initCommodityData(true));
            assertEquals("热轧卷板", MemoryData.getInstance().getCommodityMap().get("12").getCommodityName());
            assertEquals(2, MemoryData.getInstance().getCommodityMap().get("21").getStatus());
        } finally {
            // Cleanup sits in finally so that the singleton and the server port are released even
            // when an assertion fails.
            MemoryData.destroyInstance();
            server.stop();
        }
    }
}
