// Stand-in: the commodity detail protocols — minute line (6), ticks (7) and K lines (21) — answered
// from QuoteState's ticks of the trade day, plus the K-line history files under /hq/ (gzip:
// [int count][long date, 5 floats, long amount, double money, long reserve]), built for earlier
// trading days by a walk seeded from the commodity and ending at yesterday's balance price.
package stub.quote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import stub.quote.QuoteState.Commodity;
import stub.quote.QuoteState.Tick;

final class DetailHandlers {
    /** Earlier trading days: the newest RECENT_DAYS come in the day-line reply, the rest in files. */
    static final int PAST_DAYS = 65, RECENT_DAYS = 5, DAYS_PER_FILE = 30, MIN5_FILE_DAYS = 3;
    static final int BARS_PER_DAY = 288;

    /** One bar, as written in replies and files. */
    static final class Bar {
        long date;
        float open, high, low, close, balance;
        long amount, reserve;
        double money;

        void write(DataOutputStream out) throws IOException {
            out.writeLong(date);
            out.writeFloat(open);
            out.writeFloat(high);
            out.writeFloat(low);
            out.writeFloat(close);
            out.writeFloat(balance);
            out.writeLong(amount);
            out.writeDouble(money);
            out.writeLong(reserve);
        }
    }

    private DetailHandlers() {
    }

