/*
 * Builds 40 synthetic bars in setUp and runs each indicator's makePaintData over all of them.
 * Chosen points of its mData series are then compared with the formula recomputed here by small
 * helpers for moving average, highest high and lowest low. params spans bars 0 to 39 so every bar
 * is computed, and the Rect is only the drawing area. Checks sit at bars where every look-back
 * window is full, mostly 30 or 38.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

/** Each bottom indicator written on IndicatorBase, checked against its formula on 40 bars. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorBaseTest {
    private static final int N = 40;
    private final KLineData[] bars = new KLineData[N];
    private Context context;
    private IndicatorParams params;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < N; i++) {
            KLineData k = new KLineData();
            // A sine wave on a slow upward drift gives both rising and falling closes, so the
            // up/down counts and the gains and losses are all exercised.
            k.closePrice = 100 + 8 * (float) Math.sin(i * 0.7) + i * 0.3f;
            // Open is 1.5 below close, equal to it, or 1.5 above as i % 3 is 0, 1 or 2, so some
            // bars open at their close.
            k.openPrice = k.closePrice + ((i % 3) - 1) * 1.5f;
            // High and low always enclose open and close by at least 1, so high − low is never
            // zero where WVAD and KDJ divide by a range.
            k.highPrice = Math.max(k.openPrice, k.closePrice) + 1 + (i % 4) * 0.5f;
            k.lowPrice = Math.min(k.openPrice, k.closePrice) - 1 - (i % 5) * 0.4f;
            // Volume cycles within 1000..1499, because (i * 37) % 500 lies in 0..499.
            k.totalAmount = 1000 + (i * 37) % 500;
            k.date = 20260101 + i;
            bars[i] = k;
        }
        params = new IndicatorParams(400);
        params.begin = 0;
        params.end = N - 1;
    }

    private float[][] run(IndicatorBase indicator) {
        indicator.makePaintData(bars, new Rect(40, 0, 440, 200));
        // The result is read as mData[s][i], which is series s at bar i.
        return indicator.mData;
    }

    private float c(int i) {
        return bars[i].closePrice;
    }

    /**
     * Plain average of the n values of v ending at index i. i must be at least n − 1 or the index
     * goes negative.
     */
    private float ma(float[] v, int n, int i) {
        float s = 0;
        for (int k = i - n + 1; k <= i; k++) s += v[k];
        return s / n;
    }

    /**
     * Highest high over the n bars ending at i; llv below is the matching lowest low.
     */
    private float hhv(int n, int i) {
        float m = -Float.MAX_VALUE;
        for (int k = i - n + 1; k <= i; k++) m = Math.max(m, bars[k].highPrice);
        return m;
    }

    private float llv(int n, int i) {
        float m = Float.MAX_VALUE;
        for (int k = i - n + 1; k <= i; k++) m = Math.min(m, bars[k].lowPrice);
        return m;
    }

    private float[] closes() {
        float[] v = new float[N];
        for (int i = 0; i < N; i++) v[i] = c(i);
        return v;
    }

    @Test
    public void biasRocPsyAndWr() {
        float[][] bias = run(new BIAS(context, params, 2, new RHColor(0)));
        // BIAS series 1 uses a 12-bar average, which at bar 30 covers closes 19..30.
        float ma12 = ma(closes(), 12, 30);
        assertEquals((c(30) - ma12) / ma12 * 100, bias[1][30], 1e-3);

        float[][] roc = run(new ROC(context, params, 2, new RHColor(0)));
        // ROC series 0 compares the close with the close 12 bars earlier, and series 1 is the
        // 6-bar average of series 0.
        assertEquals((c(30) - c(18)) / c(18) * 100, roc[0][30], 1e-3);
        assertEquals(ma(roc[0], 6, 30), roc[1][30], 1e-3);

        float[][] psy = run(new PSY(context, params, 2, new RHColor(0)));
        int up = 0;
        // PSY counts the rising closes among the 12 bars 19..30.
        for (int k = 19; k <= 30; k++) if (c(k) > c(k - 1)) up++;
        assertEquals(up * 100f / 12, psy[0][30], 1e-3);

        float[][] wr = run(new W_R(context, params, 2, new RHColor(0)));
        // W&R over 10 bars is the highest high minus the close, as a percentage of the 10-bar
        // range.
        assertEquals((hhv(10, 30) - c(30)) / (hhv(10, 30) - llv(10, 30)) * 100, wr[0][30], 1e-3);
    }

    @Test
    public void rsiWithWilderSmoothing() {
        float[][] rsi = run(new RSI(context, params, 2, new RHColor(0)));
        double gain = 0, loss = 0;
        // RSI is seeded with the plain average of the first 6 moves. After that each new move gets
        // weight 1/6 and the old average 5/6, and the ratio is checked to 1e-2.
        for (int i = 1; i <= 30; i++) {
            double d = c(i) - c(i - 1);
            if (i <= 6) {
                gain += Math.max(d, 0) / 6;
                loss += Math.max(-d, 0) / 6;
            } else {
                gain = (gain * 5 + Math.max(d, 0)) / 6;
                loss = (loss * 5 + Math.max(-d, 0)) / 6;
            }
        }
        assertEquals(100 * gain / (gain + loss), rsi[0][30], 1e-2);
    }

    @Test
    public void vrWvadAsiAndMike() {
        float[][] vr = run(new VR(context, params, 2, new RHColor(0)));
        double uv = 0, dv = 0, pv = 0;
        // VR sums volume over the 26 bars 13..38 by whether the close rose, fell or held. Volume
        // of unchanged bars goes half to each side.
        for (int k = 13; k <= 38; k++) {
            if (c(k) > c(k - 1)) uv += bars[k].totalAmount;
            else if (c(k) < c(k - 1)) dv += bars[k].totalAmount;
            else pv += bars[k].totalAmount;
        }
        assertEquals((uv + pv / 2) / (dv + pv / 2) * 100, vr[0][38], 1e-2);

        float[][] wvad = run(new WVAD(context, params, 2, new RHColor(0)));
        double sum = 0;
        // WVAD sums the 24 bars 15..38, weighting each bar's volume by (close − open) / (high −
        // low).
        for (int k = 15; k <= 38; k++) {
            KLineData b = bars[k];
            sum += (b.closePrice - b.openPrice) / (b.highPrice - b.lowPrice) * b.totalAmount;
        }
        assertEquals(sum, wvad[0][38], 1e-1);

        float[][] asi = run(new ASI(context, params, 2, new RHColor(0)));
        double si = 0;
        // ASI sums the swing index over the 26 bars 13..38. r is picked by whichever of a, b and
        // cc is largest, and each bar adds 16 × x / r × max(a, b).
        for (int k = 13; k <= 38; k++) {
            KLineData cur = bars[k], pre = bars[k - 1];
            float lc = pre.closePrice, a = Math.abs(cur.highPrice - lc), b = Math.abs(cur.lowPrice - lc);
            float cc = Math.abs(cur.highPrice - pre.lowPrice), d = Math.abs(lc - pre.openPrice);
            float r = a > b && a > cc ? a + b / 2 + d / 4 : (b > cc && b > a ? b + a / 2 + d / 4 : cc + d / 4);
            float x = cur.closePrice - lc + (cur.closePrice - cur.openPrice) / 2 + lc - pre.openPrice;
            si += 16 * x / r * Math.max(a, b);
        }
        assertEquals(si, asi[0][38], 1e-1);

        float[][] mike = run(new MIKE(context, params, 2, new RHColor(0)));
        float typ = (bars[30].highPrice + bars[30].lowPrice + c(30)) / 3;
        // MIKE series 0 is 2 × the typical price minus the 12-bar lowest low, and series 5 is 2 ×
        // that lowest low minus the 12-bar highest high.
        assertEquals(2 * typ - llv(12, 30), mike[0][30], 1e-3);
        assertEquals(2 * llv(12, 30) - hhv(12, 30), mike[5][30], 1e-3);
    }

    @Test
    public void kdjSmoothsFromTheSeedRsvAtBar8() {
        float[][] kdj = run(new KDJ(context, params, 2, new RHColor(0)));
        float rsv8 = (c(8) - llv(9, 8)) / (hhv(9, 8) - llv(9, 8)) * 100;
        float rsv9 = (c(9) - llv(9, 9)) / (hhv(9, 9) - llv(9, 9)) * 100;
        // K is seeded with the bar-8 RSV, the first full 9-bar window, so K at bar 9 is 2/3 of
        // that plus 1/3 of bar 9's RSV.
        assertEquals(rsv8 * 2 / 3 + rsv9 / 3, kdj[0][9], 1e-3);
    }

    /** The scale spans DMA from bar 49 and AMA from bar 58, where they are painted, not price level. */
    @Test
    public void dmaRangeSpansOnlyThePaintedValues() {
        // The 80 bars repeat the 40 twice, which is long enough for the DMA and AMA windows to
        // yield the painted values from bars 49 and 58.
        KLineData[] many = new KLineData[80];
        for (int i = 0; i < many.length; i++) many[i] = bars[i % N];
        params.end = many.length - 1;
        DMA dma = new DMA(context, params, 2, new RHColor(0));
        dma.makePaintData(many, new Rect(40, 0, 440, 200));
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (int s = 0; s < 2; s++) {
            for (int i = s == 0 ? 49 : 58; i < many.length; i++) {
                max = Math.max(max, dma.mData[s][i]);
                min = Math.min(min, dma.mData[s][i]);
            }
        }
        // The scale bounds must equal the extremes of just those painted values.
        assertEquals(min, dma.getPaintMinValue(), 1e-4);
        assertEquals(max, dma.getPaintMaxValue(), 1e-4);
    }

    @Test
    public void sarStartsAtTheExtremeAndNeverCrossesThePrice() {
        float[][] sar = run(new SAR(context, params, 2, new RHColor(0)));
        boolean up = c(3) >= c(0);
        // SAR's first value, at bar 3, is the 4-bar lowest low when the close rose from bar 0 to
        // bar 3, and the 4-bar highest high otherwise.
        assertEquals(up ? llv(4, 3) : hhv(4, 3), sar[0][3], 1e-4);
        for (int i = 4; i < N; i++) {
            // after each bar the stop lies on the far side of that bar's range
            boolean below = sar[0][i] <= bars[i].lowPrice;
            boolean above = sar[0][i] >= bars[i].highPrice;
            assertEquals("bar " + i, true, below || above);
        }
    }
}
