package evnotra.contract.model;

/**
 * Stored device record with creation date, platform, modell, name and individualization; only
 * modell, name and the deleted flag are writable.
 */
public interface DeviceRecord {
	void fillNulls();
	String getCreatedDate();
	String getPlatform();
	String getModell();
	String getName();	
	void setModell(String deviceIndividualization);
	void setName(String deviceName); 
	void setDeleted(boolean b);
	String getIndividualization();
}
