/*
 * Parses a Volley response body as a JSON object, decoding the bytes with the charset from the
 * response headers and attaching cache headers to the result. An empty body succeeds with an empty
 * JSONObject instead of failing to parse. An unknown charset or malformed JSON becomes a
 * ParseError for the error listener.
 */
package evnotra.common.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectRequest extends EvnotraRequest<JSONObject>
{
    public JsonObjectRequest(String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(url, body, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONObject> result;
        try
        {
            if (response.data.length > 0)
            {
                // parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
            else
            {
                result = Response.success(new JSONObject(),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

}
