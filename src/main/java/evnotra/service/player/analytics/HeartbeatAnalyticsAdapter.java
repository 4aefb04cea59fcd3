/*
 * Lazily created singleton holding a name and a public analyticsSink that PlayerListener calls for
 * CINEMAX events; this class never assigns analyticsSink, so callers must set it before those
 * calls.
 */
package evnotra.service.player.analytics;

import evnotra.service.analytics.AdService;

public final class HeartbeatAnalyticsAdapter {
    public String name;
    public AdService analyticsSink;

    private static HeartbeatAnalyticsAdapter instance;

    public static HeartbeatAnalyticsAdapter getInstance() {
        if (instance == null) {
            instance = new HeartbeatAnalyticsAdapter();
        }
        return instance;
    }

    public HeartbeatAnalyticsAdapter() {
        this.name = "HeartbeatAnalyticsAdapter";
    }
}
