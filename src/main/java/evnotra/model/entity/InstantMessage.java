/*
 * One instant message with an id, image URL, navigate URL and tracking URL, read from JSON or XML
 * and exposed through the contract's InstantMessage. The id, image and navigate getters return an
 * empty string for a missing value without writing it back to the field. getTrackingUrl returns
 * its field unchanged, so it may be null. The fields are package-visible, so other classes in this
 * package can set them directly.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstantMessage implements evnotra.contract.model.InstantMessage {

    @JsonProperty("Id")
    @Element(name = "Id", required = false)
    String id;

    @JsonProperty("ImageUrl")
    @Element(name = "ImageUrl", required = false)
    String imageUrl;

    @JsonProperty("NavigateUrl")
    @Element(name = "NavigateUrl", required = false)
    String navigateUrl;

    @JsonProperty("TrackingUrl")
    @Element(name = "TrackingUrl", required = false)
    String trackingUrl;

    public InstantMessage() {

    }
    
    @Override
    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    @Override
    public String getId() {
        return this.id == null ? "" : this.id;
    }

    @Override
    public String getNavigateUrl() {
        return this.navigateUrl == null ? "" : this.navigateUrl;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl == null ? "" : this.imageUrl;
    }
}
