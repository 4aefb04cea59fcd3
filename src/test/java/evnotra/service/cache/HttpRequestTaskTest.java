/*
 * Starts a JDK HttpServer on a free port with one handler that records the request method and body
 * and returns a fixed HandShakeResponse XML document. The test builds an HttpRequestTask from
 * HandShakeRequest to HandShakeResponse and runs call() on the test thread. It then checks both
 * what the server received and what the Received callback kept.
 */
package evnotra.service.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import evnotra.common.enums.DeviceStatus;
import evnotra.common.enums.ServiceCall;
import evnotra.model.push.entity.HandShakeRequest;
import evnotra.model.push.entity.HandShakeResponse;
import evnotra.service.callback.EntityCallback;
import evnotra.service.network.RestClientTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.http.ResponseEntity;

/**
 * The API client's typed request: the model goes out as XML in a POST through Spring's
 * RestTemplate, and the XML answer is read back into its model and handed to the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RestClientTest.InstanceOnlyApplication.class)
public class HttpRequestTaskTest {

    private HttpServer server;
    /**
     * Volatile because the server thread writes it and the test thread reads it after call
     * returns.
     */
    private volatile String posted;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/connect", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                // The whole body is drained before the handler answers, so posted holds the
                // complete XML.
                body.transferTo(in);
            }
            posted = exchange.getRequestMethod() + " " + in.toString("UTF-8");
            byte[] answer = ("<HandShakeResponse><SessionId>S-42</SessionId><ApiUrl>http://127.0.0.1/api</ApiUrl>"
                    + "<State>Active</State></HandShakeResponse>").getBytes("UTF-8");
            // The application/xml content type lets RestTemplate choose an XML converter to read
            // the answer.
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static final class Received implements EntityCallback {
        Object body;
        /**
         * Only deliverEntity matters here, keeping the parsed body, and the JSON callbacks are
         * left empty.
         */
        public <T> void deliverEntity(ResponseEntity<? extends T> entity, Class<? extends T> type) { body = entity.getBody(); }
        public void onSuccess(evnotra.common.enums.ServiceRequest r, ServiceCall c, org.json.JSONObject o, int i) { }
        public void onError(ServiceCall c, com.android.volley.VolleyError e) { }
    }

    @Test
    public void postsTheModelAsXmlAndReadsTheAnswerBack() {
        HandShakeRequest request = new HandShakeRequest();
        request.setCustomerId("C-7");
        Received received = new Received();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push/connect";

        // call() is invoked directly and the assertions read the results right after it, so
        // delivery must finish inside that call.
        new HttpRequestTask<HandShakeRequest, HandShakeResponse>(url, request, HandShakeRequest.class,
                HandShakeResponse.class, received, ServiceCall.Handshake, false).call();

        // posted doubles as the failure message, so a mismatch shows what actually arrived.
        assertTrue(posted, posted.startsWith("POST ") && posted.contains("<CustomerId>C-7</CustomerId>"));
        HandShakeResponse response = (HandShakeResponse) received.body;
        assertEquals("S-42", response.getSessionId());
        // The State text Active must map to DeviceStatus.Active when the answer is read back.
        assertEquals(DeviceStatus.Active, response.getState());
    }
}
