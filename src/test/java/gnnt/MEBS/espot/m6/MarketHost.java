/*
 * Prepares the app's shared state for market screen tests without going through the screens. start
 * brings up a StubServer, records its address in the espot.server property, and stores the system
 * info and breed list fetched from it in MemoryData. login opens a server session and starts
 * UserService with the user info fetched for it, and stop undoes both. Tests call start, then
 * optionally login, and stop afterwards; waitFor runs the main looper until an asynchronous result
 * shows up.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.SystemInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.UserInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.MarketState;
import stub.StubServer;

/** Test host of the market screens: the stand-in where Config points, the start data, a login. */
public final class MarketHost {
    private MarketHost() {
    }

    /** Starts a fresh stand-in (on the port Config already read, if any) and loads system info and breeds. */
    public static StubServer start() throws Exception {
        // Path is initialised against the Robolectric application before any HTTP request is made.
        Path.init(RuntimeEnvironment.getApplication());
        String base = System.getProperty("espot.server");
        // Reuses the port from an earlier espot.server value, so a value ending in :8123 gives
        // port 8123 and addresses already built from it stay valid; with no value, 0 lets the
        // server pick a free port.
        StubServer s = StubServer.start(base == null ? 0 : Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        System.setProperty("espot.server", s.base());
        // The request goes to Config.COMMUNICATE_URL, which the espot.server property set just
        // above points at the new server.
        HTTPCommunicate http = new HTTPCommunicate(Config.COMMUNICATE_URL);
        SystemInfoRepVO sys = (SystemInfoRepVO) http.getResponseVO(new SystemInfoReqVO());
        MemoryData.getInstance().setSystemInfo(sys.getResult());
        // The warehouse list is nested two levels deep in the result list, and MemoryData receives
        // the innermost list.
        MemoryData.getInstance().setWarList(sys.getResultList().getWarList().getWarList());
        BreedCommodityQueryRepVO breeds = (BreedCommodityQueryRepVO) http.getResponseVO(new BreedCommodityQueryReqVO());
        MemoryData.getInstance().setBreedList(breeds.getResultList().getBreedInfoList());
        return s;
    }

    /** Opens a session for the trader and starts the user service with its info. */
    public static void login(StubServer s, String userId) {
        // MarketState opens the session on the server side, and its id is turned into a string for
        // both the request and the User.
        String sid = String.valueOf(MarketState.of(s).openSession(userId));
        UserInfoReqVO req = new UserInfoReqVO();
        req.setUserID(userId);
        req.setSessionID(sid);
        UserInfoRepVO info = (UserInfoRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req);
        User user = new User();
        user.setUserId(userId);
        user.setSessionId(sid);
        user.setUserInfo(info.getResult());
        user.setMarginSettingList(info.getResultList().getResultList());
        // initService runs before startService, which receives the fully assembled User with its
        // session, info and margin settings.
        UserService.getInstance().initService();
        UserService.getInstance().startService(user);
    }

    public static void stop(StubServer s) {
        s.stop();
        // Stops the server, then the user service, then drops MemoryData, so the next start builds
        // its data from scratch.
        UserService.getInstance().stopService();
        MemoryData.destroyInstance();
    }

    /** Idles the main looper until done, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper so that posted callbacks run before the check, then
        // sleeps 20 ms; after 10000 ms, fail throws and ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
