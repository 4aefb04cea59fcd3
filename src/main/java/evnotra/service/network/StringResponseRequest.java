/*
 * Raw-typed Volley GET request that delivers the response body as a String to a typed listener.
 */
package evnotra.service.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public final class StringResponseRequest extends Request {

    private final Response.Listener<String> listener;

    @Override
    protected final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only produces String results.
        String response_ = (String)response;
        listener.onResponse(response_);
    }

    public StringResponseRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decoded as UTF-8 regardless of the declared charset, falling back to the platform
            // default.
            parsed = new String(response.data, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Always a success, so a received body never reaches the error listener from here.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
