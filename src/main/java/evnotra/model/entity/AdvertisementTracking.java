/*
 * Records one ad tracking event (its position, event name and event time, all as strings) for
 * output as JSON or as XML in the go:v4:interop namespace. The class has only setters, so values
 * come in from callers and leave only through serialization.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.TrackingEventSink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * The Order annotation fixes XML element order to Position, TrackingEvent, EventTime, whatever
 * order the fields are declared in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Namespace(reference = "go:v4:interop")
@Order(elements = {"Position", "TrackingEvent", "EventTime"})
@Root(name = "AdvertisementTracking", strict = false)
public class AdvertisementTracking implements TrackingEventSink {
    @JsonProperty("EventTime")
    @Element(name = "EventTime", required = false)
    private String eventTime;
    @JsonProperty("TrackingEvent")
    @Element(name = "TrackingEvent", required = false)
    private String trackingEvent;
    @JsonProperty("Position")
    @Element(name = "Position", required = false)
    private String trackingEventPosition;

    @Override
    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public void setTrackingEventPosition(String trackingEventPosition) {
        this.trackingEventPosition = trackingEventPosition;
    }

    @Override
    public void setTrackingEvent(String trackingEvent) {
        this.trackingEvent = trackingEvent;
    }
}
