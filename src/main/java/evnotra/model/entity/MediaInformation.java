/*
 * Extends MediaItem with detail data for one media item: description, episode and season values,
 * advisory flags, audio tracks, subtitles and recommended items, read from XML or JSON. The list
 * getters never return null. An absent list comes back as an immutable empty list, while a present
 * one is returned as the stored list itself. Two setters also turn null into an empty list; the
 * other two store null and leave that case to the getters.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name="MediaInformation", strict=false)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MediaInformation
        extends MediaItem
{
    private static final long serialVersionUID = 1L;
    @ElementList(name="AdvisoryFlags", required=false)
    @JsonProperty(value="AdvisoryFlags", required=false)
    private List<String> advisoryFlags;
    @ElementList(name="AudioTracks", required=false)
    @JsonProperty(value="AudioTracks", required=false)
    private List<AudioTrack> audioTracks;
    @Element(name = "Description", required = false)
    @JsonProperty(value = "Description", required = false)
    private String description;
    @Element(name = "Episode", required = false)
    @JsonProperty(value = "Episode", required = false)
    private boolean episode;
    @Element(name = "SeasonId", required = false)
    @JsonProperty(value = "SeasonId", required = false)
    private int seasonId;
    /**
     * Inline together with Path places each MediaItem directly inside a Recommended wrapper
     * element, with no separately named list element in between.
     */
    @ElementList(inline = true, required=false)
    @Path(value = "Recommended")
    @JsonProperty(value="Recommended", required=false)
    private List<MediaItem> recommended;
    @ElementList(name="Subtitles", required=false)
    @JsonProperty(value="Subtitles", required=false)
    private List<Subtitle> subtitles;

    /**
     * Leaves every field at its default, so the getters' null handling applies until
     * deserialization or the setters fill the fields.
     */
    public MediaInformation() {}

    public MediaInformation(final String id, final String authZone, final String imageId)
    {
        super(id, authZone, imageId);
    }

    public final List<String> getAdvisoryFlags()
    {
        // Collections.emptyList() is immutable, so adding to the result throws
        // UnsupportedOperationException when nothing was stored. When a list was stored, the add
        // goes straight into that list if the list accepts it.
        return advisoryFlags == null ? Collections.emptyList() : advisoryFlags;
    }

    public final void setAdvisoryFlags(final List<String> advisoryFlags)
    {
        // A null argument is stored as the immutable empty list, so later adds through
        // getAdvisoryFlags fail in that case too.
        this.advisoryFlags = (advisoryFlags == null ? Collections.emptyList() : advisoryFlags);
    }

    public final List<AudioTrack> getAudioTracks()
    {
        return audioTracks == null ? Collections.emptyList() : audioTracks;
    }

    public final void setAudioTracks(List<AudioTrack> audioTracks)
    {
        // Stores null as given; getAudioTracks handles that case on read.
        this.audioTracks = audioTracks;
    }

    public final String getDescription()
    {
        if (description == null) {
            description = "";
        }

        return description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final boolean isEpisode()
    {
        return episode;
    }

    public final void setEpisode(boolean episode)
    {
        this.episode = episode;
    }

    public final int getSeasonId()
    {
        return seasonId;
    }

    public final void setSeasonId(int seasonId)
    {
        this.seasonId = seasonId;
    }

    public final List<MediaItem> getRecommended()
    {
        return recommended == null ? Collections.emptyList() : recommended;
    }

    public final void setRecommended(List<MediaItem> recommended)
    {
        this.recommended = recommended;
    }

    public final List<Subtitle> getSubtitles()
    {
        return subtitles == null ? Collections.emptyList() : subtitles;
    }

    public final void setSubtitles(List<Subtitle> subtitles)
    {
        this.subtitles = (subtitles == null ? Collections.emptyList() : subtitles);
    }
}
