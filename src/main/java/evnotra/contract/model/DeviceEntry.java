package evnotra.contract.model;

import evnotra.common.enums.DeviceType;

/**
 * Device list entry with id, name and DeviceType, plus a writable int state and media id.
 */
public interface DeviceEntry {
	String getId();
	String getMediaId();
	int getState();
	String getName();
	DeviceType getDeviceType();
	void setState(int state);
	void setMediaId(String id);
}
