package evnotra.contract.config;

/**
 * GoogleTrackingService's ContentType as the mobile detail item holds it; nothing calls a member on it.
 */
public interface TrackingContract {
}
