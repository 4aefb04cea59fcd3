/*
 * Holds one log entry (date, device info, message and source), written as a Log element in the
 * given Order. Each getter turns a null field into an empty string and stores it, so callers never
 * receive null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Unknown JSON properties and extra XML elements are ignored when reading.
 */
@Order(elements={
		"CurrentDate",
		"DeviceInfo", 
		"Message",
		"Source"
	})
@JsonIgnoreProperties(ignoreUnknown=true)
@Root(strict=false, name="Log")
public class DebugItem {

	@Element(name="CurrentDate", required=false)
	private String currentDate;
	
	@Element(name="DeviceInfo", required=false)
	private String deviceInfo;
	
	@Element(name="Message", required=false)
	private String message;
	
	@Element(name="Source", required=false)
	private String source;
	
	public String getCurrentDate() {
		if(currentDate == null) {
			currentDate = "";
		}
		return currentDate;
	}
	
	public String getDeviceInfo() {
		if(deviceInfo == null) {
			deviceInfo = "";
		}
		return deviceInfo;
	}
	
	public String getMessage() {
		if(message == null) {
			message = "";
		}
		return message;
	}
	
	public String getSource() {
		if(source == null) {
			source = "";
		}
		return source;
	}
	
	public void setCurrentDate(String pDate) {
		currentDate = pDate;
	}
	
	public void setDeviceInfo(String pInfo) {
		deviceInfo = pInfo;
	}
	
	public void setMessage(String pMessage) {
		message = pMessage;
	}
	
	public void setSource(String pSource) {
		source = pSource;
	}
}
