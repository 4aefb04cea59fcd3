/*
 * Runs a local JDK HttpServer on a port the OS picks and points ApiRequests.fetchContent at it
 * twice, checking the callback results and how many requests the handler counted. The server
 * starts fresh before each test and stops after it, and the calls counter belongs to the test
 * instance. The first request is asynchronous and is pumped by waitFor. The second is read at once
 * without waiting, so the test passes only when the cached answer is delivered synchronously.
 */
package evnotra.service.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import evnotra.common.AppContext;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.service.callback.JsonCallback;
import evnotra.service.network.RestClientTest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The API client's content request: the JSON body reaches the callback with the caller's index,
 * and a second request for the same URL is answered from the response cache without a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RestClientTest.InstanceOnlyApplication.class)
public class ApiRequestsTest {

    private HttpServer server;
    /**
     * Counts hits on the handler and is atomic because the server answers on its own thread.
     */
    private final AtomicInteger calls = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS choose a free port, which the test reads back later through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/content/7", exchange -> {
            calls.incrementAndGet();
            byte[] body = "{\"Id\":\"7\",\"Name\":\"Pilot\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The Content-Length taken from body.length lets the client read the whole JSON
            // without chunked encoding.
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

    static final class Result implements JsonCallback {
        JSONObject json;
        int index = -1;
        VolleyError error;
        public void onSuccess(ServiceRequest request, ServiceCall call, JSONObject response, int i) { json = response; index = i; }
        public void onError(ServiceCall call, VolleyError e) { error = e; }
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, and idles the main looper each round so
     * callbacks posted to it run. On timeout it returns silently and leaves the assertions to
     * fail.
     */
    private static void waitFor(Result r) throws InterruptedException {
        for (int i = 0; i < 200 && r.json == null && r.error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesContentAndServesTheRepeatFromCache() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/content/7";
        Result first = new Result();
        ApiRequests.fetchContent(url, first, ServiceCall.RetrieveContent, 3);
        waitFor(first);
        assertNull(first.error);
        assertEquals("Pilot", first.json.getString("Name"));
        assertEquals(3, first.index);

        Result second = new Result();
        ApiRequests.fetchContent(url, second, ServiceCall.RetrieveContent, 4);
        assertEquals("7", second.json.getString("Id"));
        // A single hit in total proves the second fetch never reached the server.
        assertEquals(1, calls.get());
    }
}
