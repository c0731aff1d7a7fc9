/*
 * Runs the K-line page of the commodity detail screen under Robolectric with native graphics. The
 * first test opens the detail activity on the K-line view and waits until live day bars and
 * history files have merged into the fragment's commodity data. It then drives the chart's title
 * buttons to switch through every bottom indicator and the 15-minute cycle. Private fields are
 * read by reflection through get, and choose turns a tap plus a picker confirmation into one call.
 * The second test checks the folder a downloaded history zip is cached in. Each test calls start
 * before opening anything, and tearDown stops it afterwards.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivityTest;
import gnnt.MEBS.QuotationF.zhyh.draw.indicator.IndicatorBase;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.KLineView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/** K-line page: day bars live and from the history files, every bottom indicator, the 15-minute cycle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLineFragmentTest {

    /**
     * Runs after every test, whichever one ran, so the environment set up by
     * CommodityDetailActivityTest.start is always torn down.
     */
    @After
    public void tearDown() {
        CommodityDetailActivityTest.stop();
    }

    /**
     * Looks only at fields declared on the given type, not on its superclasses. A wrong name
     * throws NoSuchFieldException, which fails the calling test.
     */
    private static Object get(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Taps a title button of the chart and saves the picker at the given position. */
    private static void choose(KLineView chart, String buttonRect, int position) throws Exception {
        // Reads the button's bounds from the chart's own private rect, so the tap lands on the
        // button's centre whatever size the layout gave it.
        Rect rect = (Rect) get(chart, KLineView.class, buttonRect);
        // Calls the chart's tap handler directly with an ACTION_UP event at that point, so no
        // touch dispatch or gesture detection is involved.
        chart.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        ((StringPicker) get(chart, KLineView.class, "mStringPicker")).setSelectionPosition(position, false);
        ((AlertDialog) get(chart, KLineView.class, "mSelectDialog")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, so the chart has already changed when the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayHistoryIndicatorsAndFifteenMinutes() throws Exception {
        // Must run before open, which needs the environment that start brings up.
        CommodityDetailActivityTest.start();
        CommodityDetailActivity activity = CommodityDetailActivityTest.open(E_KLineOrMin.KLINE);
        // If several KLineFragment instances are attached, the last one found is used; if none is
        // found, page stays null and the reflective read below fails.
        KLineFragment page = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KLineFragment) page = (KLineFragment) f;
        }
        // The same data object is polled by the wait below, so the lambda sees the fragment's
        // updates as they arrive.
        final KLineCommodityData data = (KLineCommodityData) get(page, KLineFragment.class, "mCommodityData");
        // 5 recent days come live, then the history files (2, then 1) go in front of them
        QuoteHost.waitFor(() -> data.preDayKLineFileNo < 2 && data.dayKLine != null && data.dayKLine.length >= 35);
        // Requiring strictly rising dates also rules out a day that appears twice where the
        // history and live bars join.
        for (int i = 1; i < data.dayKLine.length; i++) {
            assertTrue(data.dayKLine[i - 1].date < data.dayKLine[i].date);
        }

        // The chart is the first child of the K-line container.
        final KLineView chart = (KLineView) ((ViewGroup) activity.findViewById(R.id.fl_kline)).getChildAt(0);
        // The array is read once, and slot 2 is checked after each choice, so the chart must
        // replace the indicator within this same array.
        IndicatorBase[] indicators = (IndicatorBase[]) get(chart, KLineView.class, "mIndicator");
        for (int i = 0; i < IndicatorBase.INDICATOR_NAME.length; i++) {
            choose(chart, "mKLineIndicatorRect", i);
            // A class name cannot contain "%", so the expected name has it replaced by "_". For
            // example, a name such as W%R is expected as class W_R, and "ORDER" is expected as
            // ORDER_MA.
            String name = indicators[2].getClass().getSimpleName();
            assertEquals(IndicatorBase.INDICATOR_NAME[i].replace("%", "_").replace("ORDER", "ORDER_MA"), name);
        }

        // the 15-minute cycle is built from today's 5-minute bars; its last bar ends on a quarter hour,
        // or at the section end 2359 when the day's last quarter is open
        choose(chart, "mKLineCycleRect", KLineView.CYCLE_MIN15 - 1);
        QuoteHost.waitFor(() -> {
            try {
                KLineData[] bars = (KLineData[]) get(chart, KLineView.class, "mKLineData");
                // date % 100 is the minute and date % 10000 is HHmm. A bar ending at 1545 passes
                // because 45 % 15 == 0; a bar ending at 2359 passes only by the section-end check.
                return data.min5KLine != null && data.min5KLine.length > 0 && bars != null && bars.length > 0
                        && (bars[bars.length - 1].date % 100 % 15 == 0 || bars[bars.length - 1].date % 10000 == 2359);
            } catch (Exception e) {
                // Reflection throws checked exceptions that the wait condition cannot pass on, so
                // they are rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        // Checked after the wait, so the cycle has been applied and is not just chosen.
        assertEquals(KLineView.CYCLE_MIN15, chart.getCurrentCycle());
    }

    @Test
    public void historyUrlWithQueryIsCachedInItsCycleFolder() throws Exception {
        CommodityDetailActivityTest.start();
        Context context = RuntimeEnvironment.getApplication();
        // The query "?v=2" follows the file name, so the test shows that it does not change the
        // folder the file is cached in.
        String url = QuotationConnectionService.getInstance().getHttpURLPath() + "1004/11/day/3.zip?v=2";
        File file = NetWorkFile.getCacheHistoryFileByUrl(context, url);
        // Only the parent folder is compared. It mirrors the URL path below the cache root,
        // including the hq segment of the http base, and the file name is left open.
        assertEquals(new File(context.getCacheDir(), "KLineHistory/hq/1004/11/day"), file.getParentFile());
    }
}
