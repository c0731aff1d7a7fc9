/*
 * Checks the favourites rules in SharedPreferenceUtils. Favourites are grouped per trade type and
 * then per market, an empty market id is refused, and adding a duplicate reports success but
 * stores nothing new. Deleting the last commodity of a market leaves that market out, and an add
 * past 100 commodities is refused. setUp initialises paths and QuotationManager with user u1
 * before the utility is created, and tearDown destroys QuotationManager again.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The favourites rules: per trade type and market, no duplicates, at most 100, empty markets dropped. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {
    private SharedPreferenceUtils util;

    @Before
    public void setUp() {
        // Paths must be initialised before the utility stores anything.
        gnnt.MEBS.gnntUtil.tools.Path.init(org.robolectric.RuntimeEnvironment.getApplication());
        QuotationStartInfoVO vo = new QuotationStartInfoVO();
        vo.setUserID("u1");
        QuotationManager.getInstance().init(null, vo);
        util = new SharedPreferenceUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        QuotationManager.getInstance().destory();
    }

    @Test
    public void addKeepsOneEntryPerTypeAndMarket() {
        // An empty market id is refused with the fail message, and nothing is stored.
        assertEquals(R.string.hq_my_commodity_add_fail, util.addMyCommodity(1, "", "11"));
        assertEquals(R.string.hq_my_commodity_add_success, util.addMyCommodity(1, "1004", "11"));
        // A duplicate reports success again but is not stored twice, as the list of [11, 21] below
        // shows.
        assertEquals(R.string.hq_my_commodity_add_success, util.addMyCommodity(1, "1004", "11"));
        util.addMyCommodity(1, "1004", "21");
        // A different trade type makes a second entry, so the list size is 2: one entry per trade
        // type.
        util.addMyCommodity(3, "2001", "A1");
        List<MyCommodityVO> list = util.getMyCommodityVOList();
        assertEquals(2, list.size());
        // Ids are kept in the order they were added.
        assertEquals("[11, 21]", list.get(0).marketList.get(0).commodityIdList.toString());
        assertTrue(util.isMyCommodity("2001", "A1"));
        assertFalse(util.isMyCommodity("1004", "12"));
    }

    @Test
    public void deleteDropsEmptyMarketAndLimitIsHundred() {
        util.addMyCommodity(1, "1004", "11");
        assertTrue(util.deleteMyCommodity("1004", "11"));
        // The trade-type entry stays, but its market list is empty once its only commodity is
        // gone.
        assertTrue(util.getMyCommodityVOList().get(0).marketList.isEmpty());
        // Deleting from a market that does not exist returns false rather than throwing.
        assertFalse(util.deleteMyCommodity("9999", "11"));
        // After the delete above the list is empty, so c0 to c99 fill it to exactly 100.
        for (int i = 0; i < 100; i++) {
            util.addMyCommodity(1, "1004", "c" + i);
        }
        // The 101st add returns the limit message, and the check below shows it was not stored.
        assertEquals(R.string.hq_my_commodity_add_max, util.addMyCommodity(1, "1004", "c100"));
        assertFalse(util.isMyCommodity("1004", "c100"));
    }
}
