// Stand-in: the market's entrust (order) book with its trades and bargains, kept in memory and
// seeded from seed/orders.json. Registered with StubServer.part(Orders) so that publishing adds
// orders here and the user centre reads and answers bargains here.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Orders {
    /** Order states: 0 open, 1 partly traded, 2 fully traded, 3 cancelled. */
    public static final int OPEN = 0, PARTLY = 1, DONE = 2, CANCELLED = 3;
    /** Bargain states: 0 waiting for the order's dealer, 1 agreed, 2 refused. */
    public static final int WAITING = 0, AGREED = 1, REFUSED = 2;

    /** One entrust. Fields not given stay at their defaults. */
    public static final class Order {
        public String id, dealerId, storeId = "", storeName = "", breedId, breedName, commodityId,
                commodityName, title, unit, time, codicil = "";
        /** 1 buy (purchase), 2 sell (supply). */
        public int buySell;
        /** 1 direct, 2 may bargain, 3 must bargain. */
        public int tradeWay = 1;
        public double price, quantity, traded, minQuantity, tradeUnit = 1;
        public String validHours = "-1", sellInventory = "0", sellInventoryId = "", payDeposit = "N",
                depositPayHours = "24", buyerBond = "0", sellerBond = "0", settlementType = "0",
                payType = "0", addressType = "1", wareId = "", address = "", dayType = "0",
                term = "24", date = "", buyerDeposit = "0", sellerDeposit = "0";
        /** Each property: {type, name, value}. */
        public List<String[]> properties = new ArrayList<String[]>();
        public List<String> images = new ArrayList<String>();
        public int state = OPEN;
        public String cancelledBy = "", cancelTime = "";

        public double left() {
            return quantity - traded;
        }
    }

    public static final class Trade {
        public String id, orderId, buyerId, sellerId, time;
        public double price, quantity;
        public boolean deposit;
    }

    public static final class Bargain {
        public String no, orderId, dealerId, time, price, quantity, warId, dayType, hours, date,
                buyerBond, sellerBond, other, reply = "";
        public int state = WAITING;
    }

    private final List<Order> orders = new ArrayList<Order>();
    private final List<Trade> trades = new ArrayList<Trade>();
    private final List<Bargain> bargains = new ArrayList<Bargain>();
    private long nextId = 1000;

    /** The book seeded from seed/orders.json ({"orders":[Order...]}). */
    public static Orders seeded() throws java.io.IOException {
        Orders o = new Orders();
        JsonObject seed = Seed.load("orders");
        for (Order order : new Gson().fromJson(seed.get("orders"), Order[].class)) {
            o.add(order);
        }
        return o;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Adds an order (the newest first in time order); gives it an id and time when missing. */
    public synchronized Order add(Order o) {
        if (o.id == null || o.id.isEmpty()) {
            o.id = String.valueOf(nextId++);
        } else if (o.id.matches("\\d{1,18}")) {
            nextId = Math.max(nextId, Long.parseLong(o.id) + 1);
        }
        if (o.time == null || o.time.isEmpty()) o.time = now();
        orders.add(o);
        return o;
    }

    public synchronized Order get(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** A copy of every order, in the order they were added. */
    public synchronized List<Order> all() {
        return new ArrayList<Order>(orders);
    }

    /** The orders published by one dealer. */
    public synchronized List<Order> byDealer(String dealerId) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.dealerId.equals(dealerId)) l.add(o);
        }
        return l;
    }

    /** Cancels an open or partly traded order; returns an error text or null. */
    public synchronized String cancel(String orderId, String by) {
        Order o = get(orderId);
        if (o == null) return "委托不存在";
        if (o.state != OPEN && o.state != PARTLY) return "委托当前状态不能撤销";
        o.state = CANCELLED;
        o.cancelledBy = by;
        o.cancelTime = now();
        return null;
    }

    /**
     * Trades qty of the order with the given dealer (the counterpart), reducing what is left.
     * Returns the trade; throws IllegalArgumentException with the reason when it cannot trade.
     */
    public synchronized Trade trade(String orderId, String dealerId, double qty, double price, boolean deposit) {
        Order o = get(orderId);
        if (o == null) throw new IllegalArgumentException("委托不存在");
        if (o.state != OPEN && o.state != PARTLY) throw new IllegalArgumentException("委托已失效");
        if (o.dealerId.equals(dealerId)) throw new IllegalArgumentException("不能与自己的委托成交");
        if (qty <= 0 || qty > o.left() + 1e-9) throw new IllegalArgumentException("数量超出剩余数量");
        if (qty < Math.min(o.minQuantity, o.left()) - 1e-9) throw new IllegalArgumentException("数量小于起订量");
        o.traded += qty;
        o.state = o.left() <= 1e-9 ? DONE : PARTLY;
        Trade t = new Trade();
        t.id = String.valueOf(nextId++);
        t.orderId = orderId;
        t.buyerId = o.buySell == 1 ? o.dealerId : dealerId;
        t.sellerId = o.buySell == 1 ? dealerId : o.dealerId;
        t.price = price;
        t.quantity = qty;
        t.deposit = deposit;
        t.time = now();
        trades.add(t);
        return t;
    }

    public synchronized List<Trade> trades() {
        return new ArrayList<Trade>(trades);
    }

    /** Stores a bargain on an order (checked by the caller); gives it a number and time. */
    public synchronized Bargain bargain(Bargain b) {
        b.no = String.valueOf(nextId++);
        b.time = now();
        bargains.add(b);
        return b;
    }

    public synchronized List<Bargain> bargains() {
        return new ArrayList<Bargain>(bargains);
    }

    public synchronized Bargain getBargain(String no) {
        for (Bargain b : bargains) {
            if (b.no.equals(no)) return b;
        }
        return null;
    }

    /** The order's dealer agrees: the bargain trades at its price and quantity. */
    public synchronized Trade agree(String no) {
        Bargain b = getBargain(no);
        if (b == null || b.state != WAITING) throw new IllegalArgumentException("议价不存在或已处理");
        Trade t = trade(b.orderId, b.dealerId, Double.parseDouble(b.quantity), Double.parseDouble(b.price), true);
        b.state = AGREED;
        return t;
    }

    /** The order's dealer refuses with a reason; returns an error text or null. */
    public synchronized String refuse(String no, String reason) {
        Bargain b = getBargain(no);
        if (b == null || b.state != WAITING) return "议价不存在或已处理";
        b.state = REFUSED;
        b.reply = reason == null ? "" : reason;
        return null;
    }
}
