// Stand-in: the quotation server. One TCP socket per client speaking [byte protocol][body] both
// ways (big-endian DataOutputStream fields, strings by writeUTF), answered from QuoteState; history
// files go out over the market stand-in's HTTP under /hq/. Protocols are handlers in a map keyed by
// the protocol byte (QuoteHandlers registers the list, favourite and rank ones).
package stub.quote;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StubServer;

public final class QuoteServer {
    /** Reads one request body from in and answers through conn. */
    public interface Handler {
        void handle(DataInputStream in, Conn conn) throws IOException;
    }

    /** Writes one reply body. */
    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** One client connection; each reply goes out in one write. */
    public static final class Conn {
        private final Socket socket;
        private final OutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public synchronized void reply(int protocol, Body body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeByte(protocol);
            body.write(data);
            data.flush();
            out.write(bytes.toByteArray());
            out.flush();
        }
    }

    public static final String HISTORY_PATH = "/hq/";

    public final QuoteState state;
    private final Map<Byte, Handler> handlers = new ConcurrentHashMap<Byte, Handler>();
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final ServerSocket server;
    private volatile StubServer http;

    private QuoteServer(int port) throws IOException {
        state = QuoteState.load(System.currentTimeMillis());
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the stand-in on the given port (0 picks a free one). */
    public static QuoteServer start(int port) throws IOException {
        final QuoteServer q = new QuoteServer(port);
        QuoteHandlers.install(q);
        // commodity detail protocols (K line, ticks, minute line) are registered here
        DetailHandlers.install(q);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                q.acceptLoop();
            }
        }, "QuoteServer");
        t.setDaemon(true);
        t.start();
        return q;
    }

    /** Starts beside the market stand-in: its quotePort and its HTTP side for history files. */
    public static void install(StubServer s) throws IOException {
        QuoteServer q = start(0);
        q.http = s;
        s.quotePort = q.port();
        s.part(q);
    }

    public void on(int protocol, Handler h) {
        handlers.put((byte) protocol, h);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Publishes (or replaces) a history file at http://127.0.0.1:httpPort/hq/relPath. */
    public void file(String relPath, byte[] body) {
        if (http != null) {
            http.file(HISTORY_PATH + relPath, "application/octet-stream", body);
        }
    }

    public void stop() throws IOException {
        server.close();
        for (Conn c : conns) {
            c.socket.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "QuoteConn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Conn conn = null;
        try {
            conn = new Conn(socket);
            conns.add(conn);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            int protocol;
            while ((protocol = in.read()) >= 0) {
                Handler h = handlers.get((byte) protocol);
                if (h == null) {
                    // the body length is unknown, so the stream cannot be followed further
                    break;
                }
                synchronized (state) {
                    state.advance(state.now());
                    h.handle(in, conn);
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            conns.remove(conn);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
