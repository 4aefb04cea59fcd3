/*
 * Write-only sink for an event name, time and position, all as strings.
 */
package evnotra.contract.model;

public interface TrackingEventSink {
	void setTrackingEvent(String event);
	void setEventTime(String eventDate);
	void setTrackingEventPosition(String position);
}
