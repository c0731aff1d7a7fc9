// Stand-in: the market server's shared state (traders with passwords, login sessions, breeds and
// commodities, warehouses, system parameters, the trade-day clock, the app version on offer),
// in memory, seeded from seed/market.json. Registered with StubServer.part(MarketState) so every
// module's handlers can check a request's session (tags U and SI) and read the market data.
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MarketState {
    /** The code a request with a lost session gets (one of the app's Config.LOGIN_VERIFY_FAIL). */
    public static final long SESSION_LOST = -301100000101L;

    public static final class Margin {
        public String breedId, type, value;
    }

    public static final class Trader {
        public String id, password, name, traderId, dealerId, address = "", phone = "", moduleId = "";
        /** The trader must change the password after logging in. */
        public boolean changePassword;
        public boolean canPublish = true, bank = true;
        /** Rights ("0" none): buy/sell entrust, buy/sell pick-off order, may choose must-bargain. */
        public String buyEntrust = "1", sellEntrust = "1", buyOrder = "1", sellOrder = "1", mustBargain = "1";
        public List<Margin> margins = new ArrayList<Margin>();
    }

    public static final class Commodity {
        /** tradeMode: the commodity's trade mode, "1" or "2"; unit: its quantity unit. */
        public String id, name, tradeMode = "1", unit = "吨";
    }

    public static final class Breed {
        public String id, name, depositType = "", deposit = "";
        public List<Commodity> commodities = new ArrayList<Commodity>();
    }

    public static final class Warehouse {
        public String id, name;
    }

    public static final class Version {
        public String versionNum, versionName;
        public boolean forceUpdate;
    }

    /** Seeded data, read as-is by gson. */
    private static final class SeedData {
        String marketId, marketName, phone, tradeType;
        Version version;
        Map<String, String> system;
        List<Trader> traders;
        List<Breed> breeds;
        List<Warehouse> warehouses;
    }

    public final String marketId, marketName, phone, tradeType;
    /** System parameters by reply tag (TPT, DPT, OVT, DMM, DMR). */
    public final Map<String, String> system;
    public final List<Trader> traders;
    public final List<Breed> breeds;
    public final List<Warehouse> warehouses;
    /** The version the version file offers; change it, then the next URL-info request serves it. */
    public final Version version;

    private final Map<Long, String> sessions = new ConcurrentHashMap<Long, String>();
    private final SecureRandom random = new SecureRandom();
    private final Calendar tradeDay = Calendar.getInstance();

    private MarketState(SeedData d) {
        marketId = d.marketId;
        marketName = d.marketName;
        phone = d.phone;
        tradeType = d.tradeType;
        system = d.system;
        traders = d.traders;
        breeds = d.breeds;
        warehouses = d.warehouses;
        version = d.version;
    }

    public static MarketState seeded() throws IOException {
        return new MarketState(new Gson().fromJson(Seed.load("market"), SeedData.class));
    }

    /** The state registered on the server (null when the start module is not installed). */
    public static MarketState of(StubServer s) {
        return s.part(MarketState.class);
    }

    public Trader trader(String id) {
        for (Trader t : traders) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    public Breed breed(String id) {
        for (Breed b : breeds) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    public Warehouse warehouse(String id) {
        for (Warehouse w : warehouses) {
            if (w.id.equals(id)) return w;
        }
        return null;
    }

    /** Opens a session for the trader; the id is a positive number (the app parses it as a long). */
    public long openSession(String userId) {
        long id;
        do {
            id = 100000000L + (random.nextLong() & 0xFFFFFFFL);
        } while (sessions.containsKey(id));
        sessions.put(id, userId);
        return id;
    }

    public void closeSession(String session) {
        try {
            sessions.remove(Long.parseLong(session.trim()));
        } catch (NumberFormatException e) {
            // not a session of ours
        }
    }

    /** True when the session is live and belongs to the user. */
    public boolean isLive(String userId, String session) {
        try {
            return userId != null && userId.equals(sessions.get(Long.parseLong(session.trim())));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The trader of the request's session (tags U and SI), or null when it is not a live session. */
    public Trader user(Req req) {
        return isLive(req.get("U"), req.get("SI")) ? trader(req.get("U")) : null;
    }

    /** The reply to a request whose session is not live; the app then shows its login failure. */
    public static Rep sessionLost(String reqName) {
        return Rep.fail(reqName, SESSION_LOST, "您的登录已失效，请重新登录");
    }

    /** The current trade day, yyyy-MM-dd. */
    public synchronized String tradeDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tradeDay.getTime());
    }

    /** Moves the clock to the next trade day (the app notices it on its next system-time query). */
    public synchronized void nextTradeDay() {
        tradeDay.add(Calendar.DAY_OF_MONTH, 1);
    }

    /** A random number below the bound, for challenges and keys. */
    int random(int bound) {
        return random.nextInt(bound);
    }
}
