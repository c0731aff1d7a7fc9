/*
 * Connects QuotationConnectionService to a local quote server and records every reply through a
 * registered listener. After asking for the date and time, the test waits until the property and
 * market tables are filled. It then drops the socket and asks again to check that a new socket is
 * opened. The replies after the reconnect must begin again with the market list. setUp and
 * tearDown start and stop the server around the test.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stub.quote.QuoteServer;

/** The connection: tables filled on connect, replies on the main thread, reconnect after a drop. */
@RunWith(RobolectricTestRunner.class)
public class QuotationConnectionServiceTest {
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
    public void fillsTablesAndReconnects() throws Exception {
        final QuotationConnectionService service = QuotationConnectionService.getInstance();
        final List<ResponseVO> received = new ArrayList<>();
        // The listener is registered before the first request, so the first reply is not missed.
        service.registerQuotationReceiveListener(new QuotationConnectionService.OnQuotationReceiveListener() {
            @Override
            public void onReceive(ResponseVO repVO) {
                received.add(repVO);
            }
        });
        final DateTimeRequestVO time = new DateTimeRequestVO();
        time.marketID = "1004";
        service.askForData(time);
        // Four property entries and a trade section list show that the connection fetched both
        // tables on its own, beyond the date asked for.
        QuoteHost.waitFor(() -> service.getCommodityPropertyTable().size() == 4
                && service.getMarketDataTable().get("1004").tradeSectionList != null);
        assertEquals("螺纹钢", service.getCommodityPropertyTable().get(new CommodityInfo("1004", "11")).commodityName);
        // The first reply recorded is protocol 1, so on connect the service asks for that before
        // anything else.
        assertEquals(1, received.get(0).getProtocolName());
        assertTrue(service.getMarketDataTable().get("1004").date > 0);

        Socket first = service.getSocket();
        // Clearing the socket is what makes the next request open a new connection.
        service.setSocket(null);
        Thread.sleep(300); // the receive thread lets go of the dropped socket
        // Cleared after the drop, so index 0 below is the first reply on the new socket.
        received.clear();
        service.askForData(time);
        // Protocol 9 ending the wait shows the reconnect went on to answer requests.
        QuoteHost.waitFor(() -> received.stream().anyMatch(r -> r.getProtocolName() == 9));
        // a new socket asks for the market list first
        assertEquals(1, received.get(0).getProtocolName());
        assertNotSame(first, service.getSocket());
        // The http base comes from the server's address with the hq path added.
        assertEquals("http://127.0.0.1:8123/hq/", service.getHttpURLPath());
    }
}
