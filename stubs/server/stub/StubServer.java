// Stand-in: the market, bank and sale servers that the app talks to (XML over HTTP POST, GBK),
// plus the plain HTTP GET files they hand out. Runs in-process on 127.0.0.1; state lives in memory,
// seeded from the JSON files in stubs/server/seed. Each module registers its protocols in install().
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    public static final Charset GBK = Charset.forName("GBK");
    public static final String ESPOT = "/espot-frontend/mobileHttpServlet";
    public static final String BANK = "/tsf-frontend/mobileHttpServlet";
    public static final String SALE_TRADE = "/sale-frontend-trade/mobileHttpServlet";
    public static final String SALE_DELIVERY = "/sale-frontend-delivery/mobileHttpServlet";
    public static final String SALE_SUBSCRIBE = "/sale-frontend-subscribe/mobileHttpServlet";
    public static final String CUSTOM = "/sdk_tradeweb/communicateServlet";

    public interface Handler {
        Rep handle(Req req) throws Exception;
    }

    private static final class File {
        final String type;
        final byte[] body;

        File(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, File> files = new ConcurrentHashMap<String, File>();
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();
    /** Where the quotation stand-in listens (set by whoever starts it; 0 = not started). */
    public volatile int quotePort;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on the given port (0 picks a free one) with every module's protocols. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        install(s);
        s.http.start();
        return s;
    }

    private static void install(StubServer s) throws IOException {
        // Each module adds one line here.
        stub.quote.QuoteServer.install(s); // first: the version JSON hands out its port
        StartHandlers.install(s);
        MarketHandlers.install(s);
        BankHandlers.install(s);
        SaleHandlers.install(s);
        PublishHandlers.install(s);
        UserCentreHandlers.install(s);
    }

    /** Registers one module's in-memory state so that other modules' handlers can reach it. */
    public void part(Object state) {
        parts.put(state.getClass(), state);
    }

    /** One module's in-memory state, or null when that module is not installed. */
    public <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port" */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        stub.quote.QuoteServer quote = part(stub.quote.QuoteServer.class);
        if (quote != null) {
            try {
                quote.stop();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Registers the handler of one protocol (the REQ name) on one servlet path. */
    public void on(String path, String reqName, Handler h) {
        handlers.put(path + "#" + reqName, h);
    }

    /** Serves a file to plain GETs of the given path. */
    public void file(String path, String contentType, byte[] body) {
        files.put(path, new File(contentType, body));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                File f = files.get(path);
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(GBK));
                } else {
                    send(ex, 200, f.type, f.body);
                }
                return;
            }
            Req req = Req.parse(new String(readAll(ex.getRequestBody()), GBK),
                    ex.getRequestHeaders().getFirst("Cookie"));
            Handler h = handlers.get(path + "#" + req.name);
            Rep rep = h == null ? Rep.fail(req.name, -1, "unknown protocol " + req.name) : h.handle(req);
            send(ex, 200, "text/xml; charset=GBK", rep.xml().getBytes(GBK));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(GBK));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
