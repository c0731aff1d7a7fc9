// Stand-in: the sale servers (/sale-frontend-trade|delivery|subscribe/mobileHttpServlet): sale
// commodities, orders matched against each other or left pending, deals, holdings and applications
// per trader, in memory, seeded from seed/sale.json. Sessions are the market's (MarketState); the
// traders with a holdings entry are the sale module's traders.
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SaleHandlers {
    /** The code of a lost session (one CommunicateTask sends to the relogin prompt). */
    public static final long SESSION_LOST = -102130040002L;

    public static final class Commodity {
        public String id, name;
        /** 0 normal, 1 delisted, 2 to be delisted */
        public int status;
    }

    public static final class Order {
        public long id;
        public String user, commodity, time;
        /** 1 buy, 2 sell */
        public int bs;
        public double price;
        public long qty, traded;
        /** 1 pending, 2 partly traded, 3 traded, 4 withdrawn, 5 partly traded then withdrawn */
        public int state = 1;
    }

    static final class Deal {
        long id;
        String user, commodity, time;
        int bs;
        double price;
        long qty;
    }

    public static final class Holding {
        public long qty, frozen;
    }

    /** An application: kind "apply" (with type 1-4), "delivery" or "transfer". */
    static final class Application {
        long id, qty;
        int type, state;
        String kind, user, commodity, price = "", inUser = "", time;
    }

    private static final class SeedData {
        boolean buyPendingOrder;
        List<Commodity> commodities;
        Map<String, Map<String, Long>> holdings;
        List<Order> orders;
    }

    public volatile boolean buyPendingOrder;
    public final List<Commodity> commodities;
    public final List<Order> orders = new ArrayList<Order>();
    final List<Deal> deals = new ArrayList<Deal>();
    final List<Application> applications = new ArrayList<Application>();
    /** Holdings by trader, then by commodity. */
    public final Map<String, Map<String, Holding>> holdings = new HashMap<String, Map<String, Holding>>();
    /** The sale module's traders (those seeded with holdings). */
    public final Set<String> traders = new HashSet<String>();
    /** Change counter: bumped on every listing change; per commodity the value of its last change. */
    private long counter, commodityCounter;
    private final Map<String, Long> changed = new HashMap<String, Long>();
    private long nextId = 1;

    private SaleHandlers(SeedData d) {
        buyPendingOrder = d.buyPendingOrder;
        commodities = d.commodities;
        traders.addAll(d.holdings.keySet());
        for (Map.Entry<String, Map<String, Long>> e : d.holdings.entrySet()) {
            for (Map.Entry<String, Long> h : e.getValue().entrySet())
                holding(e.getKey(), h.getKey()).qty = h.getValue();
        }
        for (Order o : d.orders) {
            o.id = nextId++;
            o.time = now();
            holding(o.user, o.commodity).frozen += o.bs == 2 ? o.qty : 0;
            orders.add(o);
            changed.put(o.commodity, ++counter);
        }
    }

    static void install(final StubServer s) throws IOException {
        final SaleHandlers st = new SaleHandlers(new Gson().fromJson(Seed.load("sale"), SeedData.class));
        s.part(st);
        s.on(StubServer.SALE_TRADE, "check_user", new StubServer.Handler() {
            public Rep handle(Req r) {
                MarketState m = MarketState.of(s);
                if (m == null || m.user(r) == null)
                    return MarketState.sessionLost(r.name);
                synchronized (st) {
                    return st.traders.contains(r.get("U")) ? Rep.ok(r.name) : Rep.fail(r.name, -1, "您没有发售交易权限");
                }
            }
        });
        s.on(StubServer.SALE_TRADE, "sell_commodity_query", new StubServer.Handler() {
            public Rep handle(Req r) {
                synchronized (st) {
                    return st.listings(r);
                }
            }
        });
        String[][] routes = {
                {StubServer.SALE_TRADE, "sale_style_query"}, {StubServer.SALE_TRADE, "sys_time_query"},
                {StubServer.SALE_TRADE, "commodity_query"}, {StubServer.SALE_TRADE, "order"},
                {StubServer.SALE_TRADE, "order_withdraw"}, {StubServer.SALE_TRADE, "order_query"},
                {StubServer.SALE_TRADE, "trade_query"}, {StubServer.SALE_TRADE, "holding_query"},
                {StubServer.SALE_SUBSCRIBE, "apply"}, {StubServer.SALE_SUBSCRIBE, "apply_query"},
                {StubServer.SALE_DELIVERY, "delivery_apply"}, {StubServer.SALE_DELIVERY, "delivery_query"},
                {StubServer.SALE_DELIVERY, "transfer_apply"}, {StubServer.SALE_DELIVERY, "transfer_query"}};
        for (String[] route : routes) {
            s.on(route[0], route[1], new StubServer.Handler() {
                public Rep handle(Req r) {
                    MarketState m = MarketState.of(s);
                    if (m == null || m.user(r) == null)
                        return Rep.fail(r.name, SESSION_LOST, "您的登录已失效，请重新登录");
                    synchronized (st) {
                        return st.handle(r, r.get("U"), m);
                    }
                }
            });
        }
    }

    private Rep handle(Req r, String user, MarketState m) {
        if ("sale_style_query".equals(r.name))
            return Rep.ok(r.name).put("BPO", buyPendingOrder ? "1" : "0");
        if ("sys_time_query".equals(r.name))
            return Rep.ok(r.name).put("TD", m.tradeDay());
        if ("commodity_query".equals(r.name)) {
            Rep rep = Rep.ok(r.name).emptyList();
            for (Commodity c : commodities) {
                Map<String, Object> rec = rep.rec();
                rec.put("CO", c.id);
                rec.put("CN", c.name);
                rec.put("S", c.status);
            }
            return rep;
        }
        if ("order".equals(r.name))
            return order(r, user);
        if ("order_withdraw".equals(r.name))
            return withdraw(r, user);
        Rep rep = Rep.ok(r.name).emptyList();
        if ("order_query".equals(r.name)) {
            for (Order o : orders) {
                if (o.user.equals(user))
                    rec(rep, o.id, o.commodity, o.bs, money(o.price), o.qty, o.traded, o.state, "", o.time);
            }
        } else if ("trade_query".equals(r.name)) {
            for (Deal d : deals) {
                if (d.user.equals(user))
                    rec(rep, d.id, d.commodity, d.bs, money(d.price), d.qty, 0, 0, "", d.time);
            }
        } else if ("holding_query".equals(r.name)) {
            Map<String, Holding> mine = holdings.get(user);
            for (String c : mine == null ? new ArrayList<String>() : new ArrayList<String>(mine.keySet()))
                rec(rep, 0, c, 0, "", mine.get(c).qty, mine.get(c).frozen, 0, "", "");
        } else if (r.name.endsWith("_query")) {
            String kind = r.name.substring(0, r.name.length() - "_query".length());
            for (Application a : applications) {
                if (a.user.equals(user) && a.kind.equals(kind) && ("apply".equals(kind) ? a.type == r.getLong("TY", 0) : true))
                    rec(rep, a.id, a.commodity, 0, a.price, a.qty, 0, a.state, a.inUser, a.time);
            }
        } else {
            return apply(r, user);
        }
        return rep;
    }

    private static void rec(Rep rep, long id, String co, int bs, String price, long qty, long other, int state, String inUser, String time) {
        Map<String, Object> rec = rep.rec();
        rec.put("ID", id);
        rec.put("CO", co);
        rec.put("BS", bs);
        rec.put("P", price);
        rec.put("Q", qty);
        rec.put("TQ", other);
        rec.put("ST", state);
        rec.put("IU", inUser);
        rec.put("T", time);
    }

    /** The listings changed after the client's counter; a reload flag when commodities changed. */
    private Rep listings(Req r) {
        long cnt = r.getLong("CNT", 0);
        boolean all = cnt <= 0 || cnt > counter;
        Rep rep = Rep.ok(r.name).put("CNT", counter);
        if (!all && cnt < commodityCounter)
            rep.put("RL", "1");
        rep.emptyList();
        for (Map.Entry<String, Long> e : changed.entrySet()) {
            if (!all && e.getValue() <= cnt)
                continue;
            double best = 0;
            long qty = 0;
            for (Order o : orders) {
                if (o.bs == 2 && o.commodity.equals(e.getKey()) && (o.state == 1 || o.state == 2) && (qty == 0 || o.price <= best)) {
                    qty = o.price == best ? qty + o.qty - o.traded : o.qty - o.traded;
                    best = o.price;
                }
            }
            Map<String, Object> rec = rep.rec();
            rec.put("CO", e.getKey());
            rec.put("P", qty == 0 ? "" : money(best));
            rec.put("Q", qty);
        }
        return rep;
    }

    /** Adds or changes a commodity; the clients reload their commodities on their next listing query. */
    public synchronized void putCommodity(String id, String name, int status) {
        Commodity c = commodity(id);
        if (c == null) {
            c = new Commodity();
            c.id = id;
            commodities.add(c);
        }
        c.name = name;
        c.status = status;
        commodityCounter = ++counter;
    }

    private Rep order(Req r, String user) {
        Commodity c = commodity(r.get("CO"));
        long qty = r.getLong("Q", 0);
        double price = r.getDouble("P", 0);
        int bs = (int) r.getLong("BS", 0);
        if (c == null || c.status == 1)
            return Rep.fail(r.name, -1, "商品不存在或已退市");
        if (qty <= 0 || price <= 0 || (bs != 1 && bs != 2))
            return Rep.fail(r.name, -1, "委托价格、数量或方向不正确");
        Holding h = holding(user, c.id);
        if (bs == 2 && h.qty - h.frozen < qty)
            return Rep.fail(r.name, -1, "可卖数量不足");
        List<Order> book = new ArrayList<Order>();
        long available = 0;
        for (Order o : orders) {
            if (o.bs != bs && o.commodity.equals(c.id) && !o.user.equals(user) && (o.state == 1 || o.state == 2)
                    && (bs == 1 ? o.price <= price : o.price >= price)) {
                book.add(o);
                available += o.qty - o.traded;
            }
        }
        if (bs == 1 && !buyPendingOrder && available < qty)
            return Rep.fail(r.name, -1, "不支持买入挂牌，可摘数量不足");
        Order mine = new Order();
        mine.id = nextId++;
        mine.user = user;
        mine.commodity = c.id;
        mine.bs = bs;
        mine.price = price;
        mine.qty = qty;
        mine.time = now();
        if (bs == 2)
            h.frozen += qty;
        orders.add(mine);
        while (mine.traded < mine.qty) {
            Order best = null;
            for (Order o : book) {
                if (o.traded < o.qty && (best == null || (bs == 1 ? o.price < best.price : o.price > best.price)))
                    best = o;
            }
            if (best == null)
                break;
            long q = Math.min(mine.qty - mine.traded, best.qty - best.traded);
            fill(mine, best.price, q);
            fill(best, best.price, q);
        }
        changed.put(c.id, ++counter);
        return Rep.ok(r.name).put("MESSAGE", mine.state == 3 ? "委托已全部成交" : mine.state == 2 ? "委托部分成交" : "委托已挂单");
    }

    /** Trades q of the order at the price: its deal, its owner's holding, its state. */
    private void fill(Order o, double price, long q) {
        Deal d = new Deal();
        d.id = nextId++;
        d.user = o.user;
        d.commodity = o.commodity;
        d.bs = o.bs;
        d.price = price;
        d.qty = q;
        d.time = now();
        deals.add(d);
        Holding h = holding(o.user, o.commodity);
        if (o.bs == 1) {
            h.qty += q;
        } else {
            h.qty -= q;
            h.frozen -= q;
        }
        o.traded += q;
        o.state = o.traded == o.qty ? 3 : 2;
    }

    private Rep withdraw(Req r, String user) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(r.get("OI")) && o.user.equals(user)) {
                if (o.state != 1 && o.state != 2)
                    return Rep.fail(r.name, -1, "该委托已不能撤销");
                if (o.bs == 2)
                    holding(user, o.commodity).frozen -= o.qty - o.traded;
                o.state = o.traded > 0 ? 5 : 4;
                changed.put(o.commodity, ++counter);
                return Rep.ok(r.name).put("MESSAGE", "撤单成功");
            }
        }
        return Rep.fail(r.name, -1, "委托不存在");
    }

    /** Business applications, delivery and transfer applications. */
    private Rep apply(Req r, String user) {
        Commodity c = commodity(r.get("CO"));
        long qty = r.getLong("Q", 0);
        if (c == null || qty <= 0)
            return Rep.fail(r.name, -1, "商品或数量不正确");
        Application a = new Application();
        a.kind = r.name.replace("_apply", "");
        a.user = user;
        a.commodity = c.id;
        a.qty = qty;
        a.time = now();
        Holding h = holding(user, c.id);
        if ("apply".equals(a.kind)) {
            a.type = (int) r.getLong("TY", 0);
            if (a.type < 1 || a.type > 4 || (a.type <= 2 && r.getDouble("P", 0) <= 0))
                return Rep.fail(r.name, -1, "申请类型或价格不正确");
            a.price = a.type <= 2 ? money(r.getDouble("P", 0)) : "";
            a.state = a.type <= 2 ? 0 : 1;
        } else if (h.qty - h.frozen < qty) {
            return Rep.fail(r.name, -1, "可用数量不足");
        } else if ("delivery".equals(a.kind)) {
            h.frozen += qty;
        } else {
            a.inUser = r.get("IU");
            if (a.inUser.equals(user) || !traders.contains(a.inUser))
                return Rep.fail(r.name, -1, "对方交易员不存在");
            a.price = money(r.getDouble("P", 0));
            h.qty -= qty;
            holding(a.inUser, c.id).qty += qty;
            a.state = 1;
        }
        a.id = nextId++;
        applications.add(a);
        return Rep.ok(r.name).put("MESSAGE", "申请已提交");
    }

    private Commodity commodity(String id) {
        for (Commodity c : commodities) {
            if (c.id.equals(id))
                return c;
        }
        return null;
    }

    public synchronized Holding holding(String user, String commodity) {
        Map<String, Holding> mine = holdings.get(user);
        if (mine == null) {
            mine = new HashMap<String, Holding>();
            holdings.put(user, mine);
        }
        Holding h = mine.get(commodity);
        if (h == null) {
            h = new Holding();
            mine.put(commodity, h);
        }
        return h;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
