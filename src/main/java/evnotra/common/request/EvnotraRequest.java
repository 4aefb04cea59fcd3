/*
 * Base Volley request that POSTs a form-encoded UTF-8 body and adds the app's GO-* headers.
 * Subclasses supply parseNetworkResponse, and deliverResponse hands the parsed value to the
 * listener given at construction. token, sessionId and customerId are public and are read only
 * when Volley calls getHeaders, so they must be set before the request is sent. Null values are
 * left out of the headers.
 */
package evnotra.common.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import evnotra.common.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class EvnotraRequest<T> extends Request<T>
{
    public String token;
    public String sessionId;
    public String customerId;
    private final Response.Listener<T> listener;
    private final String body;

    public EvnotraRequest(String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        // Method 1 is Volley's Request.Method.POST.
        super(1, url, errorListener);

        this.listener = listener;
        this.body = body;
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final void deliverResponse(T response)
    {
        this.listener.onResponse(response);
    }

    @Override
    public final String getPostBodyContentType()
    {
        return this.getBodyContentType();
    }

    /**
     * The deprecated post-body methods delegate to the current ones, so both paths send the same
     * content type and bytes.
     */
    @Override
    public final byte[] getPostBody()
    {
        return this.getBody();
    }

    @Override
    public final String getBodyContentType()
    {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public final byte[] getBody()
    {
        byte[] bytes = null;
        try
        {
            if (this.body != null)
            {
                bytes = this.body.getBytes("utf-8");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", this.body, "utf-8");
        }

        return bytes;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError
    {
        // Volley's default implementation returns an immutable empty map, so a new HashMap is
        // needed before any header can be put.
        Map<String, String> headers = super.getHeaders();
        // start from a fresh map when the base headers are missing or empty
        if (headers == null || headers.equals(Collections.emptyMap()))
        {
            headers = new HashMap<>();
        }
        if (token != null)
        {
            headers.put("GO-TOKEN", token);
        }
        if (sessionId != null)
        {
            headers.put("GO-SessionId", sessionId);
        }
        // If either call here throws, the rest of this block is skipped silently, and
        // GO-CustomerId is still added afterwards.
        try
        {
            // A device type of MOBI maps to ANMO, and any other value maps to ANTA.
            headers.put("GO-requiredPlatform", AppContext.getDeviceType().equals("MOBI") ? "ANMO" : "ANTA");
            headers.put("GO-swVersion", AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName);
        }
        catch (Exception en)
        {
        }

        if (customerId != null)
        {
            headers.put("GO-CustomerId", customerId);
        }
        return headers;
    }
}
