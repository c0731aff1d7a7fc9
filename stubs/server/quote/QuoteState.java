// Stand-in: the quotation server's market data, kept in memory and seeded from seed/quote.json.
// Prices move every STEP_MS from each commodity's own pseudo-random state; every step is kept as a
// tick (time, price, volume), from which quotes, sorts, ranks and history are computed.
package stub.quote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.Seed;

public final class QuoteState {
    public static final long STEP_MS = 3000;
    /** Steps simulated before the server starts, so the day already has some history (at any hour). */
    private static final int WARM_UP_STEPS = 600;

    public static final class Market {
        public String id, name;
        public int type;
    }

    public static final class Tick {
        public long time;
        public float price;
        public int amount;
    }

    public static final class Commodity {
        public String market, id, name, pinyin;
        public float yesterBalance, minFloat, unit, open, high, low, cur;
        public int curAmount, reserve, baseVolume, startReserve;
        public long totalAmount;
        public double totalMoney;
        public final float[] buyPrice = new float[5], sellPrice = new float[5];
        public final int[] buyAmount = new int[5], sellAmount = new int[5];
        public final List<Tick> ticks = new ArrayList<Tick>();
        long seed;

        int next(int bound) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            return (int) ((seed >>> 33) % bound);
        }

        /** Price of the last tick at or before time, else yesterday's balance. */
        public float priceAt(long time) {
            float p = yesterBalance;
            for (Tick t : ticks) {
                if (t.time > time) {
                    break;
                }
                p = t.price;
            }
            return p;
        }

        /** Change against yesterday's balance in percent. */
        public double changeRate() {
            return yesterBalance == 0 ? 0 : (cur - yesterBalance) / yesterBalance * 100.0;
        }

        /** Volume so far against the usual volume for the time traded. */
        public float amountRate() {
            double expected = (double) baseVolume * ticks.size();
            return expected == 0 ? 0 : (float) (totalAmount / expected);
        }

        /** (buy orders - sell orders) / all orders, in percent. */
        public float consignRate() {
            int b = 0, s = 0;
            for (int i = 0; i < 5; i++) {
                b += buyAmount[i];
                s += sellAmount[i];
            }
            return b + s == 0 ? 0 : (b - s) * 100f / (b + s);
        }
    }

    public final Map<String, Market> markets = new LinkedHashMap<String, Market>();
    public final List<Commodity> commodities = new ArrayList<Commodity>();
    /** Midnight starting the trade day, taken once at load: a run that crosses midnight keeps its day. */
    public long day;
    private long dayEnd;
    private long lastStep;

    public static QuoteState load(long now) throws IOException {
        JsonObject o = Seed.load("quote");
        QuoteState s = new QuoteState();
        for (JsonElement e : o.getAsJsonArray("markets")) {
            JsonObject m = e.getAsJsonObject();
            Market market = new Market();
            market.id = m.get("id").getAsString();
            market.name = m.get("name").getAsString();
            market.type = m.get("type").getAsInt();
            s.markets.put(market.id, market);
        }
        for (JsonElement e : o.getAsJsonArray("commodities")) {
            JsonObject j = e.getAsJsonObject();
            Commodity c = new Commodity();
            c.market = j.get("market").getAsString();
            c.id = j.get("id").getAsString();
            c.name = j.get("name").getAsString();
            c.pinyin = j.get("pinyin").getAsString();
            c.yesterBalance = c.cur = j.get("price").getAsFloat();
            c.minFloat = j.get("minFloat").getAsFloat();
            c.unit = j.get("unit").getAsFloat();
            c.reserve = c.startReserve = j.get("reserve").getAsInt();
            c.baseVolume = j.get("volume").getAsInt();
            c.seed = (c.market + "_" + c.id).hashCode();
            s.commodities.add(c);
        }
        s.day = DetailHandlers.midnight(now);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(s.day);
        end.add(Calendar.DATE, 1);
        s.dayEnd = end.getTimeInMillis();
        // the warm-up's ticks all fall in the day so far, closer together than STEP_MS when it is young
        long span = Math.min(WARM_UP_STEPS * STEP_MS, now - s.day);
        for (int i = 1; i <= WARM_UP_STEPS; i++) {
            for (Commodity c : s.commodities) {
                step(c, now - span + span * i / WARM_UP_STEPS);
            }
        }
        s.lastStep = now;
        return s;
    }

    /** The stand-in's clock: the machine's, held at the trade day's last millisecond once that day is over. */
    public long now() {
        return Math.min(System.currentTimeMillis(), dayEnd - 1);
    }

    /** Moves every price once per STEP_MS elapsed since the last call. */
    public synchronized void advance(long now) {
        while (lastStep + STEP_MS <= now) {
            lastStep += STEP_MS;
            for (Commodity c : commodities) {
                step(c, lastStep);
            }
        }
    }

    private static void step(Commodity c, long time) {
        float price = c.cur + (c.next(7) - 3) * c.minFloat;
        price = Math.max(c.yesterBalance * 0.9f, Math.min(c.yesterBalance * 1.1f, price));
        price = Math.round(price / c.minFloat) * c.minFloat;
        int amount = 1 + c.next(2 * c.baseVolume);
        if (c.ticks.isEmpty()) {
            c.open = c.high = c.low = price;
        }
        c.cur = price;
        c.high = Math.max(c.high, price);
        c.low = Math.min(c.low, price);
        c.curAmount = amount;
        c.totalAmount += amount;
        c.totalMoney += (double) amount * price * c.unit;
        c.reserve += c.next(5) - 2;
        for (int i = 0; i < 5; i++) {
            c.buyPrice[i] = price - (i + 1) * c.minFloat;
            c.sellPrice[i] = price + (i + 1) * c.minFloat;
            c.buyAmount[i] = 1 + c.next(50);
            c.sellAmount[i] = 1 + c.next(50);
        }
        Tick t = new Tick();
        t.time = time;
        t.price = price;
        t.amount = amount;
        c.ticks.add(t);
    }

    public Commodity find(String market, String id) {
        for (Commodity c : commodities) {
            if (c.market.equals(market) && c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public List<Commodity> of(String market) {
        List<Commodity> list = new ArrayList<Commodity>();
        for (Commodity c : commodities) {
            if (c.market.equals(market)) {
                list.add(c);
            }
        }
        return list;
    }

    /** yyyyMMdd of a time. */
    public static int date(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** HHmmss of a time. */
    public static int time(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }
}
