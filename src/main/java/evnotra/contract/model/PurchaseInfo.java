package evnotra.contract.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable purchase data: session id, three media URLs, authorization XML, expiry values,
 * subtitles, interactivity elements, ad segments, audio tracks, credit roll start, start position,
 * CDN info and estimated file size. Only the three media URLs are writable.
 */
public interface PurchaseInfo extends Serializable {	
	String getPlayerSessionId();
	String getMediaUrl();
	String getHighResolutionMediaUrl();
	String getSecondaryMediaUrl();
	String getAuthXml();
	/**
	 * Both expiry values are ints, and no unit is given for either.
	 */
	int getExpirationTime();
	int getExpirationAfterFirstPlay();
	List<SubtitleTrack> getSubtitles();
	List<InteractivityElement2> getInteractivityElements();	
	String getTransactionId();
	List<AdSegment> getAdvertisementSegments();
	List<AudioTrack2> getAudioTracks();	
	int getCreditRollStart();
	/**
	 * Start position is a float while credit roll start is an int; neither unit is defined here.
	 */
	float getStartPosition();
	String getCDNInfo();
	long getEstimatedFileSize();
	void setHighResolutionMediaUrl(String url);
	void setMediaUrl(String url);
	void setSecondaryMediaUrl(String url);
}
