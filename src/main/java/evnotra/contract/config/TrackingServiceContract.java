package evnotra.contract.config;

/**
 * GoogleTrackingService's ContentType as the grid items hold it; nothing calls a member on it.
 */
public interface TrackingServiceContract {
}
