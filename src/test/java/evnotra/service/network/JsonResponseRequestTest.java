/*
 * Builds a JsonResponseRequest without listeners and sets its session fields directly. It then
 * checks the headers the request would send and how parseNetworkResponse turns a body into a
 * Volley Response. Only the request object is exercised; the URL is never contacted.
 */
package evnotra.service.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The API client's GET request: it goes out as GET with the session headers ApiRequests sets,
 * and its body is parsed as JSON, a broken body becoming a Volley ParseError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonResponseRequestTest {

    /**
     * Wraps the text as UTF-8 bytes in a 200 response with no headers and the not-modified flag
     * false.
     */
    private static NetworkResponse body(String text) throws Exception {
        return new NetworkResponse(200, text.getBytes("UTF-8"), Collections.<String, String>emptyMap(), false);
    }

    @Test
    public void sendsSessionHeadersAndParsesTheJsonBody() throws Exception {
        JsonResponseRequest request = new JsonResponseRequest("http://127.0.0.1:8089/content/1", null, null);
        request.sessionId = "S1";
        request.customerId = "C1";
        request.token = "T1";
        assertEquals(Request.Method.GET, request.getMethod());
        // Each session field ends up in its own header, read straight from the fields set above
        // without any network call.
        Map<String, String> headers = request.getHeaders();
        assertEquals("S1", headers.get("GO-SessionId"));
        assertEquals("C1", headers.get("GO-CustomerId"));
        assertEquals("T1", headers.get("GO-TOKEN"));

        Response<JSONObject> ok = request.parseNetworkResponse(body("{\"Id\":\"42\",\"Name\":\"x\"}"));
        assertTrue(ok.isSuccess());
        assertEquals("42", ok.result.getString("Id"));

        // A body that is not JSON gives a failed Response that carries a ParseError rather than
        // throwing.
        Response<JSONObject> broken = request.parseNetworkResponse(body("<html>"));
        assertFalse(broken.isSuccess());
        assertTrue(broken.error instanceof ParseError);
    }
}
