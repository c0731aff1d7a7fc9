// Stand-in: the market server's publish protocols: commodity properties, order templates (per
// trader, plus system templates), delivery notes per trader, and order_submit, which adds the new
// entrust to the order book (Orders) so that it shows in the market lists. State is in memory,
// seeded from seed/publish.json; every request but the property query checks its session.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PublishHandlers {
    /** One property of a commodity and the values it may take. */
    static final class PropertyDef {
        String type, typeId, name, mustInput, dictionary, check, inputType;
        List<String> values = new ArrayList<String>();
    }

    static final class Template {
        String id, owner, title, buySell, breedId, commodityId, unit, price, quantity, minQuantity, tradeUnit,
                tradeWay, validHours, settlementType, payType, addressType, wareId, address, dayType, term, date,
                codicil;
        /** Each property: {type name, name, value}. */
        List<String[]> properties = new ArrayList<String[]>();
    }

    static final class DeliveryNote {
        String id, owner, breedId, commodityId, title, num, unit, wareId;
        /** Each property: {type name, type id, name, value}. */
        List<String[]> properties = new ArrayList<String[]>();
        /** The order the note is sold through, "" while free. */
        String usedBy = "";
    }

    static final class State {
        Map<String, List<PropertyDef>> properties;
        List<Template> templates;
        List<DeliveryNote> deliveryNotes;
        int nextId = 1;
    }

    private PublishHandlers() {
    }

    static void install(final StubServer s) throws IOException {
        final State st = new Gson().fromJson(Seed.load("publish"), State.class);
        s.part(st);
        s.on(StubServer.ESPOT, "commodity_property_query", req -> {
            Rep rep = Rep.ok(req.name).emptyList();
            for (PropertyDef d : defs(st, req.get("CI"))) {
                Map<String, Object> r = rep.rec();
                r.put("PT", d.type);
                r.put("PTI", d.typeId);
                r.put("PN", d.name);
                r.put("MI", d.mustInput);
                r.put("VD", d.dictionary);
                r.put("UC", d.check);
                r.put("IT", d.inputType);
                r.put("PL", String.join("|", d.values));
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "template_query", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            String type = req.get("TP");
            Rep rep = Rep.ok(req.name).emptyList();
            int n = 0;
            synchronized (st) {
                for (Template tp : st.templates) {
                    String tpType = tp.owner.isEmpty() ? "1" : "2";
                    if (!tp.owner.isEmpty() && !tp.owner.equals(t.id) || !type.isEmpty() && !type.equals(tpType)) {
                        continue;
                    }
                    Map<String, Object> r = rep.rec();
                    r.put("I", tp.id);
                    r.put("N", tp.title);
                    r.put("B", tp.breedId);
                    r.put("C", commodityName(s, tp.breedId, tp.commodityId));
                    r.put("Q", tp.quantity);
                    r.put("P", tp.price);
                    r.put("PER", tp.validHours);
                    r.put("BS", tp.buySell);
                    r.put("TP", tpType);
                    r.put("V", commodityName(s, tp.breedId, tp.commodityId).isEmpty() ? "0" : "1");
                    n++;
                }
            }
            return rep.put("TRD", n);
        });
        s.on(StubServer.ESPOT, "template_detail", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Template tp = template(st, req.get("N"));
            if (tp == null || !tp.owner.isEmpty() && !tp.owner.equals(t.id)) {
                return Rep.fail(req.name, -1, "模板不存在");
            }
            MarketState.Breed b = MarketState.of(s).breed(tp.breedId);
            Rep rep = Rep.ok(req.name).put("BS", tp.buySell).put("ORT", tp.title)
                    .put("CN", b == null ? "" : b.name).put("BN", commodityName(s, tp.breedId, tp.commodityId))
                    .put("CI", tp.breedId).put("BI", tp.commodityId).put("PRI", tp.price).put("QTY", tp.quantity)
                    .put("MTQ", tp.minQuantity).put("TU", tp.tradeUnit).put("TF", tp.tradeWay)
                    .put("VH", tp.validHours).put("TY", tp.settlementType).put("PT", tp.payType)
                    .put("DET", tp.addressType).put("DWI", tp.wareId).put("DEA", tp.address)
                    .put("DDT", tp.dayType).put("DPH", tp.term).put("DD", tp.date).put("RMK", tp.codicil)
                    .emptyList();
            for (String[] p : tp.properties) {
                Map<String, Object> r = rep.rec();
                r.put("T", p[0]);
                r.put("P", p[1]);
                r.put("N", p[2]);
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "template_add_or_update", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            String error = check(s, req);
            if (error != null) return Rep.fail(req.name, -1, error);
            synchronized (st) {
                Template tp;
                if (!req.get("TI").isEmpty()) {
                    tp = template(st, req.get("TI"));
                    if (tp == null || !tp.owner.equals(t.id)) return Rep.fail(req.name, -1, "模板不存在");
                } else {
                    tp = new Template();
                    tp.id = "U" + st.nextId++;
                    tp.owner = t.id;
                    st.templates.add(tp);
                }
                tp.title = req.get("ORT");
                tp.buySell = req.get("BS");
                tp.breedId = req.get("CI");
                tp.commodityId = req.get("BI");
                tp.unit = req.get("CU");
                tp.price = req.get("PRI");
                tp.quantity = req.get("QTY");
                tp.minQuantity = req.get("MTQ");
                tp.tradeUnit = req.get("TU");
                tp.tradeWay = req.get("TF");
                tp.validHours = req.get("VH");
                tp.settlementType = req.get("TY");
                tp.payType = req.get("PT");
                tp.addressType = req.get("DET");
                tp.wareId = req.get("DWI");
                tp.address = req.get("DEA");
                tp.dayType = req.get("DDT");
                tp.term = req.get("DPH");
                tp.date = req.get("DD");
                tp.codicil = req.get("RMK");
                tp.properties = properties(st, tp.commodityId, req.get("PROS"));
            }
            return Rep.ok(req.name);
        });
        s.on(StubServer.ESPOT, "delivery_note_query", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            Rep rep = Rep.ok(req.name).emptyList();
            synchronized (st) {
                for (DeliveryNote dn : st.deliveryNotes) {
                    if (!dn.owner.equals(t.id) || !dn.usedBy.isEmpty()) continue;
                    MarketState.Warehouse w = MarketState.of(s).warehouse(dn.wareId);
                    Map<String, Object> r = rep.rec();
                    r.put("DN", dn.id);
                    r.put("CN", commodityName(s, dn.breedId, dn.commodityId));
                    r.put("NUM", dn.num);
                    r.put("UN", dn.unit);
                    r.put("WN", w == null ? dn.wareId : w.name);
                }
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "delivery_note_detail", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            DeliveryNote dn = note(st, req.get("DN"));
            if (dn == null || !dn.owner.equals(t.id)) return Rep.fail(req.name, -1, "仓单不存在");
            Rep rep = Rep.ok(req.name).put("TN", dn.title).put("CI", dn.breedId).put("BI", dn.commodityId)
                    .put("NUM", dn.num).put("WI", dn.wareId).emptyList();
            for (String[] p : dn.properties) {
                Map<String, Object> r = rep.rec();
                r.put("T", p[0]);
                r.put("TI", p[1]);
                r.put("P", p[2]);
                r.put("N", p[3]);
            }
            return rep;
        });
        s.on(StubServer.ESPOT, "order_submit", req -> {
            MarketState.Trader t = MarketState.of(s).user(req);
            if (t == null) return MarketState.sessionLost(req.name);
            String error = check(s, req);
            if (error != null) return Rep.fail(req.name, -1, error);
            Orders.Order o = new Orders.Order();
            synchronized (st) {
                if ("1".equals(req.get("PF"))) {
                    DeliveryNote dn = note(st, req.get("B"));
                    if (dn == null || !dn.owner.equals(t.id) || !dn.usedBy.isEmpty()) {
                        return Rep.fail(req.name, -1, "仓单不可用");
                    }
                    o.sellInventory = "1";
                    o.sellInventoryId = dn.id;
                }
                o.properties = properties(st, req.get("BI"), req.get("PROS"));
            }
            MarketState.Breed b = MarketState.of(s).breed(req.get("CI"));
            o.dealerId = t.dealerId;
            o.breedId = b.id;
            o.breedName = b.name;
            o.commodityId = req.get("BI");
            o.commodityName = commodityName(s, b.id, o.commodityId);
            o.title = req.get("ORT");
            o.unit = req.get("CU");
            o.buySell = Integer.parseInt(req.get("BS"));
            o.tradeWay = (int) req.getLong("TF", 2);
            o.price = req.getDouble("PRI", 0);
            o.quantity = req.getDouble("QTY", 0);
            o.minQuantity = req.getDouble("MTQ", 0);
            o.tradeUnit = req.getDouble("TU", 1);
            o.validHours = req.get("VH");
            o.payDeposit = "1".equals(req.get("MT")) ? "Y" : "N";
            o.depositPayHours = req.get("TPH");
            o.settlementType = req.get("TY");
            o.payType = req.get("PT");
            o.addressType = req.get("DET");
            o.wareId = req.get("DWI");
            o.address = req.get("DEA");
            o.dayType = req.get("DDT");
            o.term = req.get("DPH");
            o.date = req.get("DD");
            o.buyerDeposit = o.buyerBond = req.get("DMB");
            o.sellerDeposit = o.sellerBond = req.get("DMS");
            o.codicil = req.get("RMK");
            s.part(Orders.class).add(o);
            if (!req.get("PICS").isEmpty()) {
                // The market's image path serves every order picture; each sent picture gets an id.
                int n = JsonParser.parseString(req.get("PICS")).getAsJsonArray().size();
                for (int i = 0; i < n; i++) {
                    o.images.add("img" + o.id + "_" + i);
                }
            }
            if (!o.sellInventoryId.isEmpty()) {
                synchronized (st) {
                    note(st, o.sellInventoryId).usedBy = o.id;
                }
            }
            return Rep.ok(req.name);
        });
    }

    /** Checks the fields an entrust and a template share; returns the error text or null. */
    private static String check(StubServer s, Req req) {
        if (req.get("ORT").trim().isEmpty()) return "标题不能为空";
        if (!"1".equals(req.get("BS")) && !"2".equals(req.get("BS"))) return "买卖方向不正确";
        if (commodityName(s, req.get("CI"), req.get("BI")).isEmpty()) return "商品不存在";
        double qty = req.getDouble("QTY", 0), min = req.getDouble("MTQ", 0);
        if (req.getDouble("PRI", 0) <= 0 || qty <= 0 || min <= 0 || req.getDouble("TU", 0) <= 0) {
            return "价格、数量、起订量和递增量必须大于0";
        }
        if (min > qty) return "起订量不能大于委托数量";
        return null;
    }

    private static List<PropertyDef> defs(State st, String commodityId) {
        List<PropertyDef> l = st.properties.get(commodityId);
        return l == null ? new ArrayList<PropertyDef>() : l;
    }

    /** The sent properties ([{T: type id, P: name, N: value}]) as {type name, name, value}. */
    private static List<String[]> properties(State st, String commodityId, String json) {
        List<String[]> l = new ArrayList<String[]>();
        if (json.isEmpty()) return l;
        JsonArray a = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : a) {
            JsonObject p = e.getAsJsonObject();
            String typeId = p.has("T") ? p.get("T").getAsString() : "";
            String name = p.has("P") ? p.get("P").getAsString() : "";
            String value = p.has("N") ? p.get("N").getAsString() : "";
            String type = typeId;
            for (PropertyDef d : defs(st, commodityId)) {
                if (d.typeId.equals(typeId)) type = d.type;
            }
            l.add(new String[]{type, name, value});
        }
        return l;
    }

    private static String commodityName(StubServer s, String breedId, String commodityId) {
        MarketState.Breed b = MarketState.of(s).breed(breedId);
        if (b != null) {
            for (MarketState.Commodity c : b.commodities) {
                if (c.id.equals(commodityId)) return c.name;
            }
        }
        return "";
    }

    private static Template template(State st, String id) {
        for (Template tp : st.templates) {
            if (tp.id.equals(id)) return tp;
        }
        return null;
    }

    private static DeliveryNote note(State st, String id) {
        for (DeliveryNote dn : st.deliveryNotes) {
            if (dn.id.equals(id)) return dn;
        }
        return null;
    }
}
