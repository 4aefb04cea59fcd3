/*
 * Maps one advertisement asset read either from JSON through Jackson or from XML through Simple
 * XML, using the same element names in both, such as CPM and Url. Every field is optional, and
 * unknown JSON properties and unmatched XML elements are ignored. Getters for url, trackingUrl and
 * id turn a missing value into an empty string. externalId, cpm and name are returned as stored
 * and may be null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AdAsset;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "Asset", strict = false)
public class AdvertisementAsset implements AdAsset, Serializable {
    @JsonProperty(required = false, value = "CPM")
    @Element(name = "CPM", required = false)
    private String cpm;
    @JsonProperty(required = false, value = "ExternalId")
    @Element(name = "ExternalId", required = false)
    private String externalId;
    @JsonProperty(required = false, value = "Id")
    @Element(name = "Id", required = false)
    private String id;
    @JsonProperty(required = false, value = "Name")
    @Element(name = "Name", required = false)
    private String name;
    @JsonProperty(required = false, value = "TrackingUrl")
    @Element(name = "TrackingUrl", required = false)
    private String trackingUrl;
    @JsonProperty(required = false, value = "Url")
    @Element(name = "Url", required = false)
    private String url;

    /**
     * Substitutes an empty string for null so callers can use the value without a null check; the
     * field itself stays null.
     */
    @Override
    public String getUrl() {
        return this.url == null ? "" : this.url;
    }

    @Override
    public String getTrackingUrl() {
        return this.trackingUrl == null ? "" : this.trackingUrl;
    }

    public String getId() {
        return this.id == null ? "" : this.id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unlike getUrl, this returns null when ExternalId was absent from the input.
     */
    @Override
    public String getExternalId() {
        return this.externalId;
    }

    @Override
    public String getCpm() {
        return this.cpm;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
