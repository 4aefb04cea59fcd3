/*
 * Volley GET request whose response body is decoded as UTF-8 and parsed into a JSONObject. Token,
 * session and customer id headers are added to the base headers only when they are set.
 */
package evnotra.service.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseRequest extends JsonRequest<JSONObject> {

    /** Session id, customer id and token that ApiRequests sets; sent as request headers when set. */
    public String sessionId;
    public String customerId;
    public String token;

    public JsonResponseRequest (String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A GET request with a null body.
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a new map so entries can be added, because the base map may not be
        // modifiable.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (token != null) {
            headers.put("GO-TOKEN", token);
        }
        if (sessionId != null) {
            headers.put("GO-SessionId", sessionId);
        }
        if (customerId != null) {
            headers.put("GO-CustomerId", customerId);
        }
        return headers;
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse (NetworkResponse response) {
        Response parsedResponse;
        try {
            // Always decoded as UTF-8, whatever charset the response headers declare.
            String text = new String(response.data, "UTF-8");
            JSONObject result = new JSONObject(text);
            // The cache entry is built from the response headers.
            parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException ex) {
            // Both decoding and JSON failures become a ParseError, which Volley delivers to the
            // error listener.
            parsedResponse = Response.error(new ParseError(ex));
        }
        catch (JSONException je) {
            parsedResponse = Response.error(new ParseError(je));
        }
        return parsedResponse;
    }

}
