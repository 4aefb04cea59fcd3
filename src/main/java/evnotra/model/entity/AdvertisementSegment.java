/*
 * Describes an ad break read from JSON or XML: its name, index, start and end positions, and the
 * assets played in it. Internally the assets are kept as the concrete AdvertisementAsset type, but
 * they are exposed and replaced through the AdAsset interface. The watched flag starts false and
 * changes only through setWatched.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.AdAsset;
import evnotra.contract.model.AdSegment;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertisementSegment implements AdSegment {
    /**
     * Inline means each asset element sits directly under the segment with no wrapping element.
     * The list starts empty, and getAdvertisementAssets still guards against a null list.
     */
    @JsonProperty("Assets")
    @ElementList(inline = true, required = false)
    private List<AdvertisementAsset> advertisementAssets = new ArrayList<>();
    @JsonProperty(required = false, value = "EndPosition")
    @Element(name = "EndPosition", required = false)
    private int endPosition;
    @JsonProperty(required = false, value = "Name")
    @Element(name = "Name", required = false)
    private String name;
    @JsonProperty(required = false, value = "Index")
    @Element(name = "Index", required = false)
    private int segmentIndex;
    @JsonProperty(required = false, value = "StartPosition")
    @Element(name = "StartPosition", required = false)
    private int startPosition;
    private boolean watched = false;

    public boolean isWatched() {
        return this.watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public List<AdAsset> getAdvertisementAssets() {
        // Builds a fresh list on each call, so adding to or removing from the result does not
        // change the segment. A null stored list yields an empty result.
        List<AdAsset> ads = new ArrayList<>();
        if (this.advertisementAssets != null) {
            for (AdAsset item : this.advertisementAssets) {
                ads.add(item);
            }
        }
        return ads;
    }

    @Override
    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    @Override
    public int getStartPosition() {
        return this.startPosition;
    }

    @Override
    public int getEndPosition() {
        return this.endPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    @Override
    public void setAdList(List<AdAsset> adList) {
        // Replaces the stored assets with a new list. A null adList throws NullPointerException.
        // Any item that is not an AdvertisementAsset makes the cast throw ClassCastException.
        // Because the old list is dropped first, a failing cast leaves only the items copied
        // before it.
        this.advertisementAssets = new ArrayList<>();
        for (AdAsset item : adList) {
            this.advertisementAssets.add((AdvertisementAsset) item);
        }
    }

    @Override
    public String getName() {
        return this.name;
    }
}
