/*
 * Collects playback buffering statistics for sending as JSON or as XML in the go:v4:interop
 * namespace. The statistics are bandwidth, buffering time, content id, current position, an
 * individualization string, whether the device is on a cellular network, and the stream URL.
 * Callers fill the object through the sink interface's setters, and the getters read the values
 * back. Numbers start at zero, the flag at false and the strings at null, and null strings are
 * returned as they are.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.PlaybackStatsSink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Order fixes the XML element sequence to the listed names, independent of the order the fields
 * are declared in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Namespace(reference = "go:v4:interop")
@Order(elements = {"Bandwidth", "BufferingTime", "ContentId", "CurrentPosition", "Individualization", "OnCellularNetwork", "Url"})
@Root(name = "BufferTracking", strict = false)
public class BufferTracking implements PlaybackStatsSink {
    @JsonProperty("Bandwidth")
    @Element(name = "Bandwidth", required = false)
    private long bandwidth;
    @JsonProperty("BufferingTime")
    @Element(name = "BufferingTime", required = false)
    private long bufferingTime;
    @JsonProperty("ContentId")
    @Element(name = "ContentId", required = false)
    private String contentId;
    // Stored as an int, unlike the two long fields above, so a position beyond Integer.MAX_VALUE
    // cannot be held.
    @JsonProperty("CurrentPosition")
    @Element(name = "CurrentPosition", required = false)
    private int currentPosition;
    @JsonProperty("Individualization")
    @Element(name = "Individualization", required = false)
    private String individualization;
    @JsonProperty("OnCellularNetwork")
    @Element(name = "OnCellularNetwork", required = false)
    private boolean onCellularNetwork;
    @JsonProperty("Url")
    @Element(name = "Url", required = false)
    private String url;

    public long getBandwidth() {
        return this.bandwidth;
    }

    @Override
    public void setBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }

    public long getBufferingTime() {
        return this.bufferingTime;
    }

    @Override
    public void setBufferingTime(long bufferingTime) {
        this.bufferingTime = bufferingTime;
    }

    public String getContentId() {
        return this.contentId;
    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getIndividualization() {
        return this.individualization;
    }

    @Override
    public void setIndividualization(String individualization) {
        this.individualization = individualization;
    }

    public boolean isOnCellularNetwork() {
        return this.onCellularNetwork;
    }

    @Override
    public void setOnCellularNetwork(boolean onCellularNetwork) {
        this.onCellularNetwork = onCellularNetwork;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