    static void install(final QuoteServer q) {
        final QuoteState s = q.state;
        final Set<Commodity> published = new HashSet<Commodity>();
        q.on(6, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final Commodity c = s.find(in.readUTF(), in.readUTF());
                final int start = Math.max(0, in.readInt());
                if (c == null) {
                    return;
                }
                conn.reply(6, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        long midnight = s.day;
                        int last = (int) ((s.now() - midnight) / 60000);
                        List<Tick> ticks = todayTicks(c, midnight);
                        out.writeUTF(c.market);
                        out.writeUTF(c.id);
                        out.writeInt(QuoteState.date(midnight));
                        out.writeInt(Math.min(start, last));
                        out.writeInt(Math.max(0, last - start + 1));
                        float price = c.yesterBalance;
                        long amount = 0;
                        double money = 0;
                        int t = 0;
                        for (int minute = 0; minute <= last; minute++) {
                            long end = midnight + (minute + 1) * 60000L;
                            while (t < ticks.size() && ticks.get(t).time < end) {
                                Tick tick = ticks.get(t++);
                                price = tick.price;
                                amount += tick.amount;
                                money += (double) tick.amount * tick.price * c.unit;
                            }
                            if (minute >= start) {
                                out.writeFloat(price);
                                out.writeFloat(amount == 0 ? price : (float) (money / amount / c.unit));
                                out.writeLong(amount);
                                out.writeInt(reserveAt(c, t, ticks.size()));
                            }
                        }
                    }
                });
            }
        });
        q.on(7, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final Commodity c = s.find(in.readUTF(), in.readUTF());
                final int startNum = in.readInt(), endNum = in.readInt();
                final boolean joinCalculate = in.readBoolean();
                if (c == null) {
                    return;
                }
                conn.reply(7, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        List<Tick> ticks = todayTicks(c, s.day);
                        // ticks are numbered from 1 in the day; -1 asks for the last endNum, or up to the newest
                        int from = startNum < 0 ? ticks.size() - endNum + 1 : startNum;
                        int to = endNum < 0 || startNum < 0 ? ticks.size() : endNum;
                        from = Math.max(1, from);
                        to = Math.min(ticks.size(), to);
                        out.writeUTF(c.market);
                        out.writeUTF(c.id);
                        out.writeBoolean(joinCalculate);
                        out.writeInt(Math.max(0, to - from + 1));
                        long amount = 0;
                        double money = 0;
                        for (int num = 1; num <= to; num++) {
                            Tick tick = ticks.get(num - 1);
                            amount += tick.amount;
                            money += (double) tick.amount * tick.price * c.unit;
                            if (num < from) {
                                continue;
                            }
                            out.writeInt(num);
                            out.writeInt(QuoteState.date(tick.time));
                            out.writeInt(QuoteState.time(tick.time));
                            out.writeFloat(tick.price);
                            out.writeLong(amount);
                            out.writeDouble(money);
                            out.writeInt(reserveAt(c, num, ticks.size()));
                            out.writeFloat(tick.price - c.minFloat);
                            out.writeFloat(tick.price + c.minFloat);
                            out.writeInt((tick.amount + 1) / 2);
                            out.writeInt(tick.amount / 2);
                        }
                    }
                });
            }
        });
        q.on(21, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final Commodity c = s.find(in.readUTF(), in.readUTF());
                final int type = in.readByte();
                final long startTime = in.readLong();
                if (c == null) {
                    return;
                }
                final List<List<Bar>> past = pastDays(c, s.day);
                if (published.add(c)) {
                    publish(q, c, past);
                }
                conn.reply(21, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        List<Bar> bars = new ArrayList<Bar>();
                        int preFile;
                        if (type == 0) {
                            for (int d = RECENT_DAYS - 1; d >= 0; d--) {
                                bars.add(merge(past.get(d), past.get(d).get(0).date / 10000));
                            }
                            preFile = (PAST_DAYS - RECENT_DAYS + DAYS_PER_FILE - 1) / DAYS_PER_FILE;
                        } else if (type == 2) {
                            List<Bar> days = new ArrayList<Bar>();
                            for (int d = PAST_DAYS - 1; d >= 0; d--) {
                                days.add(merge(past.get(d), past.get(d).get(0).date / 10000));
                            }
                            int i = 0;
                            while (i < days.size()) {
                                int j = i;
                                while (j < days.size() && days.get(j).date / 100 == days.get(i).date / 100) {
                                    j++;
                                }
                                bars.add(merge(days.subList(i, j), days.get(i).date / 100));
                                i = j;
                            }
                            preFile = 0;
                        } else {
                            bars = todayFiveMinute(s, c);
                            preFile = MIN5_FILE_DAYS;
                        }
                        List<Bar> sent = new ArrayList<Bar>();
                        for (Bar b : bars) {
                            if (b.date >= startTime) {
                                sent.add(b);
                            }
                        }
                        out.writeUTF(c.market);
                        out.writeUTF(c.id);
                        out.writeByte(type);
                        out.writeInt(preFile);
                        out.writeInt(sent.size());
                        for (Bar b : sent) {
                            b.write(out);
                        }
                    }
                });
            }
        });
    }

    static long midnight(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static List<Tick> todayTicks(Commodity c, long midnight) {
        List<Tick> list = new ArrayList<Tick>();
        for (Tick t : c.ticks) {
            if (t.time >= midnight) {
                list.add(t);
            }
        }
        return list;
    }

    /** The reserve after the first done of all ticks: moved in step from the day's start to now. */
    static int reserveAt(Commodity c, int done, int all) {
        return all == 0 ? c.startReserve : c.startReserve + (int) ((long) (c.reserve - c.startReserve) * done / all);
    }

    /** Today's 5-minute bars up to the current slot, each dated by its slot's end (yyyyMMddHHmm). */
    static List<Bar> todayFiveMinute(QuoteState s, Commodity c) {
        long now = s.now();
        long midnight = s.day;
        List<Tick> ticks = todayTicks(c, midnight);
        List<Bar> bars = new ArrayList<Bar>();
        int slots = (int) ((now - midnight) / 300000) + 1;
        float close = c.yesterBalance;
        int t = 0;
        for (int slot = 0; slot < slots && slot < BARS_PER_DAY; slot++) {
            long end = midnight + (slot + 1) * 300000L;
            Bar b = new Bar();
            b.open = b.high = b.low = b.close = b.balance = close;
            boolean traded = false;
            while (t < ticks.size() && ticks.get(t).time < end) {
                Tick tick = ticks.get(t++);
                if (!traded) {
                    b.open = b.high = b.low = tick.price;
                    traded = true;
                }
                b.high = Math.max(b.high, tick.price);
                b.low = Math.min(b.low, tick.price);
                b.close = tick.price;
                b.amount += tick.amount;
                b.money += (double) tick.amount * tick.price * c.unit;
            }
            if (b.amount > 0) {
                b.balance = (float) (b.money / b.amount / c.unit);
            }
            b.reserve = reserveAt(c, t, ticks.size());
            b.date = dateTime(end - 1, slot + 1);
            close = b.close;
            bars.add(b);
        }
        return bars;
    }

    /** yyyyMMddHHmm of the end of 5-minute slot n (1-based) of the day of time. */
    static long dateTime(long time, int slot) {
        int minutes = slot * 5;
        return QuoteState.date(time) * 10000L + (minutes / 60) * 100 + minutes % 60;
    }

    /**
     * The 5-minute bars of each earlier trading day, index 0 = the last trading day before today.
     * Prices walk backwards from yesterday's balance by the commodity's tick size.
     */
    static List<List<Bar>> pastDays(Commodity c, long now) {
        List<List<Bar>> days = new ArrayList<List<Bar>>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(now));
        long seed = (c.market + "/" + c.id).hashCode();
        float close = c.yesterBalance;
        int reserve = c.startReserve;
        for (int d = 0; d < PAST_DAYS; d++) {
            do {
                day.add(Calendar.DATE, -1);
            } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            int date = QuoteState.date(day.getTimeInMillis());
            Bar[] bars = new Bar[BARS_PER_DAY];
            for (int i = BARS_PER_DAY - 1; i >= 0; i--) {
                Bar b = new Bar();
                b.close = close;
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                int r = (int) ((seed >>> 33) % 1000);
                b.open = Math.max(c.minFloat, close + (r % 9 - 4) * c.minFloat);
                b.high = Math.max(b.open, b.close) + (r % 3) * c.minFloat;
                b.low = Math.min(b.open, b.close) - (r / 3 % 3) * c.minFloat;
                b.amount = 1 + r % Math.max(1, c.baseVolume * 4);
                b.balance = (b.open + b.close) / 2;
                b.money = b.amount * b.balance * c.unit;
                reserve -= r % 5 - 2;
                b.reserve = reserve;
                int minutes = (i + 1) * 5;
                b.date = date * 10000L + (minutes / 60) * 100 + minutes % 60;
                bars[i] = b;
                close = b.open;
            }
            List<Bar> list = new ArrayList<Bar>();
            for (Bar b : bars) {
                list.add(b);
            }
            days.add(list);
        }
        return days;
    }

    /** One bar over the given bars, with the given date. */
    static Bar merge(List<Bar> bars, long date) {
        Bar m = new Bar();
        m.date = date;
        m.open = bars.get(0).open;
        m.close = bars.get(bars.size() - 1).close;
        m.high = -Float.MAX_VALUE;
        m.low = Float.MAX_VALUE;
        for (Bar b : bars) {
            m.high = Math.max(m.high, b.high);
            m.low = Math.min(m.low, b.low);
            m.amount += b.amount;
            m.money += b.money;
        }
        m.reserve = bars.get(bars.size() - 1).reserve;
        m.balance = m.amount == 0 ? m.close : (float) (m.money / m.amount);
        return m;
    }

    /**
     * Day files numbered 1.. from the oldest (file n holds days older than file n + 1; the newest
     * file ends where the day-line reply starts), and one 5-minute file per day for the last
     * MIN5_FILE_DAYS days (file MIN5_FILE_DAYS = the last trading day).
     */
    static void publish(QuoteServer q, Commodity c, List<List<Bar>> past) throws IOException {
        String dir = c.market + "/" + c.id + "/";
        List<Bar> older = new ArrayList<Bar>();
        for (int d = PAST_DAYS - 1; d >= RECENT_DAYS; d--) {
            older.add(merge(past.get(d), past.get(d).get(0).date / 10000));
        }
        int files = (older.size() + DAYS_PER_FILE - 1) / DAYS_PER_FILE;
        for (int f = files; f >= 1; f--) {
            int end = older.size() - (files - f) * DAYS_PER_FILE;
            q.file(dir + "day/" + f + ".zip", gzip(older.subList(Math.max(0, end - DAYS_PER_FILE), end)));
        }
        for (int f = 1; f <= MIN5_FILE_DAYS; f++) {
            q.file(dir + "5min/" + f + ".zip", gzip(past.get(MIN5_FILE_DAYS - f)));
        }
    }

    static byte[] gzip(List<Bar> bars) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes));
        out.writeInt(bars.size());
        for (Bar b : bars) {
            b.write(out);
        }
        out.close();
        return bytes.toByteArray();
    }
}
