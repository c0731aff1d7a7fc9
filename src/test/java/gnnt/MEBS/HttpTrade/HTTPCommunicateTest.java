/*
 * Runs HTTPCommunicate against a local HttpServer on a free loopback port. The server decodes each
 * request as GBK, records its Cookie header and echoes the V tag back in an XML reply with RETCODE
 * 0. It also sets a JSESSIONID cookie and answers with the status field. The tests check that the
 * reply is parsed into EchoRepVO, that the session cookie returns on the next request, that a
 * value is sent unchanged, and that an error status or a refused connection both give RETCODE
 * -87654321 with a message.
 */
package gnnt.MEBS.HttpTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HTTPCommunicateTest {

    static class EchoRepVO extends RepVO {
        private EchoResult RESULT;

        class EchoResult {
            private String RETCODE;
            private String MESSAGE;
            private String V;
        }
    }

    /**
     * V starts as a non-ASCII string, so its round trip through the GBK echo checks the encoding
     * both ways.
     */
    static class EchoReqVO extends ReqVO {
        private String V = "你好";

        @Override
        public RepVO getRepVO() {
            return new EchoRepVO();
        }

        @Override
        protected void setProtocolName() {
            protocolName = "echo";
        }
    }

    private static final Charset GBK = Charset.forName("GBK");
    private HttpServer server;
    private final List<String> cookies = new ArrayList<String>();
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; url reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(readAll(ex.getRequestBody()), GBK);
            cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
            // With DOTALL, this captures the text between <V> and </V>; with no V tag, the whole
            // body would be echoed.
            String v = body.replaceAll("(?s).*<V>(.*)</V>.*", "$1");
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"echo\"><RESULT>"
                    + "<RETCODE>0</RETCODE><MESSAGE></MESSAGE><V>" + v + "</V></RESULT></REP></MEBS_MOBILE>").getBytes(GBK);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc1; Path=/");
            ex.sendResponseHeaders(status, reply.length);
            OutputStream os = ex.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the process-wide default cookie handler so no cookie from one test is sent in the
        // next.
        CookieHandler.setDefault(null);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/espot-frontend/mobileHttpServlet";
    }

    @Test
    public void replyIsReadAndSessionCookieSentBack() {
        HTTPCommunicate http = new HTTPCommunicate(url());
        EchoRepVO first = (EchoRepVO) http.getResponseVO(new EchoReqVO());
        assertEquals("0", first.RESULT.RETCODE);
        assertEquals("你好", first.RESULT.V);
        http.getResponseVO(new EchoReqVO());
        // The first request carries no cookie; the second sends only the name=value pair, without
        // the Path attribute.
        assertNull(cookies.get(0));
        assertEquals("JSESSIONID=abc1", cookies.get(1));
    }

    @Test
    public void valueContainingUtf8IsSentAsTyped() {
        EchoReqVO req = new EchoReqVO();
        req.V = "charset utf-8";
        EchoRepVO rep = (EchoRepVO) new HTTPCommunicate(url()).getResponseVO(req);
        assertEquals("charset utf-8", rep.RESULT.V);
    }

    @Test
    public void badStatusAndRefusedConnectionGiveUnstableNetwork() throws Exception {
        status = 500;
        EchoRepVO bad = (EchoRepVO) new HTTPCommunicate(url()).getResponseVO(new EchoReqVO());
        assertEquals("-87654321", bad.RESULT.RETCODE);

        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        EchoRepVO refused = (EchoRepVO) new HTTPCommunicate("http://127.0.0.1:" + closedPort + "/x", 2000)
                .getResponseVO(new EchoReqVO());
        assertEquals("-87654321", refused.RESULT.RETCODE);
        assertTrue(refused.RESULT.MESSAGE.length() > 0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
