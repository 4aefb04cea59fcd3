package evnotra.contract.model;

/**
 * Result of a device-management request: allowed, actual and remaining device-change counts,
 * current and deleted device lists, display text and success status.
 */
public interface DeviceManagementResult {
	int getRemainingDeviceChanges();
	int getActualDeviceChanges();
	int getAllowedDeviceChanges();
	DeviceRecordList getDevices();
	DeviceRecordList getDeletedDevices();
	String getDeviceManagementText(); 
	boolean isSuccess();
	String getMessage();
}
