/*
 * A single instance, created lazily under the class lock. clear calls evictAll on
 * ApiRequests.responseCache, so later requests fetch their answers again.
 */
package evnotra.service.managers;

import evnotra.contract.config.SessionCache;
import evnotra.service.adobe.ApiRequests;

/**
 * Cache of answers that belong to the signed-in customer's session: AuthManager clears it when a
 * customer signs in, so no answer fetched for an earlier session is served from memory.
 */
public final class SessionCacheManager implements SessionCache {

    private static SessionCacheManager instance;

    private SessionCacheManager() {
    }

    public static synchronized SessionCacheManager getInstance() {
        if (instance == null) {
            instance = new SessionCacheManager();
        }
        return instance;
    }

    /** Drops every cached API response. */
    @Override
    public void clear() {
        ApiRequests.responseCache.evictAll();
    }
}
