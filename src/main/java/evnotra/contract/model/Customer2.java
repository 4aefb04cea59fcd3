/*
 * Mutable customer profile extending Customer, with getter and setter pairs for identity, contact
 * details, demographics, SSO and anonymous flags, parental control, device, allowed contents, TV
 * PIN, password and debug mode.
 */
package evnotra.contract.model;

import java.util.List;

public interface Customer2 extends Customer {
	String getNick();
	void setNick(String value);
	String getId();
	void setId(String value);
	String getOperatorId();
	void setOperatorId(String value);
	String getEmailAddress();
	void setEmailAddress(String value);
	String getZipCode();
	void setZipCode(String value);
	/**
	 * Birth year and gender are ints; the contract defines no encoding or range for either.
	 */
	int getBirthYear();
	void setBirthYear(int value);
	int getGender();
	void setGender(int value);
	boolean isSubscribeForNewsletter();
	void setSubscribeForNewsletter(boolean value);
	/**
	 * Customer code is read-only, since no setter is declared for it.
	 */
	String getCustomerCode();	
	Device2 getDevice(String id);	
	boolean isUseSSO();
	void setUseSSO(boolean useSSO);	
	boolean isAnonymus();
	void setAnonymus(boolean anonymus);
	String getSpecificData();
	void setSpecificData(String data);
	String getSecondarySpecificData();
	void setSecondarySpecificData(String data);
	String getParentId();
	void setParentId(String id);
	ParentalControl2 getParentalControl();
	void setParentalControl(ParentalControl2 parentalControl);	
	String getIpAddress();
	void setIpAddress(String ipAddress);
	void setDevice(Device2 device);
	List<String> getAllowedContents();
	void setAllowedContents(List<String> contents);
	String getTvPinCode();
	void setTvPinCode(String code);
	/**
	 * The password is held as a plain string on the profile object, like the TV PIN above.
	 */
	String getPassword();
	void setPassword(String password);
	boolean isDebugMode();
	void setDebugMode(boolean mode);
}
