/*
 * Deserialized purchase result carrying what is needed to play or download bought content: media
 * URLs, auth XML, a content key, expiry values, start and credit-roll positions, and lists of
 * audio tracks, subtitles, ad segments and interactivity elements. The rest of the program reads
 * it through PurchaseInfo. Most string getters turn null into an empty string and store it, while
 * getCDNInfo returns the raw field. Each list getter returns a new list of the contract type,
 * empty when the source list is absent.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.InteractivityElement2;
import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.AdSegment;
import evnotra.contract.model.SubtitleTrack;
import evnotra.contract.model.AudioTrack2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Purchase", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Purchase implements PurchaseInfo, Serializable {

	/**
	 * Serialization version id; changing it makes Purchase objects serialized earlier fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter, so only deserialization fills this, and an absent CDNInfo element leaves
	 * it null.
	 */
	@JsonProperty("CDNInfo")
	@Element(name = "CDNInfo", required = false)
	private String CDNInfo;
	@JsonProperty("AdvertisementSegments")
	@ElementList(name = "AdvertisementSegments", required = false)
	private List<AdvertisementSegment> advertisementSegments;
	/**
	 * Kept as the concrete AudioTrack type so deserializers know what to instantiate;
	 * getAudioTracks widens it to AudioTrack2.
	 */
	@JsonProperty(value = "AudioTracks", required = false)
	@ElementList(name = "AudioTracks", required = false)
	private List<AudioTrack> audioTracks;
	@JsonProperty("AuthXml")
	@Element(name = "AuthXml", required = false)
	private String authXml;
	@JsonProperty("CaptionUrl")
	@Element(name = "CaptionUrl", required = false)
	private String captionUrl;
	@JsonProperty("ContentKey")
	@Element(name = "ContentKey", required = false)
	private String contentKey;
	/**
	 * Primitive fields like this one default to 0 when the element is absent, so a stored 0 cannot
	 * be told apart from a missing value.
	 */
	@JsonProperty("CreditRollStart")
	@Element(name = "CreditRollStart", required = false)
	private int creditRollStart;
	@JsonProperty("DownloadDate")
	@Element(name = "DownloadDate", required = false)
	private String downloadDate;
	/**
	 * A long, so values above Integer.MAX_VALUE (2,147,483,647) still fit.
	 */
	@JsonProperty("EstimatedFileSize")
	@Element(name = "EstimatedFileSize", required = false)
	private long estimatedFileSize;
	/**
	 * Both expiration values are stored and returned unchanged; no conversion happens in this
	 * class.
	 */
	@JsonProperty("ExpirationAfterFirstPlay")
	@Element(name = "ExpirationAfterFirstPlay", required = false)
	private int expirationAfterFirstPlay;
	@JsonProperty("ExpirationTime")
	@Element(name = "ExpirationTime", required = false)
	private int expirationTime;
	@JsonProperty("HighResolutionMediaUrl")
	@Element(name = "HighResolutionMediaUrl", required = false)
	private String highResolutionMediaUrl;
	@JsonProperty(value = "InteractivityElements", required = false)
	@ElementList(name = "InteractivityElements", required = false)
	private List<InteractivityElement> interactivityElements;
	@JsonProperty("MediaUrl")
	@Element(name = "MediaUrl", required = false)
	private String mediaUrl;
	@JsonProperty("PlayerSessionId")
	@Element(name = "PlayerSessionId", required = false)
	private String playerSessionId;
	@JsonProperty("SecondaryMediaUrl")
	@Element(name = "SecondaryMediaUrl", required = false)
	private String secondaryMediaUrl;
	/**
	 * A float that reads as 0.0f when the element is missing.
	 */
	@JsonProperty("StartPosition")
	@Element(name = "StartPosition", required = false)
	private float startPosition;
	@JsonProperty("Subtitles")
	@ElementList(name = "Subtitles", required = false)
	private List<Subtitle> subtitles;
	@JsonProperty("TransactionId")
	@Element(name = "TransactionId", required = false)
	private String transactionId;

	@Override
	public List<AudioTrack2> getAudioTracks() {

		// With three stored tracks the result holds those same three objects in order; with a null
		// field it is an empty list, never null.
		List<AudioTrack2> tracks = new ArrayList<AudioTrack2>();

		if (this.audioTracks != null) {

			for (final AudioTrack track : audioTracks) {

				tracks.add(track);

			}

		}

		return tracks;

	}

	public void setAudioTracks(List<AudioTrack> audioTracks) {
		this.audioTracks = audioTracks;
	}

	@Override
	public String getAuthXml() {
		// After any read the field is non-null; a later setAuthXml(null) makes it null again until
		// the next read.
		if (this.authXml == null) {
			this.authXml = "";
		}

		return this.authXml;
	}

	@Override
	public String getMediaUrl() {
		if (this.mediaUrl == null) {
			this.mediaUrl = "";
		}

		return this.mediaUrl;
	}

	@Override
	public float getStartPosition() {
		return this.startPosition;
	}

	public void setAuthXml(String authXml) {
		this.authXml = authXml;
	}

	@Override
	public long getEstimatedFileSize() {
		return this.estimatedFileSize;
	}

	public void setEstimatedFileSize(long estimatedFileSize) {
		this.estimatedFileSize = estimatedFileSize;
	}

	@Override
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setStartPosition(float startPosition) {
		this.startPosition = startPosition;
	}

	public String getContentKey() {
		if (this.contentKey == null) {
			this.contentKey = "";
		}

		return this.contentKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	@Override
	public String getHighResolutionMediaUrl() {
		if (this.highResolutionMediaUrl == null) {
			this.highResolutionMediaUrl = "";
		}

		return this.highResolutionMediaUrl;
	}

	@Override
	public void setHighResolutionMediaUrl(String mediaUrl) {
		this.highResolutionMediaUrl = mediaUrl;
	}

	public String getCaptionUrl() {
		if (this.captionUrl == null) {
			this.captionUrl = "";
		}

		return this.captionUrl;
	}

	public void setCaptionUrl(String captionUrl) {
		this.captionUrl = captionUrl;
	}

	@Override
	public int getCreditRollStart() {
		return this.creditRollStart;
	}

	public void setCreditRollStart(int creditRollStart) {
		this.creditRollStart = creditRollStart;
	}

	@Override
	public String getSecondaryMediaUrl() {
		if (this.secondaryMediaUrl == null) {
			this.secondaryMediaUrl = "";
		}

		return this.secondaryMediaUrl;
	}

	@Override
	public void setSecondaryMediaUrl(String secondaryMediaUrl) {
		this.secondaryMediaUrl = secondaryMediaUrl;
	}

	@Override
	public List<SubtitleTrack> getSubtitles() {

		List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();

		if (this.subtitles != null) {

			for (final SubtitleTrack track : subtitles) {

				tracks.add(track);

			}

		}

		return tracks;

	}

	public void setSubtitles(List<Subtitle> subtitles) {
		this.subtitles = subtitles;
	}

	@Override
	public String getPlayerSessionId() {
		if (this.playerSessionId == null) {
			this.playerSessionId = "";
		}

		return this.playerSessionId;
	}

	public void setPlayerSessionId(String playerSessionId) {
		this.playerSessionId = playerSessionId;
	}

	@Override
	public List<InteractivityElement2> getInteractivityElements() {

		// Both branches create a new list, so the result is never null and never the stored list
		// itself; a null field gives an empty list.
		List<InteractivityElement2> elements;

		if (this.interactivityElements == null) {

			elements = new ArrayList<InteractivityElement2>();

		} else {

			elements = new ArrayList<InteractivityElement2>();

			// The loop variable is typed as InteractivityElement2, so each stored
			// InteractivityElement is added under the contract type.
			for (final InteractivityElement2 two : interactivityElements) {

				elements.add(two);

			}

		}

		return elements;
	}

	public void setInteractivityElements(List<InteractivityElement> interactivityElements) {
		this.interactivityElements = interactivityElements;
	}

	@Override
	public String getTransactionId() {
		if (this.transactionId == null) {
			this.transactionId = "";
		}

		return this.transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * The date is kept as text and is never parsed here.
	 */
	public String getDownloadDate() {
		if (this.downloadDate == null) {
			this.downloadDate = "";
		}

		return this.downloadDate;
	}

	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}

	@Override
	public int getExpirationAfterFirstPlay() {
		return this.expirationAfterFirstPlay;
	}

	public void setExpirationAfterFirstPlay(int expirationAfterFirstPlay) {
		this.expirationAfterFirstPlay = expirationAfterFirstPlay;
	}

	@Override
	public int getExpirationTime() {
		return this.expirationTime;
	}

	public void setExpirationTime(int expirationTime) {
		this.expirationTime = expirationTime;
	}

	@Override
	public List<AdSegment> getAdvertisementSegments() {

		// Same copying as the other list getters: a null segment list gives an empty result, and
		// otherwise the same segment objects appear in order.
		List<AdSegment> ads = new ArrayList<AdSegment>();
		
		if(advertisementSegments != null){

		for (final AdvertisementSegment segment : advertisementSegments) {

			ads.add(segment);

		}
		
		}

		return ads;

	}

	/**
	 * Unlike the other string getters this returns the field unchanged, so it is null when the
	 * payload had no CDNInfo.
	 */
	@Override
	public String getCDNInfo() {
		return CDNInfo;
	}

}
