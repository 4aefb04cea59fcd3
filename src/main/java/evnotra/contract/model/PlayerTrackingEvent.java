/*
 * Write-only player tracking event: content and container ids, int event code, date as a string,
 * bandwidth, URL, position and cellular flag.
 */
package evnotra.contract.model;

public interface PlayerTrackingEvent {
	void setContentId(String contentId);
	void setContainerId(String containerId);
	void setPlayerEvent(int convivaPlayerEventStart);
	void setCurrentDate(String answerDate);
	void setBandwidth(long bandwidth);
	void setUrl(String src);
	void setPosition(int position);
	void setOnCellularNetwork(boolean active);	
}
