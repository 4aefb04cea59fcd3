/*
 * Holds one playback tracking event for live content, filled through the PlayerTrackingEvent
 * setters and written to XML in the go:v4:interop namespace or to JSON. The XML element order is
 * fixed explicitly and here matches the declaration order. The String getters turn null into a
 * stored empty string, while the numeric ones return 0 or false when unset.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.PlayerTrackingEvent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { "Bandwidth", "ContainerId", "ContentId", "CurrentDate", "OnCellularNetwork", "PlayerEvent", "Position", "Url" })
@Root(name = "LiveTracking", strict = false)
@Namespace(reference = "go:v4:interop")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveTracking implements PlayerTrackingEvent{

	@Element(name = "Bandwidth", required = false)
	@JsonProperty(value = "Bandwidth")
	private long bandwidth;

	@Element(name = "ContainerId", required = false)
	@JsonProperty(value = "ContainerId")
	private String containerId;

	@Element(name = "ContentId", required = false)
	@JsonProperty(value = "ContentId")
	private String contentId;

	// Kept as a String with no date formatting or parsing here, so the caller supplies the text
	// exactly as it should appear in the output.
	@Element(name = "CurrentDate", required = false)
	@JsonProperty(value = "CurrentDate")
	private String currentDate;

	@Element(name = "OnCellularNetwork", required = false)
	@JsonProperty(value = "OnCellularNetwork")
	private boolean onCellularNetwork;

	// A numeric event code, stored unchanged as the caller sets it.
	@Element(name = "PlayerEvent", required = false)
	@JsonProperty(value = "PlayerEvent")
	private int playerEvent;
	
	@Element(name = "Position", required = false)
	@JsonProperty(value = "Position")
	private int position;
	
	@Element(name = "Url", required = false)
	@JsonProperty(value = "Url")
	private String url;

	public long getBandwidth() {
		return bandwidth;
	}

	public String getCurrentDate() {
		if(currentDate==null){
			currentDate = "";
		}
		return currentDate;
	}

	public int getPlayerEvent() {
		return playerEvent;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void setBandwidth(long bandwidth) {
		this.bandwidth = bandwidth;
	}

	public boolean isOnCellularNetwork() {
		return onCellularNetwork;
	}

	@Override
	public void setOnCellularNetwork(boolean onCellularNetwork) {
		this.onCellularNetwork = onCellularNetwork;
	}

	@Override
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	@Override
	public void setPlayerEvent(int playerEvent) {
		this.playerEvent = playerEvent;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		if(url==null){
			url = "";
		}
		
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentId() {
		if(contentId == null ) {
			contentId = "";
		}
			
		return contentId;
	}

	// The only reader of containerId; as with the other String getters, null becomes a stored
	// empty string.
	public String getContainertId() {
	if(containerId == null ) {
		containerId = "";
	}
		
		return containerId;
	}

	@Override
	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}
}
