/*
 * ThreadSafeClientConnManager subclass that HttpClientFactory returns as its connection manager.
 * It takes the factory's parameters and scheme registry, and its pool comes from the inherited
 * createConnectionPool unchanged.
 */
package evnotra.service.network;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public final class PinnedHttpClient extends ThreadSafeClientConnManager {
    public PinnedHttpClient(org.apache.http.params.HttpParams params, SchemeRegistry schemeRegistry) {
        super(params, schemeRegistry);
    }

    @Override
    protected final org.apache.http.impl.conn.tsccm.AbstractConnPool createConnectionPool(org.apache.http.params.HttpParams params) {
        org.apache.http.impl.conn.tsccm.AbstractConnPool executor = super.createConnectionPool(params);
        return executor;
    }
}
