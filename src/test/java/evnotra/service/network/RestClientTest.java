/*
 * Runs a JDK HttpServer on a free loopback port. Its /time path records the request's
 * Accept-Encoding header and answers with a fixed plain-text UTF-8 body. The test then calls
 * RestClient.exchange for a String. The header goes into a volatile field because the server's
 * handler thread writes it and the test thread reads it.
 */
package evnotra.service.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.http.MediaType;

import evnotra.service.EvnoTraApplication2;

/**
 * RestClient's GET through Spring's RestTemplate: the body comes back through the string
 * converter and gzip is asked for. RestClient takes its cache directory from the application
 * instance; the test application only registers itself as that instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RestClientTest.InstanceOnlyApplication.class)
public class RestClientTest {

    public static final class InstanceOnlyApplication extends EvnoTraApplication2 {
        @Override
        public void onCreate() {
            // super.onCreate is not called, so EvnoTraApplication2's own onCreate does not run;
            // only the static instance is set.
            instance = this;
        }
    }

    private HttpServer server;
    private volatile String acceptEncoding;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/time", exchange -> {
            acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            byte[] body = "2026-12-12T16:00:00Z".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getsTheBodyAsString() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/time";
        assertEquals("2026-12-12T16:00:00Z", RestClient.exchange(url, String.class, MediaType.TEXT_PLAIN));
        // The client asks for gzip even for a plain-text request.
        assertEquals("gzip", acceptEncoding);
    }
}
