/*
 * Feeds thirty 5-minute bars, 09:05 to 11:30, into KLineView.makeMinCycleWhenNotFive under each
 * minute cycle saved in shared preferences. It then reads the private mKLineData by reflection to
 * check how the bars were merged. A second test lays out the cycle picker's dialog layout empty
 * and checks the picker's height once strings are set.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.Widget.WidgetUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 15, 30 and 60-minute bars built from today's 5-minute bars (session 09:00-11:30). */
@RunWith(RobolectricTestRunner.class)
public class KLineViewTest {

    @Test
    public void minuteCyclesAreBuiltFromFiveMinuteBars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<KLineData> fiveMin = new ArrayList<KLineData>();
        for (int i = 0; i < 30; i++) {
            // Bar i ends 5(i+1) minutes after 09:00, so i = 0 is 09:05 and i = 29 is 11:30.
            int minutes = 9 * 60 + 5 * (i + 1);
            KLineData k = new KLineData();
            // Packs the date as yyyyMMddHHmm; for example, 545 minutes gives 9 × 100 + 5 and so
            // 202612160905.
            k.date = 202612160000L + (minutes / 60) * 100 + minutes % 60;
            k.openPrice = 100 + i;
            k.closePrice = 100.5f + i;
            k.highPrice = 102 + i;
            k.lowPrice = 99 + i;
            k.totalAmount = 10 + i;
            k.totalMoney = (10 + i) * 100.0;
            k.reserveCount = 500 + i;
            k.tradeDayFlag = 7;
            fiveMin.add(k);
        }
        int[] cycles = {KLineView.CYCLE_MIN15, KLineView.CYCLE_MIN30, KLineView.CYCLE_MIN60};
        // perBar is how many 5-minute bars merge into one, and a merged bar is dated at the end of
        // its last bar. Fifteen minutes covers 09:05..09:15, hence 0915, and sixty minutes covers
        // 09:05..10:00, hence 1000.
        int[] perBar = {3, 6, 12};
        long[] firstDate = {202612160915L, 202612160930L, 202612161000L};
        for (int c = 0; c < cycles.length; c++) {
            // The view takes its cycle from this saved setting, so it is set before the view is
            // made.
            new SharedPreferenceUtils(context).setKLineCycle(cycles[c]);
            KLineView view = new KLineView(context, (android.support.v4.app.Fragment) null);
            view.layout(0, 0, 480, 800);
            // Gives the view the commodity and trade section from commodity() before the bars are
            // merged.
            view.invalidateView(commodity(), 0);
            view.makeMinCycleWhenNotFive(fiveMin, 2, null);

            Field field = KLineView.class.getDeclaredField("mKLineData");
            field.setAccessible(true);
            KLineData[] bars = (KLineData[]) field.get(view);
            int n = perBar[c];
            // Rounds up, so 30 bars give 10, 5 and 3 merged bars. The last 60-minute bar holds
            // only the 6 bars 11:05..11:30.
            assertEquals((30 + n - 1) / n, bars.length);
            KLineData first = bars[0];
            assertEquals(firstDate[c], first.date);
            // A merged bar takes its open from its first bar and its close and reserve count from
            // its last. Highs and lows rise with i, so its high is the last bar's and its low the
            // first bar's.
            assertEquals(100f, first.openPrice, 0);
            assertEquals(100.5f + n - 1, first.closePrice, 0);
            assertEquals(102f + n - 1, first.highPrice, 0);
            assertEquals(99f, first.lowPrice, 0);
            long volume = 0;
            for (int i = 0; i < n; i++) volume += 10 + i;
            assertEquals(volume, first.totalAmount);
            assertEquals(500 + n - 1, first.reserveCount);
            // The last merged bar, even a partial one, is dated at the session close, 11:30.
            assertEquals(202612161130L, bars[bars.length - 1].date);
        }
    }

    @Test
    public void pickerLaidOutEmptyTakesItsRowsHeightOnceGivenStrings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.hq_view_dialog_kline_select);
        StringPicker picker = (StringPicker) activity.findViewById(R.id.strPicker);
        // Idles so the picker is first laid out empty, before any strings are given.
        shadowOf(Looper.getMainLooper()).idle();

        // laid out empty it has the layout's 180dp; with strings it shows five rows of 40dp
        picker.setDisplayString(new String[]{"日线", "周线", "月线"}, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WidgetUtils.dip2px(activity, 40) * 5, picker.getHeight());
    }

    /** A commodity whose market type -1 keeps invalidateView from drawing, so only the data is set. */
    private static KLineCommodityData commodity() {
        KLineCommodityData data = new KLineCommodityData();
        data.commodityInfo = new CommodityInfo("01", "AU");
        data.commodityMarketData = new CommodityMarketData();
        data.commodityMarketData.marketType = -1;
        TradeSectionResponseVO.TradeSection section = new TradeSectionResponseVO.TradeSection();
        // One section, 09:00 to 11:30, on the bars' day. Its orderID 1 equals the entry added to
        // tradeSecNoList below.
        section.orderID = 1;
        section.tradeDate = 20261216;
        section.beginDate = 20261216;
        section.beginTime = 900;
        section.endDate = 20261216;
        section.endTime = 1130;
        data.commodityMarketData.tradeSectionList = new ArrayList<TradeSectionResponseVO.TradeSection>(Arrays.asList(section));
        data.commodityProperty = new CommodityPropertyResponseVO().new CommodityProperty();
        data.commodityProperty.unit = 1;
        data.commodityProperty.tradeSecNoList.add(1);
        // The same value as each bar's tradeDayFlag of 7.
        data.todayMin5KLineFileNo = 7;
        return data;
    }
}
