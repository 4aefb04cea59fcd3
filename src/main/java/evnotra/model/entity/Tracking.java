/*
 * Records one player tracking event: content id, position, player event code, bandwidth, URL, date
 * string and four flags. It is mapped three ways: to JSON by Jackson, to the Tracking XML element
 * by Simple XML, and to the Tracking table by ORMLite. @Order fixes the XML element order to the
 * listed names, which differs from the field order. @Namespace places the element under the
 * go:v4:interop reference. Each field carries all three mappings, so renaming one needs matching
 * changes to its JSON name, element name, column name and @Order entry.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.Sentinel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Tracking")
@Root(name = "Tracking", strict = false)
@Namespace(reference = "go:v4:interop")
@Order(elements = {
        "Bandwidth",
        "ContentId",
        "CurrentDate",
        "IsDownloaded",
        "IsFeatured",
        "IsTrailer",
        "OnCellularNetwork",
        "PlayerEvent",
        "Position",
        "Url"
})
public class Tracking implements Sentinel {

    public Tracking() {
    }

    // With required=false an absent element leaves bandwidth, playerEvent and position at 0 and
    // the four flags at false. A zero therefore cannot be told apart from a missing value.
    @JsonProperty("Bandwidth")
    @Element(name = "Bandwidth", required = false)
    @DatabaseField(columnName = "Bandwidth")
    private long bandwidth;

    @JsonProperty("ContentId")
    @Element(name = "ContentId", required = false)
    @DatabaseField(columnName = "ContentId")
    private String contentId;

    // Kept as a String rather than a Date, so its format is whatever the caller sets, and nothing
    // here checks it.
    @JsonProperty("CurrentDate")
    @Element(name = "CurrentDate", required = false)
    @DatabaseField(columnName = "CurrentDate")
    private String currentDate;

    @JsonProperty("PlayerEvent")
    @Element(name = "PlayerEvent", required = false)
    @DatabaseField(columnName = "PlayerEvent")
    private int playerEvent;

    @JsonProperty("Position")
    @Element(name = "Position", required = false)
    @DatabaseField(columnName = "Position")
    private int position;

    @JsonProperty("Url")
    @Element(name = "Url", required = false)
    @DatabaseField(columnName = "Url")
    private String url;

    @JsonProperty("IsFeatured")
    @Element(name = "IsFeatured", required = false)
    @DatabaseField(columnName = "IsFeatured")
    private boolean isFeatured;

    @JsonProperty("OnCellularNetwork")
    @Element(name = "OnCellularNetwork", required = false)
    @DatabaseField(columnName = "OnCellularNetwork")
    private boolean onCellularNetwork;

    @JsonProperty("IsDownloaded")
    @Element(name = "IsDownloaded", required = false)
    @DatabaseField(columnName = "IsDownloaded")
    private boolean isDownloaded;

    @JsonProperty("IsTrailer")
    @Element(name = "IsTrailer", required = false)
    @DatabaseField(columnName = "IsTrailer")
    private boolean isTrailer;

    public long getBandwidth() {
        return bandwidth;
    }

    // Like getUrl and getContentId, replaces a null field with an empty string and keeps it. A
    // later save through ORMLite then writes the empty string instead of null.
    public String getCurrentDate() {
        if (this.currentDate == null) {
            this.currentDate = "";
        }
        return this.currentDate;
    }

    public int getPlayerEvent() {
        return playerEvent;
    }

    public int getPosition() {
        return position;
    }

    public void setBandwidth(long bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setContentId(final String contentId) {
        this.contentId = contentId;
    }

    public void setCurrentDate(final String currentDate) {
        this.currentDate = currentDate;
    }

    public void setPlayerEvent(final int playerEvent) {
        this.playerEvent = playerEvent;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public String getUrl() {
        if (this.url == null) {
            this.url = "";
        }
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(final boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public boolean isOnCellularNetwork() {
        return onCellularNetwork;
    }

    public void setOnCellularNetwork(final boolean onCellularNetwork) {
        this.onCellularNetwork = onCellularNetwork;
    }

    public String getContentId() {
        if (this.contentId == null) {
            this.contentId = "";
        }
        return this.contentId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public void setDownloaded(final boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsTrailer(final boolean isTrailer) {
        this.isTrailer = isTrailer;
    }
}
