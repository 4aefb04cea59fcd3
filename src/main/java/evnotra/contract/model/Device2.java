package evnotra.contract.model;

/**
 * Describes the current device. Most fields can only be written through setters; only platform,
 * name, id and individualization can be read back. Modell, brand, confirmed flag and the OS and
 * software versions have no getters.
 */
public interface Device2 {
	void setName(String value);
	void setId(String value);
	void setModell(String value);
	void setBrand(String value);
	void setConfirmed(boolean value);
	void setPlatform(String value);
	void setOSName(String value);
	void setOSVersion(String value);
	void setSWVersion(String value);
	void setIndividualization(String value);
	String getPlatform();
	String getName();
	String getId();	
	String getIndividualization();
}
