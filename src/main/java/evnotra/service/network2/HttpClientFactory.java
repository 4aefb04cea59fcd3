package evnotra.service.network2;

import java.security.KeyStore;

import org.a.a.e.c.i;
import org.a.a.h.b.k;
import org.a.a.v;

/**
 * Keep HttpClient thread safe.
 *
 */
public final class HttpClientFactory extends k {
    /**
     * Builds the client that RestClient uses when the default request factory is not selected.
     */
    @Override
    protected final org.a.a.e.b_2 a() {
        i schemeRegistry = new i();
        schemeRegistry.a(new org.a.a.e.c.e("http", new org.a.a.e.c.d(), 80));

        // If the HTTPS factory cannot be built, the exception is swallowed and only plain HTTP on
        // port 80 is registered.
        try {
            KeyStore defaultType = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore.
            defaultType.load(null, null);
            PinnedSocketFactory pinnedSocketFactory = new PinnedSocketFactory(defaultType);
            schemeRegistry.a(new org.a.a.e.c.e("https", pinnedSocketFactory, 443));
        } catch (Exception localException) {
        }

        org.a.a.k.b_2 params = new org.a.a.k.b_2();
        org.a.a.k.f.a(params, v.c);
        org.a.a.k.f.a(params, "UTF-8");
        org.a.a.k.f.a(params, true);
        org.a.a.e.a.a_2.a(params, 18);
        org.a.a.e.a.a_2.a(params, new org.a.a.e.a.c(8));
        return new PinnedHttpClient(params, schemeRegistry);
    }
}
