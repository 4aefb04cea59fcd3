/*
 * Contract for reporting one tracking event, of a given type, for an ad identified by id and
 * position.
 */
package evnotra.contract.config;

import evnotra.common.enums.AdPosition;
import evnotra.common.enums.TrackingEventType;

public interface AdTrackingReporter {
    void report(String id, AdPosition position, TrackingEventType eventType);
}
