/*
 * Subclasses Apache's DefaultHttpClient so that the connection manager the base client asks for is
 * built here. The registry maps plain http to port 80 and https to port 443 through
 * PinnedSocketFactory. The client uses HTTP/1.1 and UTF-8 parameters, and a PinnedHttpClient pool
 * is returned.
 */
package evnotra.service.network;

import java.security.KeyStore;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpVersion;

/**
 * Keep HttpClient thread safe.
 *
 */
public final class HttpClientFactory extends DefaultHttpClient {
    @Override
    protected final org.apache.http.conn.ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", new org.apache.http.conn.scheme.PlainSocketFactory(), 80));

        // The trust store is an empty keystore of the default type, since loading it with a null
        // stream and password initialises it empty. If anything in this block throws, https stays
        // unregistered and only http is served.
        try {
            KeyStore defaultType = KeyStore.getInstance(KeyStore.getDefaultType());
            defaultType.load(null, null);
            PinnedSocketFactory pinnedSocketFactory = new PinnedSocketFactory(defaultType);
            schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", pinnedSocketFactory, 443));
        } catch (Exception localException) {
        }

        org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
        org.apache.http.params.HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        org.apache.http.params.HttpProtocolParams.setContentCharset(params, "UTF-8");
        org.apache.http.params.HttpProtocolParams.setUseExpectContinue(params, true);
        // At most 18 pooled connections are allowed overall, and at most 8 to any one route.
        org.apache.http.conn.params.ConnManagerParams.setMaxTotalConnections(params, 18);
        org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(params, new org.apache.http.conn.params.ConnPerRouteBean(8));
        return new PinnedHttpClient(params, schemeRegistry);
    }
}
