package evnotra.service.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.m;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.q;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the body as UTF-8 JSON; parse failures become Volley errors instead of exceptions.
 */
public final class JsonResponseRequest extends q<JSONObject> {

    public JsonResponseRequest (String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse (NetworkResponse response) {
        Response parsedResponse;
        try {
            String text = new String(response.data, "UTF-8");
            JSONObject result = new JSONObject(text);
            // Cache headers from the response decide how long Volley may reuse the parsed result.
            parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported, so this branch is not expected to run.
            parsedResponse = Response.error(new m(ex));
        }
        catch (JSONException je) {
            parsedResponse = Response.error(new m(je));
        }
        return parsedResponse;
    }

}
