/*
 * Reuses CommodityDetailActivityTest's start, open and stop to bring up the detail screen,
 * switches it to its tick page and reads the page's private mCommodityData by reflection. One test
 * checks that the latest ticks arrive with consecutive numbers and that flings down put older ones
 * in front. The other removes the commodity's property, feeds a quote and then a property reply
 * for another commodity, and checks that only the right property is taken.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivityTest;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BillDetailView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Hashtable;

/** Tick page: the latest 80 ticks, then a fling down pages to older ones asked from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillDetailFragmentTest {

    @After
    public void tearDown() {
        // Stops the server and QuotationManager that openTickPage started.
        CommodityDetailActivityTest.stop();
    }

    /** Opens the commodity detail screen on its tick page. */
    private static BillDetailFragment openTickPage() throws Exception {
        CommodityDetailActivityTest.start();
        CommodityDetailActivity activity = CommodityDetailActivityTest.open(E_KLineOrMin.MINLINE);
        ((RadioGroup) activity.findViewById(R.id.rg_detail_page)).check(R.id.rb_detail_bill);
        // Checking the radio button shows the tick page. The loop picks the BillDetailFragment
        // from the attached fragments and returns null if there is none.
        BillDetailFragment page = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillDetailFragment) page = (BillDetailFragment) f;
        }
        return page;
    }

    private static BillDetailCommodityData dataOf(BillDetailFragment page) throws Exception {
        Field field = BillDetailFragment.class.getDeclaredField("mCommodityData");
        field.setAccessible(true);
        return (BillDetailCommodityData) field.get(page);
    }

    @Test
    public void latestTicksThenOlderPages() throws Exception {
        BillDetailFragment page = openTickPage();
        final BillDetailCommodityData data = dataOf(page);
        // At least 80 ticks, the page's first batch.
        QuoteHost.waitFor(() -> data.detailPageBillDataList != null && data.detailPageBillDataList.size() >= 80);
        final int last = data.detailPageBillDataList.lastElement().num;
        // Ticks are numbered consecutively, so with 80 ticks ending at num 500 the first must be
        // 421.
        assertEquals(last - data.detailPageBillDataList.size() + 1, data.detailPageBillDataList.get(0).num);

        // each fling down shows the page before; its ticks come from the server and stay in order
        BillDetailView view = (BillDetailView) ((ViewGroup) page.getActivity().findViewById(R.id.fl_bill_detail)).getChildAt(0);
        // Remembered so the wait below can tell when older ticks have been added in front.
        final int first = data.detailPageBillDataList.get(0).num;
        for (int i = 0; i < 3; i++) {
            // A fling from y 10 down to y 300 with a downward velocity of 2000 asks for the page
            // of older ticks.
            view.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
                    MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0), 0, 2000);
            // An always-true condition just idles the main looper once, so each fling is handled
            // before the next.
            QuoteHost.waitFor(() -> true);
        }
        QuoteHost.waitFor(() -> data.detailPageBillDataList.get(0).num < first);
        // After paging, the nums still run without gaps or repeats.
        for (int i = 1; i < data.detailPageBillDataList.size(); i++) {
            assertEquals(data.detailPageBillDataList.get(i - 1).num + 1, data.detailPageBillDataList.get(i).num);
        }
    }

    @Test
    public void propertyOfAnotherCommodityIsNotTaken() throws Exception {
        BillDetailFragment page = openTickPage();
        final BillDetailCommodityData data = dataOf(page);
        final Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> properties =
                QuotationConnectionService.getInstance().getCommodityPropertyTable();
        // Waits for this page's quote and property and for all four entries of the shared property
        // table.
        QuoteHost.waitFor(() -> data.quote != null && data.commodityProperty != null && properties.size() == 4);

        // a quote comes while the commodity's property is not known, so the page asks for it
        properties.remove(data.commodityInfo);
        QuoteResponseVO quote = new QuoteResponseVO();
        quote.quote = data.quote;
        page.onReceive(quote);
        // the property of another commodity of the market answers first
        CommodityPropertyResponseVO other = new CommodityPropertyResponseVO();
        other.commodityPropertyList.add(properties.get(new CommodityInfo("1004", "12")));
        page.onReceive(other);
        // Null here even though it was set before, because the property that answered was for "12"
        // and is not stored as this commodity's.
        assertNull(data.commodityProperty);
        QuoteHost.waitFor(() -> data.commodityProperty != null);
        // Once the page's own request is answered, the stored property is that of "11", the
        // commodity the screen opened.
        assertEquals("11", data.commodityProperty.commodityID);
    }
}
