/*
 * Audio track contract that wraps the media player's TrackInfo and carries a writable index, name
 * and selected flag; the selected flag has no getter here.
 */
package evnotra.contract.model;

import com.lantalia.mediaplayer.MediaPlayer.TrackInfo;

public interface AudioTrack2 {
	String getName();
	int getIndex();
	TrackInfo getTrackInfo();
	void setIndex(int index);
	void setSelected(boolean b);
	void setName(String name);
}
