// Stand-in: the market server's user-centre protocols (own entrusts, bargains with agree/refuse,
// funds flow, security payments), answered from the order book (Orders), the sessions of
// MarketState and the funds movements: those seeded in seed/usercentre.json and those that the
// book's trades make (payments, deposits).
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserCentreHandlers {
    /** Business codes of the funds flow and their names. */
    static final Map<Integer, String> BUSINESS = new LinkedHashMap<Integer, String>();

    static {
        BUSINESS.put(304003, "入金");
        BUSINESS.put(304004, "出金");
        BUSINESS.put(304005, "货款收入");
        BUSINESS.put(304006, "货款支出");
        BUSINESS.put(304007, "交易手续费");
        BUSINESS.put(304009, "履约保证金冻结");
        BUSINESS.put(304011, "履约保证金解冻");
        BUSINESS.put(304013, "违约金收入");
        BUSINESS.put(304014, "违约金支出");
    }

    /** One funds movement of a trader. */
    static final class Flow {
        String trader, amount, time, relate;
        int code;
    }

    private static final class SeedData {
        List<Flow> flows;
    }

    private UserCentreHandlers() {
    }

    static void install(final StubServer s) throws IOException {
        final List<Flow> seeded = new Gson().fromJson(Seed.load("usercentre"), SeedData.class).flows;

        s.on(StubServer.ESPOT, "entrust_query", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Orders orders = s.part(Orders.class);
            boolean history = req.getLong("QT", 0) == 1;
            long bs = req.getLong("BS", 3), state = req.getLong("STA", -1);
            List<Orders.Order> list = orders.byDealer(t.dealerId);
            Collections.reverse(list);
            Rep rep = Rep.ok(req.name).emptyList();
            for (Orders.Order o : list) {
                boolean inForce = o.state == Orders.OPEN || o.state == Orders.PARTLY;
                if (inForce == history || ((bs == 1 || bs == 2) && o.buySell != bs)) continue;
                // 11 (no longer in force) is what the app asks for cancelled entrusts.
                if (state >= 0 && o.state != (state == 11 ? Orders.CANCELLED : state)) continue;
                Map<String, Object> r = rep.rec();
                r.put("N", o.id);
                r.put("TI", o.time);
                r.put("ORT", o.title);
                r.put("PRI", num(o.price));
                r.put("QY", num(o.quantity));
                r.put("TQ", num(o.traded));
                r.put("UT", o.unit);
                r.put("BS", o.buySell);
                r.put("STA", o.state);
                r.put("D", o.dealerId);
            }
            return rep;
        });

        s.on(StubServer.ESPOT, "bargain_query", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Orders orders = s.part(Orders.class);
            boolean history = req.getLong("QT", 0) == 1;
            long type = req.getLong("BT", 3), state = req.getLong("STA", -1);
            Rep rep = Rep.ok(req.name).emptyList();
            for (Orders.Bargain b : orders.bargains()) {
                Orders.Order o = orders.get(b.orderId);
                boolean started = b.dealerId.equals(t.dealerId), received = o.dealerId.equals(t.dealerId);
                if (!(type == 1 ? started : type == 2 ? received : started || received)) continue;
                if ((b.state != Orders.WAITING) != history || (state >= 0 && b.state != state)) continue;
                Map<String, Object> r = rep.rec();
                r.put("BN", b.no);
                r.put("OI", o.id);
                r.put("CN", o.commodityName);
                r.put("PRI", b.price);
                r.put("QTY", b.quantity);
                r.put("UT", o.unit);
                r.put("TI", b.time);
                r.put("STA", b.state);
                r.put("BT", started ? 1 : 2);
                r.put("RMK", b.reply);
            }
            return rep;
        });

        s.on(StubServer.ESPOT, "agree_or_disagree_bargain", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Orders orders = s.part(Orders.class);
            Orders.Bargain b = orders.getBargain(req.get("BN"));
            if (b == null || !orders.get(b.orderId).dealerId.equals(t.dealerId)) {
                return Rep.fail(req.name, -1, "议价不存在");
            }
            if ("A".equals(req.get("OP"))) {
                try {
                    orders.agree(b.no);
                } catch (IllegalArgumentException e) {
                    return Rep.fail(req.name, -1, e.getMessage());
                }
            } else {
                String error = orders.refuse(b.no, req.get("DM"));
                if (error != null) return Rep.fail(req.name, -1, error);
            }
            return Rep.ok(req.name).put("BN", b.no);
        });

        s.on(StubServer.ESPOT, "funds_flow_query", req -> {
            MarketState m = MarketState.of(s);
            MarketState.Trader t = m.user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            boolean history = req.getLong("QT", 0) == 1;
            long code = req.getLong("BC", -1);
            List<Flow> flows = new ArrayList<Flow>();
            for (Flow f : seeded) {
                if (f.trader.equals(t.id)) flows.add(f);
            }
            flows.addAll(tradeFlows(s.part(Orders.class), t));
            BankHandlers bank = s.part(BankHandlers.class);
            if (bank != null && bank.account(t.id) != null) flows.addAll(bank.account(t.id).moves);
            Rep rep = Rep.ok(req.name).emptyList();
            for (Flow f : flows) {
                if (f.time.startsWith(m.tradeDay()) == history || (code >= 0 && f.code != code)) continue;
                Map<String, Object> r = rep.rec();
                r.put("BC", f.code);
                r.put("BNM", BUSINESS.get(f.code));
                r.put("AMT", f.amount);
                r.put("TI", f.time);
                r.put("RI", f.relate);
            }
            return rep;
        });

        s.on(StubServer.ESPOT, "security_payments_query", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Orders orders = s.part(Orders.class);
            BigDecimal total = BigDecimal.ZERO;
            Rep rep = Rep.ok(req.name).emptyList();
            for (Orders.Trade tr : orders.trades()) {
                BigDecimal deposit = deposit(orders, tr, t.dealerId);
                if (deposit == null) continue;
                total = total.add(deposit);
                Map<String, Object> r = rep.rec();
                r.put("TN", tr.id);
                r.put("CN", orders.get(tr.orderId).commodityName);
                r.put("BS", tr.buyerId.equals(t.dealerId) ? 1 : 2);
                r.put("AMT", deposit.toPlainString());
                r.put("TI", tr.time);
            }
            return rep.put("TA", total.toPlainString());
        });
    }

    /** The payment (and the deposit frozen, when paid at once) of each trade of the trader. */
    static List<Flow> tradeFlows(Orders orders, MarketState.Trader t) {
        List<Flow> flows = new ArrayList<Flow>();
        for (Orders.Trade tr : orders.trades()) {
            boolean buyer = tr.buyerId.equals(t.dealerId);
            if (!buyer && !tr.sellerId.equals(t.dealerId)) continue;
            BigDecimal value = new BigDecimal(num(tr.price * tr.quantity));
            flows.add(flow(t, buyer ? 304006 : 304005, buyer ? value.negate() : value, tr));
            BigDecimal deposit = deposit(orders, tr, t.dealerId);
            if (deposit != null) flows.add(flow(t, 304009, deposit.negate(), tr));
        }
        return flows;
    }

    private static Flow flow(MarketState.Trader t, int code, BigDecimal amount, Orders.Trade tr) {
        Flow f = new Flow();
        f.trader = t.id;
        f.code = code;
        f.amount = amount.toPlainString();
        f.time = tr.time;
        f.relate = tr.id;
        return f;
    }

    /** The deposit the dealer paid on the trade (its side's deposit of the order), or null. */
    private static BigDecimal deposit(Orders orders, Orders.Trade tr, String dealerId) {
        Orders.Order o = orders.get(tr.orderId);
        boolean buyer = tr.buyerId.equals(dealerId);
        if (!tr.deposit || (!buyer && !tr.sellerId.equals(dealerId))) return null;
        String d = buyer ? o.buyerDeposit : o.sellerDeposit;
        try {
            return new BigDecimal(d.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String num(double d) {
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
