/*
 * Holds one subtitle track: catalogue data read from XML or JSON (code, name, type, URL, default
 * flag), runtime-only state (list number, selection, local flag), and the parsed cues and style.
 * The annotated fields map to the elements Code, IsDefault, Name, Type and Url. Fields marked
 * @Transient and @JsonIgnore are skipped by both Simple XML and Jackson, so they must be set
 * through the setters after parsing. The String getters replace a null field with an empty string
 * and store it, so later reads see that same value.
 */
package evnotra.model.entity;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantalia.mediaplayer.MediaPlayer;

import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.subtitle.SubtitleCue;
import evnotra.contract.model.subtitle.TtmlStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "Subtitle", strict = false)
public final class Subtitle implements SubtitleTrack, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Also declared transient, so unlike number, selected and local it is dropped by Java
     * serialization too. It is null on a deserialized copy until setSubtitleMap is called again.
     */
    @Transient
    @JsonIgnore
    private transient SparseArray<DFXP> subtitleMap;

    @Transient
    @JsonIgnore
    private int number;

    @Transient
    @JsonIgnore
    private boolean selected;

    @Transient
    @JsonIgnore
    private boolean local;

    @Element(name = "Code", required = false)
    @JsonProperty("Code")
    private String code;

    @Element(name = "IsDefault", required = false)
    @JsonProperty("IsDefault")
    private boolean isDefault;

    @Element(name = "Name", required = false)
    @JsonProperty("Name")
    private String name;

    /**
     * When the Type element is absent the int keeps its default 0, and getType returns that as is.
     */
    @Element(name = "Type", required = false)
    @JsonProperty("Type")
    private int type;

    @Element(name = "Url", required = false)
    @JsonProperty("Url")
    private String url;

    /**
     * Starts as an empty list, but setSubtitleItems can replace it with null, which
     * getSubtitleItems returns unchanged. The list itself is handed out, not copied, so callers
     * that edit it change this track's cues.
     */
    private List<SubtitleCue> subtitleItems = new ArrayList<>();

    private TtmlStyle subtitleStyle;

    public Subtitle() {

    }

    public Subtitle(final MediaPlayer.TrackInfo trackInfo, final int number) {
    }

    @Override
    public final int getType() {
        return this.type;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(final int number) {
        this.number = number;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public final boolean isLocal() {
        return local;
    }

    @Override
    public final void setLocal(final boolean local) {
        this.local = local;
    }

    @Override
    public final String getCode() {
        if (this.code == null) {
            this.code = "";
        }
        return this.code;
    }

    public final void setCode(final String code) {
        this.code = code;
    }

    @Override
    public final boolean isDefault() {
        return this.isDefault;
    }

    public final void setDefault(final boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public final String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    @Override
    public final String getUrl() {
        if (this.url == null) {
            this.url = "";
        }
        return this.url;
    }

    @Override
    public final void setUrl(final String url) {
        this.url = url;
    }

    public final SparseArray<DFXP> getSubtitleMap() {
        return subtitleMap;
    }

    public final void setSubtitleMap(final SparseArray<DFXP> subtitleMap) {
        this.subtitleMap = subtitleMap;
    }

    /**
     * Returns the raw field rather than getName, so it yields null when no name was parsed and
     * getName has not yet been called.
     */
    @Override
    public final String toString() {
        return this.name;
    }

    public final TtmlStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    @Override
    public final void setSubtitleStyle(final TtmlStyle subtitleStyle) {
        this.subtitleStyle = subtitleStyle;
    }

    @Override
    public final List<SubtitleCue> getSubtitleItems() {
        return subtitleItems;
    }

    public final void setSubtitleItems(final List<SubtitleCue> subtitleItems) {
        this.subtitleItems = subtitleItems;
    }
}
