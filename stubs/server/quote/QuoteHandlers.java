// Stand-in: the quotation protocols of the lists — heartbeat/market list (1), commodity properties
// (3), quote (4), trade sections (8), date and time (9), favourites (19), sorted window (26) and
// market rank (27) — each read from the request and answered from QuoteState.
package stub.quote;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.quote.QuoteState.Commodity;
import stub.quote.QuoteState.Market;

final class QuoteHandlers {
    private QuoteHandlers() {
    }

    static void install(final QuoteServer q) {
        final QuoteState s = q.state;
        q.on(1, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                conn.reply(1, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        long now = s.now();
                        out.writeInt(s.markets.size());
                        for (Market m : s.markets.values()) {
                            out.writeUTF(m.id);
                            out.writeUTF(m.name);
                            out.writeInt(m.type);
                            out.writeInt(QuoteState.date(now));
                            out.writeInt(QuoteState.time(now));
                        }
                    }
                });
            }
        });
        q.on(3, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                String marketID = in.readUTF(), commodityID = in.readUTF();
                in.readInt();
                in.readInt();
                final List<Commodity> list = new ArrayList<Commodity>();
                for (Commodity c : s.of(marketID)) {
                    if (commodityID.length() == 0 || c.id.equals(commodityID)) {
                        list.add(c);
                    }
                }
                conn.reply(3, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        long now = s.now();
                        out.writeInt(QuoteState.date(now));
                        out.writeInt(QuoteState.time(now));
                        out.writeInt(list.size());
                        for (Commodity c : list) {
                            out.writeUTF(c.id);
                            out.writeUTF(c.market);
                            out.writeFloat(c.unit);
                            out.writeUTF(c.name);
                            out.writeInt(0);
                            out.writeUTF("");
                            out.writeUTF("");
                            out.writeInt(1);
                            out.writeUTF(c.pinyin);
                            out.writeInt(1);
                            out.writeInt(1);
                            out.writeFloat(c.minFloat);
                        }
                    }
                });
            }
        });
        q.on(4, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final Commodity c = s.find(in.readUTF(), in.readUTF());
                in.readUTF();
                if (c == null) {
                    return;
                }
                conn.reply(4, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        long t = c.ticks.get(c.ticks.size() - 1).time;
                        out.writeUTF(c.market);
                        out.writeUTF(c.id);
                        out.writeInt(QuoteState.date(t));
                        out.writeInt(QuoteState.time(t));
                        out.writeFloat(c.yesterBalance);
                        out.writeFloat(c.open);
                        out.writeFloat(c.high);
                        out.writeFloat(c.low);
                        out.writeFloat(c.cur);
                        out.writeLong(c.totalAmount);
                        out.writeDouble(c.totalMoney);
                        out.writeInt(c.curAmount);
                        out.writeFloat(c.consignRate());
                        out.writeFloat(c.amountRate());
                        out.writeFloat(c.cur);
                        out.writeInt(c.reserve);
                        out.writeFloat(c.yesterBalance);
                        out.writeInt(c.reserve - c.startReserve);
                        // volume traded on a rise counts as bought at the ask (outer), the rest as sold at the bid (inner)
                        int inAmount = 0;
                        float prev = c.yesterBalance;
                        for (QuoteState.Tick tick : c.ticks) {
                            inAmount += tick.price > prev ? 0 : tick.amount;
                            prev = tick.price;
                        }
                        out.writeInt(inAmount);
                        out.writeInt((int) (c.totalAmount - inAmount));
                        out.writeInt(5);
                        for (int i = 0; i < 5; i++) {
                            out.writeFloat(c.buyPrice[i]);
                            out.writeInt(c.buyAmount[i]);
                            out.writeFloat(c.sellPrice[i]);
                            out.writeInt(c.sellAmount[i]);
                        }
                        out.writeUTF("");
                    }
                });
            }
        });
        q.on(8, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final String marketID = in.readUTF();
                conn.reply(8, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeUTF(marketID);
                        if (!s.markets.containsKey(marketID)) {
                            out.writeInt(0);
                            return;
                        }
                        // one section over the whole day, so the stand-in trades at any hour
                        int today = QuoteState.date(s.day);
                        out.writeInt(1);
                        out.writeInt(1);
                        out.writeInt(today);
                        out.writeInt(today);
                        out.writeInt(0);
                        out.writeInt(today);
                        out.writeInt(2359);
                    }
                });
            }
        });
        q.on(9, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final String marketID = in.readUTF();
                conn.reply(9, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        long now = s.now();
                        out.writeUTF(marketID);
                        out.writeInt(QuoteState.date(now));
                        out.writeInt(QuoteState.time(now));
                    }
                });
            }
        });
        q.on(19, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                // an empty favourites request is the protocol byte alone: a count that is not a
                // count is the next request, which stays unread
                in.mark(4);
                int count = in.readInt();
                if (count < 0 || count > 1000) {
                    in.reset();
                    count = 0;
                }
                final List<Commodity> list = new ArrayList<Commodity>();
                for (int i = 0; i < count; i++) {
                    Commodity c = s.find(in.readUTF(), in.readUTF());
                    if (c != null) {
                        list.add(c);
                    }
                }
                conn.reply(19, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeInt(list.size());
                        for (Commodity c : list) {
                            writeRow(out, c);
                        }
                    }
                });
            }
        });
        q.on(26, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final String marketID = in.readUTF();
                final byte sortType = in.readByte(), isDescend = in.readByte();
                final int start = Math.max(in.readInt(), 0);
                int end = in.readInt();
                final List<Commodity> all = s.of(marketID);
                Collections.sort(all, new Comparator<Commodity>() {
                    public int compare(Commodity a, Commodity b) {
                        int r = sortType == 0 ? a.id.compareTo(b.id) : Double.compare(sortValue(a, sortType), sortValue(b, sortType));
                        return isDescend == 0 ? r : -r;
                    }
                });
                final List<Commodity> window = all.subList(Math.min(start, all.size()), Math.min(end + 1, all.size()));
                conn.reply(26, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeUTF(marketID);
                        out.writeByte(sortType);
                        out.writeByte(isDescend);
                        out.writeInt(all.size());
                        out.writeInt(start);
                        out.writeInt(window.size());
                        for (Commodity c : window) {
                            writeRow(out, c);
                        }
                    }
                });
            }
        });
        q.on(27, new QuoteServer.Handler() {
            public void handle(DataInputStream in, QuoteServer.Conn conn) throws IOException {
                final int modeId = in.readInt();
                int num = in.readInt();
                final List<Commodity> list = new ArrayList<Commodity>();
                for (Market m : s.markets.values()) {
                    if (m.type == modeId) {
                        list.addAll(s.of(m.id));
                    }
                }
                // every group has exactly num rows: the page cuts the list by num
                final int n = Math.min(num, list.size());
                conn.reply(27, new QuoteServer.Body() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeInt(modeId);
                        out.writeInt(n);
                        out.writeInt(n * 9);
                        for (int group = 0; group < 9; group++) {
                            final int g = group;
                            List<Commodity> sorted = new ArrayList<Commodity>(list);
                            Collections.sort(sorted, new Comparator<Commodity>() {
                                public int compare(Commodity a, Commodity b) {
                                    int r = Double.compare(rankValue(a, g), rankValue(b, g));
                                    // falls and the low consign rates rank the smallest first
                                    return g == 1 || g == 4 || g == 7 ? r : -r;
                                }
                            });
                            for (Commodity c : sorted.subList(0, n)) {
                                out.writeUTF(c.market);
                                out.writeUTF(c.id);
                                out.writeUTF(c.name);
                                out.writeFloat(c.cur);
                                out.writeInt(c.cur > c.yesterBalance ? 0 : c.cur < c.yesterBalance ? 1 : 2);
                                out.writeDouble(rankValue(c, g));
                            }
                        }
                    }
                });
            }
        });
    }

    /** The quote row shared by favourites (19) and the sorted window (26). */
    static void writeRow(DataOutputStream out, Commodity c) throws IOException {
        out.writeUTF(c.market);
        out.writeUTF(c.id);
        out.writeFloat(c.yesterBalance);
        out.writeFloat(c.open);
        out.writeFloat(c.high);
        out.writeFloat(c.low);
        out.writeFloat(c.cur);
        out.writeInt(c.curAmount);
        out.writeLong(c.totalAmount);
        out.writeDouble(c.totalMoney);
        out.writeFloat(c.buyPrice[0]);
        out.writeInt(c.buyAmount[0]);
        out.writeFloat(c.sellPrice[0]);
        out.writeInt(c.sellAmount[0]);
        out.writeInt(c.reserve);
        out.writeFloat(c.cur);
        out.writeFloat(c.amountRate());
        out.writeFloat(c.consignRate());
    }

    /** Sort types of the app's TitleTagVO: 1 price, 2 change, 3 change rate, 5 volume ratio, 6 money, 7 consign rate, 9 volume. */
    static double sortValue(Commodity c, byte type) {
        switch (type) {
            case 1: return c.cur;
            case 2: return c.cur - c.yesterBalance;
            case 3: return c.changeRate();
            case 5: return c.amountRate();
            case 6: return c.totalMoney;
            case 7: return c.consignRate();
            case 9: return c.totalAmount;
            default: return 0;
        }
    }

    /** Groups: rise, fall, swing, 5-minute rise, 5-minute fall, volume ratio, consign high, consign low, money. */
    static double rankValue(Commodity c, int group) {
        switch (group) {
            case 0:
            case 1:
                return c.changeRate();
            case 2:
                return c.yesterBalance == 0 ? 0 : (c.high - c.low) / c.yesterBalance * 100.0;
            case 3:
            case 4: {
                long last = c.ticks.get(c.ticks.size() - 1).time;
                float before = c.priceAt(last - 5 * 60 * 1000);
                return before == 0 ? 0 : (c.cur - before) / before * 100.0;
            }
            case 5:
                return c.amountRate();
            case 6:
            case 7:
                return c.consignRate();
            default:
                return c.totalMoney;
        }
    }
}
