package evnotra.contract.config;

/**
 * GoogleTrackingService's ContentType as the search result screen holds it; nothing calls a member on it.
 */
public interface EventTracker {
}
