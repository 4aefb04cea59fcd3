package evnotra.contract.config;

/**
 * EventTrackingContract under the name the content loader gives it; nothing calls a member on it.
 */
public interface Availabilityer {
}
