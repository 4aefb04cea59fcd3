/*
 * Holds a device-management response read from JSON by Jackson. Each field is bound by its own
 * @JsonProperty name, while every getter and setter carries @JsonIgnore, so only the field
 * mappings drive (de)serialization, and unknown properties are skipped. The DeviceManagementResult
 * getters expose the counters, the texts, the success flag and the two device lists. The list
 * setters accept the interface type but store DeviceItems, so the instances passed in must be
 * DeviceItems.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.DeviceManagementResult;
import evnotra.contract.model.DeviceRecordList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInformations implements DeviceManagementResult {
	// ====  fields ====
	@JsonProperty("ActualDeviceChanges")
	private int actualDeviceChanges;
	@JsonProperty("AllowedDeviceChanges")
	private int allowedDeviceChanges;
	@JsonProperty("AllowedDevices")
	private int allowedDevices;
	@JsonProperty("DeletedDevices")
	private DeviceItems deletedDevices;
	@JsonProperty("DeviceManagementText")
	private String deviceManagementText;
	@JsonProperty("Devices")
	private DeviceItems devices;
	@JsonProperty("Message")
	private String message;
	@JsonProperty("OperatorId")
	private String operatorId;
	@JsonProperty("RemainingDeviceChanges")
	private int remainingDeviceChanges;
	@JsonProperty("Success")
	private boolean success;

	// ====  getters - setters ====
	@Override
	@JsonIgnore
    public int getActualDeviceChanges() { return actualDeviceChanges; }

	@JsonIgnore
    public void setActualDeviceChanges(int actualDeviceChanges) { this.actualDeviceChanges = actualDeviceChanges; }

	@Override
	@JsonIgnore
    public int getAllowedDeviceChanges() { return allowedDeviceChanges; }

	@JsonIgnore
    public void setAllowedDeviceChanges(int allowedDeviceChanges) { this.allowedDeviceChanges = allowedDeviceChanges; }

	@JsonIgnore
	public int getAllowedDevices() { return allowedDevices; }
	
	@JsonIgnore
	public void setAllowedDevices(int allowedDevices) { this.allowedDevices = allowedDevices; }

	@Override
	@JsonIgnore
    public DeviceRecordList getDeletedDevices() { return deletedDevices; }

	@JsonIgnore
    public void setDeletedDevices(DeviceRecordList deletedDevices) {this.deletedDevices = (DeviceItems) deletedDevices; }

	@Override
	@JsonIgnore
	public String getDeviceManagementText() { return deviceManagementText; }
	
	@JsonIgnore
	public void setDeviceManagementText(String deviceManagementText) { this.deviceManagementText = deviceManagementText; }
	
	@Override
	@JsonIgnore
	public DeviceRecordList getDevices() { return devices; }
	
	@JsonIgnore
	public void setDevices(DeviceRecordList devices) { this.devices = (DeviceItems) devices; }
	
	@Override
	@JsonIgnore
	public String getMessage() { return message; }
	
	@JsonIgnore
	public void setMessage(String message) { this.message = message; }
	
	@JsonIgnore
	public String getOperatorId() { return operatorId; }
	
	@JsonIgnore
	public void setOperatorId(String operatorId) { this.operatorId = operatorId; }

	@Override
	@JsonIgnore
    public int getRemainingDeviceChanges() { return remainingDeviceChanges; }

	@JsonIgnore
    public void setRemainingDeviceChanges(int remainingDeviceChanges) { this.remainingDeviceChanges = remainingDeviceChanges; }

	@Override
	@JsonIgnore
	public boolean isSuccess() { return success; }
	
	@JsonIgnore
	public void setSuccess(boolean success) { this.success = success; }
	
}
