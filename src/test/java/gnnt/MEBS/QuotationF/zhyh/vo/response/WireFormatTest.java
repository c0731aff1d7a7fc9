/*
 * Talks to a local quote server over a raw socket with no service in between. Each request writes
 * itself through RequestVO.sendRequest, and each reply is parsed by ResponseVO.getResponseVO from
 * the protocol byte that starts it. ask pairs one request with one reply, so replies must be read
 * in the order the requests were sent. The tests compare the parsed fields with the server's
 * state: markets, properties, sections, date, quote, favourites, sorted window and rank groups.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.HeartRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MarketRankRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.SortNewRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import stub.quote.QuoteServer;
import stub.quote.QuoteState;

/** Each request as RequestVO writes it, each reply read back by ResponseVO from the stand-in's bytes. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {
    private QuoteServer server;
    private Socket socket;
    private DataInputStream in;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind any free port; port() gives the one actually used.
        server = QuoteServer.start(0);
        socket = new Socket("127.0.0.1", server.port());
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        server.stop();
    }

    /**
     * Reads exactly one reply, whichever request it answers. The protocol check runs after
     * parsing, so the stream is positioned at the next reply even when the check fails.
     */
    private ResponseVO ask(RequestVO request) throws IOException {
        request.sendRequest(socket);
        byte protocol = in.readByte();
        ResponseVO vo = ResponseVO.getResponseVO(protocol, in);
        assertEquals(request.getProtocolName(), protocol);
        return vo;
    }

    @Test
    public void marketPropertiesSectionsAndTime() throws Exception {
        // The heart request is answered with the market list.
        MarketInfoResponseVO markets = (MarketInfoResponseVO) ask(new HeartRequestVO());
        assertEquals("1004", markets.marketList.get(0).marketID);
        assertEquals(2, markets.marketList.get(0).marketType);

        CommodityPropertyRequestVO all = new CommodityPropertyRequestVO();
        all.marketID = "1004";
        CommodityPropertyResponseVO props = (CommodityPropertyResponseVO) ask(all);
        assertEquals(4, props.commodityPropertyList.size());
        // Index 3 is the fourth and last of the four properties.
        CommodityPropertyResponseVO.CommodityProperty al = props.commodityPropertyList.get(3);
        assertEquals("铝锭", al.commodityName);
        assertEquals("LD", al.pinyinList.get(0));
        assertEquals(1, al.getPrecision());

        TradeSectionRequestVO ts = new TradeSectionRequestVO();
        ts.marketID = "1004";
        TradeSectionResponseVO sections = (TradeSectionResponseVO) ask(ts);
        // This section ends at 2359, the same end the K-line test relies on.
        assertEquals(2359, sections.tradeSetionList.get(0).endTime);

        DateTimeRequestVO dt = new DateTimeRequestVO();
        dt.marketID = "1004";
        assertEquals(QuoteState.date(server.state.day), ((DateTimeResponseVO) ask(dt)).date);
    }

    @Test
    public void quoteFavouritesSortAndRankFollowTheState() throws Exception {
        QuoteRequestVO quote = new QuoteRequestVO();
        quote.commodityInfo = new CommodityInfo("1004", "21");
        // With time "0", the reply carries a full quote.
        quote.time = "0";
        QuoteResponseVO.Quote q = ((QuoteResponseVO) ask(quote)).quote;
        QuoteState.Commodity copper = server.state.find("1004", "21");
        assertEquals(copper.cur, q.curPrice, 0);
        assertEquals(copper.totalAmount, q.totalAmount);
        // Five order book levels; the first buy price is 10 below the current price, checked to
        // within 0.001.
        assertEquals(5, q.bsList.size());
        assertEquals(copper.cur - 10, q.bsList.get(0).buyPrice, 0.001);

        // an empty favourites request is the protocol byte alone; the next request still parses
        new MyCommodityRequestVO().sendRequest(socket);
        // Because the empty request was sent first, ask reads its reply, which has 0 entries. The
        // protocol check passes because both replies share the favourites protocol.
        MyCommodityRequestVO mine = new MyCommodityRequestVO();
        mine.myCommodityList.add(new CommodityInfo("1004", "12"));
        mine.myCommodityList.add(new CommodityInfo("1004", "11"));
        assertEquals(0, ((MyCommodityResponseVO) ask(mine)).myCommodityList.size());
        // The reply to the two-commodity request is still waiting in the stream and is read by
        // hand.
        MyCommodityResponseVO rows = (MyCommodityResponseVO) ResponseVO.getResponseVO(in.readByte(), in);
        // Rows come back in request order: 12 then 11.
        assertEquals("12", rows.myCommodityList.get(0).commodityID);
        assertEquals(server.state.find("1004", "11").cur, rows.myCommodityList.get(1).curPrice, 0);

        SortNewRequestVO sort = new SortNewRequestVO();
        sort.marketID = "1004";
        sort.sortType = 1;
        sort.isDescend = 1;
        sort.startNum = 0;
        // The window 0 to 1 includes both ends, giving 2 rows, while totalCount reports all 4
        // commodities.
        sort.endNum = 1;
        SortNewResponseVO window = (SortNewResponseVO) ask(sort);
        assertEquals(4, window.totalCount);
        assertEquals(2, window.sortList.size());
        assertEquals("21", window.sortList.get(0).commodityID);

        MarketRankRequestVO rank = new MarketRankRequestVO();
        rank.modeId = 2;
        // 10 are asked for, but num comes back as 4, one for each commodity.
        rank.num = 10;
        MarketRankResponseVO ranks = (MarketRankResponseVO) ask(rank);
        assertEquals(4, ranks.num);
        // 36 entries are 9 groups of 4. The first group is descending, while indices 4 and 5, both
        // in the second group, ascend.
        assertEquals(36, ranks.marketSortList.size());
        assertTrue(ranks.marketSortList.get(0).value >= ranks.marketSortList.get(1).value);
        assertTrue(ranks.marketSortList.get(4).value <= ranks.marketSortList.get(5).value);
    }
}
