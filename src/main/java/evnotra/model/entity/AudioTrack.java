/*
 * Describes one audio track. It is either read from JSON or XML with its code, name, URL and
 * default flag, or built from a media player track and its index. Index, selection and the player
 * track are runtime state kept out of both JSON and XML. The code, name and url getters replace
 * null with an empty string and store it, so later reads and serialization see the empty string.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantalia.mediaplayer.MediaPlayer.TrackInfo;

import evnotra.contract.model.AudioTrack2;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "AudioTrack", strict = false)
public final class AudioTrack implements AudioTrack2, Serializable {
    private static final long serialVersionUID = 1;
    @JsonProperty("Code")
    @Element(name = "Code", required = false)
    private String code;
    @JsonIgnore
    @Transient
    private int index;
    @JsonProperty("IsDefault")
    @Element(name = "IsDefault", required = false)
    private boolean isDefault;
    @JsonProperty("Name")
    @Element(name = "Name", required = false)
    private String name;
    @JsonProperty("Url")
    @Element(name = "Url", required = false)
    private String url;

    @JsonIgnore
    @Transient
    private boolean selected;
    /**
     * Besides the two annotations, the transient modifier keeps this out of Java serialization, so
     * after deserialization it is null until setTrackInfo is called.
     */
    @JsonIgnore
    @Transient
    private transient TrackInfo trackInfo;

    /**
     * Takes the display name from the player track's language; a null trackInfo throws
     * NullPointerException here.
     */
    public AudioTrack(TrackInfo trackInfo, int index) {
        this.trackInfo = trackInfo;
        this.index = index;
        name = trackInfo.getLanguage();
    }

    public AudioTrack() {
    }

    @Override
    public final String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    @Override
    public final void setName(String track) {
        this.name = track;
    }

    @Override
    public final TrackInfo getTrackInfo() {
        return this.trackInfo;
    }

    public final void setTrackInfo(TrackInfo track) {
        this.trackInfo = track;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void setSelected(boolean track) {
        this.selected = track;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int track) {
        this.index = track;
    }

    public final String getCode() {
        if (this.code == null) {
            this.code = "";
        }
        return this.code;
    }

    public final void setCode(String track) {
        this.code = track;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public final void setDefault(boolean track) {
        this.isDefault = track;
    }

    /**
     * Always reports a single-channel track, and setMultiChannel discards its argument, so this
     * value cannot change.
     */
    public final boolean isMultiChannel() {
        return false;
    }

    public final void setMultiChannel(boolean track) {
    }

    public final String getUrl() {
        if (this.url == null) {
            this.url = "";
        }
        return this.url;
    }

    public final void setUrl(String track) {
        this.url = track;
    }

    @Override
    public final String toString() {
        // Returns the raw field, which can be null if no name was set and getName has not yet run.
        return this.name;
    }
}
