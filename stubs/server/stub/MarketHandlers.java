// Stand-in: the market server's market protocols (entrust list with filter, sort and paging,
// public and own entrust detail, cancel, pick-off order, dealer info, bargain) answered from the
// order book (Orders) and the traders and sessions of MarketState.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MarketHandlers {
    /** The pick-off reply that asks the user to confirm, after which the app resends with J=1. */
    public static final long CONFIRM = 304300101002L;

    private MarketHandlers() {
    }

    static void install(final StubServer s) throws IOException {
        final Orders orders = Orders.seeded();
        s.part(orders);

        s.on(StubServer.ESPOT, "commodity_entrust_query", req -> {
            List<Orders.Order> list = new ArrayList<Orders.Order>();
            for (Orders.Order o : orders.all()) {
                if (matches(o, req, MarketState.of(s))) list.add(o);
            }
            Comparator<Orders.Order> order = sort(req.get("SO"));
            Collections.sort(list, order);
            int count = (int) req.getLong("QC", 10);
            int from = 0;
            if (count < 0 && !req.get("LEI").isEmpty()) {
                // The next page starts after the last row the app holds, in the same order.
                JsonObject c = new Gson().fromJson(req.get("LEI"), JsonObject.class);
                Orders.Order last = new Orders.Order();
                last.id = str(c, "N");
                last.time = str(c, "TI");
                last.price = Double.parseDouble(str(c, "PRI"));
                last.quantity = Double.parseDouble(str(c, "QY"));
                while (from < list.size() && order.compare(list.get(from), last) <= 0) from++;
            }
            Rep rep = Rep.ok("commodity_entrust_query").emptyList();
            for (Orders.Order o : list.subList(from, Math.min(list.size(), from + Math.abs(count)))) {
                Map<String, Object> r = rep.rec();
                r.put("N", o.id);
                r.put("TI", o.time);
                r.put("PRI", num(o.price));
                r.put("QY", num(o.quantity));
                r.put("TQ", num(o.traded));
                r.put("TP", o.settlementType);
                r.put("D", o.dealerId);
                r.put("CN", o.commodityName);
                r.put("ORT", o.title);
                r.put("UT", o.unit);
                r.put("BS", o.buySell);
                r.put("TF", o.tradeWay);
                r.put("TM", tradeMode(MarketState.of(s), o));
                r.put("MTQ", num(o.minQuantity));
                r.put("TU", num(o.tradeUnit));
                r.put("PF", o.sellInventory);
                r.put("SN", o.storeName);
            }
            return rep;
        });

        s.on(StubServer.ESPOT, "commodity_order_detail", req -> {
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null) return Rep.fail("commodity_order_detail", -1, "委托不存在");
            return detail(Rep.ok("commodity_order_detail"), o);
        });

        s.on(StubServer.ESPOT, "commodity_personal_order_detail", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost("commodity_personal_order_detail");
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null || !o.dealerId.equals(t.dealerId)) {
                return Rep.fail("commodity_personal_order_detail", -1, "委托不存在");
            }
            return detail(Rep.ok("commodity_personal_order_detail"), o)
                    .put("STA", o.state).put("WI", o.cancelledBy).put("WT", o.cancelTime);
        });

        s.on(StubServer.ESPOT, "order_cancel", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost("order_cancel");
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null || !o.dealerId.equals(t.dealerId)) return Rep.fail("order_cancel", -1, "委托不存在");
            String error = orders.cancel(o.id, t.id);
            return error == null ? Rep.ok("order_cancel") : Rep.fail("order_cancel", -1, error);
        });

        s.on(StubServer.ESPOT, "pick_off_order", req -> {
            MarketState m = MarketState.of(s);
            MarketState.Trader t = m.user(req);
            if (t == null) return MarketState.sessionLost("pick_off_order");
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null) return Rep.fail("pick_off_order", -1, "委托不存在");
            if ("0".equals(o.buySell == 1 ? t.sellOrder : t.buyOrder)) {
                return Rep.fail("pick_off_order", -1, "您没有摘牌权限");
            }
            double qty = req.getDouble("QTY", -1);
            if (qty < o.left() - 1e-9 && !multiple(qty - o.minQuantity, o.tradeUnit)) {
                return Rep.fail("pick_off_order", -1, "数量须为交易单位的整数倍");
            }
            boolean deposit = "true".equals(req.get("MT"));
            if (req.getLong("J", 2) == 2 && !deposit) {
                return Rep.fail("pick_off_order", CONFIRM,
                        "您未选择直接支付履约保证金，须在" + m.system.get("TPT") + "小时内支付，确认摘牌吗？");
            }
            try {
                orders.trade(o.id, t.dealerId, qty, o.price, deposit);
            } catch (IllegalArgumentException e) {
                return Rep.fail("pick_off_order", -1, e.getMessage());
            }
            return Rep.ok("pick_off_order").put("MESSAGE", "摘牌成功");
        });

        s.on(StubServer.ESPOT, "dealer_info", req -> {
            for (MarketState.Trader t : MarketState.of(s).traders) {
                if (t.dealerId.equals(req.get("TI"))) {
                    return Rep.ok("dealer_info").put("DI", t.dealerId).put("DN", t.name).put("CN", t.name)
                            .put("FAX", t.phone).put("EM", "").put("AD", t.address);
                }
            }
            return Rep.fail("dealer_info", -1, "交易商不存在");
        });

        s.on(StubServer.ESPOT, "sub_order_info", req -> {
            if (MarketState.of(s).user(req) == null) return MarketState.sessionLost("sub_order_info");
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null) return Rep.fail("sub_order_info", -1, "委托不存在");
            return Rep.ok("sub_order_info").put("OI", o.id).put("CN", o.commodityName).put("PRI", num(o.price))
                    .put("UT", o.unit).put("QTY", num(o.quantity)).put("MTQ", num(o.minQuantity))
                    .put("BB", o.buyerDeposit).put("SB", o.sellerDeposit).put("BS", o.buySell)
                    .put("DET", o.addressType).put("DWI", o.wareId).put("DDT", o.dayType).put("DPH", o.term)
                    .put("DD", o.date).put("PF", o.sellInventory).put("TQ", num(o.left())).put("TU", num(o.tradeUnit));
        });

        s.on(StubServer.ESPOT, "bargain", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost("bargain");
            Orders.Order o = orders.get(req.get("OI"));
            if (o == null || (o.state != Orders.OPEN && o.state != Orders.PARTLY)) {
                return Rep.fail("bargain", -1, "委托不存在或已失效");
            }
            if (o.tradeWay == 1) return Rep.fail("bargain", -1, "该委托不能议价");
            if (o.dealerId.equals(t.dealerId)) return Rep.fail("bargain", -1, "不能对自己的委托议价");
            if (req.getDouble("QTY", 0) > o.left() + 1e-9) return Rep.fail("bargain", -1, "数量超出剩余数量");
            if (req.getDouble("PRI", 0) <= 0) return Rep.fail("bargain", -1, "价格必须大于0");
            Orders.Bargain b = new Orders.Bargain();
            b.orderId = o.id;
            b.dealerId = t.dealerId;
            b.price = req.get("PRI");
            b.quantity = req.get("QTY");
            b.warId = req.get("DWI");
            b.dayType = req.get("DDT");
            b.hours = req.get("DPH");
            b.date = req.get("DD");
            b.buyerBond = req.get("BB");
            b.sellerBond = req.get("SB");
            b.other = req.get("RMK");
            return Rep.ok("bargain").put("BN", orders.bargain(b).no);
        });
    }

    /** The list filters of commodity_entrust_query; only open orders with something left show. */
    private static boolean matches(Orders.Order o, Req req, MarketState m) {
        if ((o.state != Orders.OPEN && o.state != Orders.PARTLY) || o.left() <= 0) return false;
        long bs = req.getLong("BS", 3);
        if ((bs == 1 || bs == 2) && o.buySell != bs) return false;
        if (!req.get("BI").isEmpty() && !req.get("BI").equals(o.breedId)) return false;
        if (!req.get("CI").isEmpty() && !req.get("CI").equals(o.commodityId)) return false;
        if (o.price < req.getDouble("LP", Double.NEGATIVE_INFINITY)) return false;
        if (o.price > req.getDouble("HP", Double.POSITIVE_INFINITY)) return false;
        long tm = req.getLong("TM", 0);
        if (tm > 0 && !String.valueOf(tm).equals(tradeMode(m, o))) return false;
        if (!req.get("TP").isEmpty() && !req.get("TP").equals(o.settlementType)) return false;
        String key = req.get("SK");
        if (!key.isEmpty() && !(o.commodityName + o.title + o.breedName).contains(key)) return false;
        String store = req.get("STI");
        if (!store.isEmpty() && !store.equals(o.storeId)) return false;
        if (!req.get("PROS").isEmpty()) {
            for (JsonElement e : new Gson().fromJson(req.get("PROS"), JsonArray.class)) {
                boolean found = false;
                for (String[] p : o.properties) {
                    found |= p[1].equals(str(e.getAsJsonObject(), "P")) && p[2].equals(str(e.getAsJsonObject(), "V"));
                }
                if (!found) return false;
            }
        }
        return true;
    }

    /** The trade mode of the order's commodity ("1" when it is not in the market's breeds). */
    private static String tradeMode(MarketState m, Orders.Order o) {
        MarketState.Breed breed = m.breed(o.breedId);
        if (breed != null) {
            for (MarketState.Commodity c : breed.commodities) {
                if (c.id.equals(o.commodityId)) return c.tradeMode;
            }
        }
        return "1";
    }

    /** "qty|price|time asc|desc"; the default is the newest first. Ties fall back to the id. */
    private static Comparator<Orders.Order> sort(String sortord) {
        String[] p = sortord.trim().split("\\s+");
        final int sign = p.length > 1 && "desc".equals(p[1]) ? -1 : 1;
        final String field = p[0];
        return (a, b) -> {
            int c;
            if ("qty".equals(field)) c = sign * Double.compare(a.left(), b.left());
            else if ("price".equals(field)) c = sign * Double.compare(a.price, b.price);
            else if ("time".equals(field)) c = sign * a.time.compareTo(b.time);
            else c = -a.time.compareTo(b.time);
            return c != 0 ? c : a.id.compareTo(b.id);
        };
    }

    private static Rep detail(Rep rep, Orders.Order o) {
        rep.put("BN", o.breedName).put("CN", o.commodityName).put("ORT", o.title).put("BS", o.buySell)
                .put("OI", o.id).put("TI", o.time).put("RMK", o.codicil).put("UT", o.unit)
                .put("QTY", num(o.quantity)).put("PRI", num(o.price)).put("TQ", num(o.traded))
                .put("VH", o.validHours).put("PF", o.sellInventory).put("SII", o.sellInventoryId)
                .put("TF", o.tradeWay).put("MT", o.payDeposit).put("TPH", o.depositPayHours)
                .put("BB", o.buyerBond).put("SB", o.sellerBond).put("MTQ", num(o.minQuantity))
                .put("TU", num(o.tradeUnit)).put("TY", o.settlementType).put("PT", o.payType)
                .put("DET", o.addressType).put("DWI", o.wareId).put("DEA", o.address)
                .put("DMB", o.buyerDeposit).put("DMS", o.sellerDeposit).put("DDT", o.dayType)
                .put("DPH", o.term).put("DD", o.date).put("ORP", String.join(",", o.images));
        rep.emptyList();
        for (String[] p : o.properties) {
            Map<String, Object> r = rep.rec();
            r.put("PT", p[0]);
            r.put("PN", p[1]);
            r.put("PV", p[2]);
        }
        return rep;
    }

    /** True when amount is a whole multiple of step (to two decimals). */
    private static boolean multiple(double amount, double step) {
        long a = Math.round(amount * 100), b = Math.round(step * 100);
        return a >= 0 && (b == 0 || a % b == 0);
    }

    private static String num(double d) {
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
