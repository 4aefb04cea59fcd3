/*
 * Wraps the list of subtitle tracks read inline from a Subtitles XML element or from a JSON
 * Subtitles property.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.SubtitleTrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "Subtitles", strict = false)
public final class Subtitles implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    @JsonProperty("Subtitles")
    private List<SubtitleTrack> subtitles = new ArrayList<SubtitleTrack>();

    public Subtitles() {
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through getSubtitles.
     */
    public Subtitles(final List<SubtitleTrack> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Returns a shallow copy on each call, so callers may change the list without touching this
     * object. After setSubtitles(null) it returns an empty list.
     */
    public final List<SubtitleTrack> getSubtitles() {
        final List<SubtitleTrack> subtitleList = new ArrayList<SubtitleTrack>();
        if (this.subtitles != null) {
            for (SubtitleTrack item : this.subtitles) {
                subtitleList.add(item);
            }
        }
        return subtitleList;
    }

    public final void setSubtitles(final List<SubtitleTrack> subtitles) {
        this.subtitles = subtitles;
    }
}
