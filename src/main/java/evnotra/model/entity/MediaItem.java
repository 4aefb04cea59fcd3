/*
 * Describes one catalogue entry read from XML through Simple XML or from JSON through Jackson.
 * Both mappers use the same fields under identical names, and every element is optional. An item
 * can nest other items: a parent, a parent series, and lists of seasons, episodes and exclusive
 * items, so a single payload can carry a whole series tree. Getters handle absent data in three
 * different ways, so a missing element comes back as "", as null or as an empty list depending on
 * the field. Identity rests on the id alone, through equals and hashCode.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * strict = false and ignoreUnknown = true both let a payload carry elements this class does not
 * know without failing the parse. Serializable lets an item and its nested parent and
 * parent-series items pass through Java serialization.
 */
@Root(name = "MediaItem", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaItem implements Serializable {
    /**
     * Java serialization checks this value when reading. It stays 1 whatever the fields are, so
     * any field change must keep the layout compatible with data already serialized.
     */
    private static final long serialVersionUID = 1L;

    @JsonIgnore
    @Transient
    private boolean selected;

    @Element(name = "Abstract", required = false)
    @JsonProperty(value = "Abstract")
    private String abstractInfo;
    /**
     * Primitive fields like this one cannot record that a value is absent. When the element or
     * property is missing they stay at false, 0 or 0.0, which looks the same as an explicit false
     * or zero in the payload.
     */
    @Element(name = "AllowFreePreview", required = false)
    @JsonProperty(value = "AllowFreePreview")
    private boolean allowFreePreview;
    @Element(name = "AllowPlay", required = false)
    @JsonProperty(value = "AllowPlay")
    private boolean allowPlay;
    @Element(name = "ApiResponseObject", required = false)
    @JsonProperty(value = "ApiResponseObject")
    private String apiResponseObject;
    @Element(name = "ApiUrl", required = false)
    @JsonProperty(value = "ApiUrl")
    private String apiUrl;
    @Element(name = "AvailabilityTo", required = false)
    @JsonProperty(value = "AvailabilityTo")
    private String availabilityTo;
    @Element(name = "BackgroundUrl", required = false)
    @JsonProperty(value = "BackgroundUrl")
    private String backgroundUrl;
    @Element(name = "Cast", required = false)
    @JsonProperty(value = "Cast")
    private String cast;
    @Element(name = "ContentType", required = false)
    @JsonProperty(value = "ContentType")
    private String contentType;
    @Element(name = "Director", required = false)
    @JsonProperty(value = "Director")
    private String director;
    @Element(name = "EpisodeNumber", required = false)
    @JsonProperty(value = "EpisodeNumber")
    private int episodeNumber;
    @Element(name = "ExternalId", required = false)
    @JsonProperty(value = "ExternalId")
    private long externalId;
    @Element(name = "FirstBurst", required = false)
    @JsonProperty(value = "FirstBurst")
    private boolean firstBurst;
    @Element(name = "Genre", required = false)
    @JsonProperty(value = "Genre")
    private String genre;
    @Element(name = "HasInteractivity", required = false)
    @JsonProperty(value = "HasInteractivity")
    private boolean hasInteractivity;
    @Element(name = "HasTrailer", required = false)
    @JsonProperty(value = "HasTrailer")
    private boolean hasTrailer;
    @Element(name = "Id", required = false)
    @JsonProperty(value = "Id")
    private String id;
    @Element(name = "IsDownloadable", required = false)
    @JsonProperty(value = "IsDownloadable")
    private boolean isDownloadable;
    @Element(name = "Language", required = false)
    @JsonProperty(value = "Language")
    private String language;
    @Element(name = "LastBurst", required = false)
    @JsonProperty(value = "LastBurst")
    private boolean lastBurst;
    @Element(name = "MaterialId", required = false)
    @JsonProperty(value = "MaterialId")
    private String materialId;
    @Element(name = "MaterialItemId", required = false)
    @JsonProperty(value = "MaterialItemId")
    private String materialItemId;
    @Element(name = "MovieDuration", required = false)
    @JsonProperty(value = "MovieDuration")
    private float movieDuration;
    @Element(name = "MovieDurationText", required = false)
    @JsonProperty(value = "MovieDurationText")
    private String movieDurationText;
    @Element(name = "Name", required = false)
    @JsonProperty(value = "Name")
    private String name;
    @Element(name = "OriginalName", required = false)
    @JsonProperty(value = "OriginalName")
    private String originalName;
    /**
     * Nested items are parsed recursively with the same mapping, and a parent may carry its own
     * parent, so chains of any depth are possible. getParent and getParentSeries return these
     * references as they are, null included.
     */
    @Element(name = "Parent", required = false)
    @JsonProperty(value = "Parent")
    private MediaItem parent;
    @Element(name = "ParentSeries", required = false)
    @JsonProperty(value = "ParentSeries")
    private MediaItem parentSeries;
    @Element(name = "Position", required = false)
    @JsonProperty(value = "Position")
    private float position;
    @Element(name = "ProductionYear", required = false)
    @JsonProperty(value = "ProductionYear")
    private int productionYear;
    @Element(name = "Rank", required = false)
    @JsonProperty(value = "Rank")
    private int rank;
    @Element(name = "Rating", required = false)
    @JsonProperty(value = "Rating")
    private String rating;
    @Element(name = "SecondaryGenre", required = false)
    @JsonProperty(value = "SecondaryGenre")
    private String secondaryGenre;
    @Element(name = "Series", required = false)
    @JsonProperty(value = "Series")
    private boolean series;
    @Element(name = "ThumbnailUrl", required = false)
    @JsonProperty(value = "ThumbnailUrl")
    private String thumbnailUrl;
    @Element(name = "UseDisclaimer", required = false)
    @JsonProperty(value = "UseDisclaimer")
    private boolean useDisclaimer;

    /**
     * Null when the element is absent. The getter hides this by returning an empty list instead.
     */
    @ElementList(name = "Seasons", required = false)
    @JsonProperty(value = "Seasons")
    private List<MediaItem> seasons;

    @ElementList(name = "Episodes", required = false)
    @JsonProperty(value = "Episodes")
    private List<MediaItem> episodes;

    @ElementList(name = "Exclusive", required = false)
    @JsonProperty(value = "Exclusive")
    private List<MediaItem> exclusive;

    /**
     * Used by the XML and JSON mappers, which create the object first and then fill fields by
     * reflection. Every field starts at null, false or zero.
     */
    public MediaItem()
    {
    }
    /**
     * Sets only the three identifiers. Because equals and hashCode look at id alone, such an item
     * matches a fully parsed item with the same id, for example in List.indexOf or a HashSet
     * lookup.
     */
    public MediaItem(String id, String materialId, String materialItemId) {
        this.id = id;
        this.materialId = materialId;
        this.materialItemId = materialItemId;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Absent text is normalised to "" and written back into the field, so from the first call
     * onward the field is non-null and callers need no null check. Most of the text getters below
     * follow this same pattern.
     */
    public String getAbstractInfo() {
        if (abstractInfo == null) {
            abstractInfo = "";
        }
        return abstractInfo;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public boolean isAllowFreePreview() {
        return allowFreePreview;
    }

    public void setAllowFreePreview(boolean allowFreePreview) {
        this.allowFreePreview = allowFreePreview;
    }

    public boolean isAllowPlay() {
        return allowPlay;
    }

    public void setAllowPlay(boolean allowPlay) {
        this.allowPlay = allowPlay;
    }

    public String getApiResponseObject() {
        if (apiResponseObject == null) {
            apiResponseObject = "";
        }
        return apiResponseObject;
    }

    public void setApiResponseObject(String apiResponseObject) {
        this.apiResponseObject = apiResponseObject;
    }

    public String getApiUrl() {
        if (apiUrl == null) {
            apiUrl = "";
        }
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getAvailabilityTo() {
        if (availabilityTo == null) {
            availabilityTo = "";
        }
        return availabilityTo;
    }

    public void setAvailabilityTo(String availabilityTo) {
        this.availabilityTo = availabilityTo;
    }

    /**
     * Unlike the normalising text getters, both null and "" come back as null, so one null test
     * tells a caller there is no address. The field itself is left unchanged.
     */
    public String getBackgroundUrl() {
        return backgroundUrl != null && !"".equals(backgroundUrl) ? backgroundUrl : null;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getCast() {
        if (cast == null) {
            cast = "";
        }
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getContentType() {
        if (contentType == null) {
            contentType = "";
        }
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDirector() {
        if (director == null) {
            director = "";
        }
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public long getExternalId() {
        return externalId;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public boolean isFirstBurst() {
        return firstBurst;
    }

    public void setFirstBurst(boolean firstBurst) {
        this.firstBurst = firstBurst;
    }

    /**
     * Checks in the opposite order to the URL getters but gives the same outcome: "" becomes null
     * and null stays null. The result is therefore either null or non-empty text, and the field is
     * not modified.
     */
    public String getGenre() {
        return genre != null && genre.equals("") ? null : genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public boolean isHasInteractivity() {
        return hasInteractivity;
    }

    public void setHasInteractivity(boolean hasInteractivity) {
        this.hasInteractivity = hasInteractivity;
    }

    public boolean isHasTrailer() {
        return hasTrailer;
    }

    public void setHasTrailer(boolean hasTrailer) {
        this.hasTrailer = hasTrailer;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public String getLanguage() {
        if (language == null) {
            language = "";
        }
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isLastBurst() {
        return lastBurst;
    }

    public void setLastBurst(boolean lastBurst) {
        this.lastBurst = lastBurst;
    }

    public String getMaterialId() {
        if (materialId == null) {
            materialId = "";
        }
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialItemId() {
        if (materialItemId == null) {
            materialItemId = "";
        }
        return materialItemId;
    }

    public void setMaterialItemId(String materialItemId) {
        this.materialItemId = materialItemId;
    }

    public float getMovieDuration() {
        return movieDuration;
    }

    public void setMovieDuration(float movieDuration) {
        this.movieDuration = movieDuration;
    }

    public String getMovieDurationText() {
        if (movieDurationText == null) {
            movieDurationText = "";
        }
        return movieDurationText;
    }

    public void setMovieDurationText(String movieDurationText) {
        this.movieDurationText = movieDurationText;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalName() {
        if (originalName == null) {
            originalName = "";
        }
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public MediaItem getParent() {
        return parent;
    }

    public void setParent(MediaItem parent) {
        this.parent = parent;
    }

    public MediaItem getParentSeries() {
        return parentSeries;
    }

    public void setParentSeries(MediaItem parentSeries) {
        this.parentSeries = parentSeries;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public int getProductionYear() {
        return productionYear;
    }

    public void setProductionYear(int productionYear) {
        this.productionYear = productionYear;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRating() {
        if (rating == null) {
            rating = "";
        }
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Same null-or-non-empty result as getGenre.
     */
    public String getSecondaryGenre() {
        return secondaryGenre != null && secondaryGenre.equals("") ? null : secondaryGenre;
    }

    public void setSecondaryGenre(String secondaryGenre) {
        this.secondaryGenre = secondaryGenre;
    }

    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null && !"".equals(thumbnailUrl) ? thumbnailUrl : null;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isUseDisclaimer() {
        return useDisclaimer;
    }

    public void setUseDisclaimer(boolean useDisclaimer) {
        this.useDisclaimer = useDisclaimer;
    }

    public List<MediaItem> getSeasons() {
        // When nothing was parsed this returns Collections.emptyList(), which is immutable, so
        // adding to the result throws UnsupportedOperationException. A parsed list is returned
        // live, so changes to it write through to this item; setSeasons is the way to attach a new
        // list.
        return seasons == null ? Collections.<MediaItem>emptyList() : seasons;
    }

    public void setSeasons(List<MediaItem> seasons) {
        this.seasons = seasons;
    }

    public List<MediaItem> getEpisodes() {
        // Same null handling and write-through behaviour as getSeasons.
        return episodes == null ? Collections.<MediaItem>emptyList() : episodes;
    }

    public void setEpisodes(List<MediaItem> episodes) {
        this.episodes = episodes;
    }

    public List<MediaItem> getExclusive() {
        // Same null handling and write-through behaviour as getSeasons.
        return exclusive == null ? Collections.<MediaItem>emptyList() : exclusive;
    }

    public void setExclusive(List<MediaItem> exclusive) {
        this.exclusive = exclusive;
    }

    @Override
    public int hashCode() {
        // Hashes the raw field rather than getId(), yet stays consistent with equals.
        // Arrays.hashCode on one element gives 31 + id.hashCode(), which is 31 + 0 = 31 when id is
        // null and also 31 for "", whose hash is 0. Since only the id is hashed, changing it while
        // the item sits in a HashSet or is a HashMap key leaves it in the wrong bucket.
        return Arrays.hashCode(new Object[]{
            id});
    }

    @Override
    public boolean equals(Object o) {
        // Null, and any object that is neither a MediaItem nor a MediaInformation, stays unequal.
        // An object passing the type check is cast to MediaItem.
        boolean equal = false;
        if ((o != null) && ((o instanceof MediaItem) || (o instanceof MediaInformation))) {
            // Only ids take part, so two items with the same id are equal even when their names,
            // flags or nested lists differ. All items without an id are equal to one another.
            MediaItem mo = (MediaItem) o;
            // The ids are compared through getId() on both sides, which turns a null id into "",
            // so a null id and an empty id compare as equal.
            equal = Objects.equal(getId(), mo.getId());
        }

        return equal;
    }

}
