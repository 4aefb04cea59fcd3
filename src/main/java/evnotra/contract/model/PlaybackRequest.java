/*
 * Playback request flags for trailer, live and interactivity, plus media and channel ids.
 */
package evnotra.contract.model;

public interface PlaybackRequest {
	boolean getIsTrailer();
	String getMediaId();
	boolean getIsLive();
	boolean getUseInteractivty();
	String getChannelId();	
}
