/*
 * Gets a minute-line widget from QuotationManager for a commodity and hands it the market and
 * commodity as arguments. It shows the widget in a host activity and waits until the
 * MinLineFragment data it inherits holds a quote and minute bars. The detail environment is
 * started in the test and stopped by tearDown.
 */
package gnnt.MEBS.QuotationF.zhyh.widget;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.QuoteHost;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivityTest;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The widget QuotationManager hands out, shown in another screen, fills its minute line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinLineWidgetTest {

    @After
    public void tearDown() {
        CommodityDetailActivityTest.stop();
    }

    @Test
    public void widgetShowsTheMinuteLine() throws Exception {
        // Started before the widget is created, so the widget has a connection to read from.
        CommodityDetailActivityTest.start();
        CommodityVO vo = new CommodityVO();
        vo.setHqMarketId("1004");
        vo.setCommodityId("12");
        I_QuotationInterface.IMinLineWidget widget = QuotationManager.getInstance().getTimeLineViewByCommodityVO(vo);
        // The widget is a fragment, and the cast lets it be given arguments and shown.
        MinLineWidget fragment = (MinLineWidget) widget;
        // the commodity as the detail pages take it
        Bundle args = new Bundle();
        // The arguments must be set before show, as the fragment reads them when it starts.
        args.putString("marketId", vo.getHqMarketId());
        args.putString("commodityId", vo.getCommodityId());
        fragment.setArguments(args);
        QuoteHost.show(fragment);
        // The field is declared on MinLineFragment, and reading it from the widget works only
        // because the widget extends that fragment.
        Field field = MinLineFragment.class.getDeclaredField("mCommodityData");
        field.setAccessible(true);
        final MinLineCommodityData data = (MinLineCommodityData) field.get(fragment);
        // Waits until a quote and at least one minute bar have arrived, since minute bars may come
        // later than the quote.
        QuoteHost.waitFor(() -> data.quote != null && data.minLineList != null && data.minLineList.size() > 0);
        // The last minute bar must have a traded amount, so the line is filled with real data and
        // not just empty slots.
        assertTrue(data.minLineList.lastElement().totalAmount > 0);
    }
}
