/*
 * Holds the playback details returned for a stream: primary and secondary URLs, a player session
 * id, and optional audio and subtitle track lists, deserialized from JSON or XML and read through
 * StreamInfo2. String getters replace null with an empty string and keep it in the field. The list
 * getters build a new list typed by the contract interfaces, so callers get an empty list rather
 * than null when tracks are absent and cannot change the stored list through the result.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.StreamInfo2;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.AudioTrack2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "PlaybackInfo", strict = false)
public final class PlaybackInfo implements StreamInfo2, Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to load into this class.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "AudioTracks", required = false)
	@ElementList(name = "AudioTracks", required = false)
	private List<AudioTrack> audioTracks;
	@JsonProperty("PlayerSessionId")
	@Element(name = "PlayerSessionId", required = false)
	private String playerSessionId;
	@JsonProperty("SecondaryUrl")
	@Element(name = "SecondaryUrl", required = false)
	private String secondaryUrl;

	@JsonProperty("Subtitles")
	@ElementList(name = "Subtitles", required = false)
	private List<Subtitle> subtitles;
	@JsonProperty("Url")
	@Element(name = "Url", required = false)
	private String url;

	@Override
	public final List<AudioTrack2> getAudioTracks() {

		// A new list is needed because a List<AudioTrack> cannot be returned as List<AudioTrack2>;
		// the elements are the same objects, only the list is fresh.
		List<AudioTrack2> tracks = new ArrayList<AudioTrack2>();

		if (this.audioTracks != null) {

			for (final AudioTrack track : audioTracks) {

				tracks.add(track);

			}

		}

		return tracks;

	}

	public final void setAudioTracks(List<AudioTrack> audioTracks) {
		this.audioTracks = audioTracks;
	}

	@Override
	public final String getPlayerSessionId() {
		if (this.playerSessionId == null) {
			this.playerSessionId = "";
		}

		return this.playerSessionId;
	}

	public final void setPlayerSessionId(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}

	@Override
	public final String getSecondaryUrl() {
		if (this.secondaryUrl == null) {
			this.secondaryUrl = "";
		}

		return this.secondaryUrl;
	}

	public final void setSecondaryUrl(String secondaryUrl) {
		this.secondaryUrl = secondaryUrl;
	}

	@Override
	public final String getUrl() {
		if (this.url == null) {
			this.url = "";
		}

		return this.url;
	}

	public final List<SubtitleTrack> getSubtitles() {

		List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();

		if (this.subtitles != null) {

			// The loop variable is typed as the interface, so each Subtitle is added as a
			// SubtitleTrack; three stored subtitles give a three-element result in the same order.
			for (final SubtitleTrack track : subtitles) {

				tracks.add(track);

			}

		}

		return tracks;

	}

	public final void setSubtitles(List<Subtitle> subtitles) {
		this.subtitles = subtitles;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

}
