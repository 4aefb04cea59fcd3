/*
 * Write-only playback statistics sink extending BufferTrackingData: content id, individualization,
 * bandwidth, cellular flag, URL, buffering time and current position; units are not defined here.
 */
package evnotra.contract.model;

public interface PlaybackStatsSink extends BufferTrackingData {
	void setContentId(String id);
	void setIndividualization(String value);	
	void setBandwidth(long bandWidth);
	void setOnCellularNetwork(boolean onWARP);
	void setUrl(String url);
	void setBufferingTime(long time);
	void setCurrentPosition(int time);	
}
