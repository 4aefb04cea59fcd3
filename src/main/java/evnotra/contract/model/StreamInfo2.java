/*
 * Serializable stream description: primary and secondary URLs, player session id and audio tracks.
 */
package evnotra.contract.model;

import java.io.Serializable;
import java.util.List;

public interface StreamInfo2 extends Serializable {		
	String getSecondaryUrl();	
	String getUrl();
	String getPlayerSessionId();
	List<AudioTrack2> getAudioTracks();	
}
