/*
 * Tests CommodityInfoUtil's two kinds of lookup. One maps a code to a label from the state lists
 * loaded with the application context. The other builds the commodity list and names from the sale
 * module's MemoryData. For the second, MemoryData must first be initialised with a session opened
 * on a StubServer and have its commodities loaded. Only then can CommodityInfoUtil return entries,
 * and the singleton and the server are released in finally.
 */
package gnnt.MEBS.Sale.m6.util;

import static org.junit.Assert.assertEquals;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.MarketState;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityInfoUtilTest {

    @Test
    public void stateListsNameEachCode() {
        // init must run with the application context before getValueByID can find any list.
        CommodityInfoUtil.init(RuntimeEnvironment.getApplication());
        assertEquals("卖", CommodityInfoUtil.getValueByID(CommodityInfoUtil.BS_STATELIST, 2));
        assertEquals("已撤单", CommodityInfoUtil.getValueByID(CommodityInfoUtil.ORDER_STATELIST, 4));
        assertEquals("部分成交已撤单", CommodityInfoUtil.getValueByID(CommodityInfoUtil.ORDER_STATELIST, 5));
        assertEquals("转让成功", CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRANSFER_STATUS, 1));
        assertEquals("转让失败", CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRANSFER_STATUS, 2));
        assertEquals("待审核", CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRUST_APPLY_STATUS, 0));
        assertEquals("申购中", CommodityInfoUtil.getValueByID(CommodityInfoUtil.PURCHASE_STATUS, 1));
        assertEquals("待提货", CommodityInfoUtil.getValueByID(CommodityInfoUtil.DELIVERY_STATUS, 0));
        // A code with no entry in the list gives an empty string.
        assertEquals("", CommodityInfoUtil.getValueByID(CommodityInfoUtil.ORDER_STATELIST, 9));
    }

    /** Delisted commodities never show; those about to be delisted only when asked for. */
    @Test
    public void commodityListLeavesOutDelisted() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.start(0);
        try {
            TraderVO trader = new TraderVO();
            trader.setTraderId("trader01");
            trader.setSessionID(MarketState.of(server).openSession("trader01"));
            IssueURLVO url = new IssueURLVO();
            url.setTradeURL(server.base() + StubServer.SALE_TRADE);
            MemoryData.getInstance().init(trader, url, null);
            // This loads the commodity map that getCommodityList and getCommodityNameByID read.
            MemoryData.getInstance().initCommodityData(false);
            List<CommodityBasicInfo> list = CommodityInfoUtil.getCommodityList(false);
            // With false, commodity 21 is left out; each entry prints as the code, a space, then
            // the name.
            assertEquals("[11 螺纹钢, 12 热轧卷板]", list.toString());
            // With true, 21 is included, the commodity that MemoryDataTest expects to have status
            // 2.
            assertEquals("[11 螺纹钢, 12 热轧卷板, 21 电解铜]", CommodityInfoUtil.getCommodityList(true).toString());
            assertEquals("电解铜", CommodityInfoUtil.getCommodityNameByID("21"));
            // An unknown code gives an empty name.
            assertEquals("", CommodityInfoUtil.getCommodityNameByID("999"));
        } finally {
            MemoryData.destroyInstance();
            server.stop();
        }
    }
}
