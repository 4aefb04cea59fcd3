/*
 * Marker interface that merges three tracking contracts into one type and adds no methods.
 */
package evnotra.contract.config;

public interface ContentType extends TrackingContract, TrackingServiceContract, EventTracker {
}
