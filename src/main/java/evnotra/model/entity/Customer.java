/*
 * Holds a customer's account data and maps it to XML through Simple XML annotations and to JSON
 * through Jackson, implementing the Customer2 contract. Most string getters replace a null field
 * with an empty string and store it, so reading a value also normalizes the object. The
 * allowed-contents list and the parental control are returned as stored, and may be null. The
 * current device is created lazily by getDevice, which fills it from the running Android build.
 * The static setCustomerParameters copies values from a registration-form map keyed by
 * RegistrationField codes onto any Customer2.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.RegistrationField;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Device2;
import evnotra.contract.model.ParentalControl2;

import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Jackson skips unknown JSON properties, and the XML root is non-strict, so payloads with extra
 * elements still load. The Order list fixes the element sequence for the names it lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Namespace(reference = "go:v4:interop")
@Order(elements = {
		"BirthYear", "CurrentDevice", "DebugMode",
		"EmailAddress", "Gender", "Id",
		"IsAnonymus", "Nick","OperatorId",
		"OperatorToken", "ParentalControl", "ParentId",
		"Password", "SecondarySpecificData", "SpecificData",
		"SubscribeForNewsletter", "TVPinCode", "UseSSO",
		"ZipCode"
})
@Root(name = "Customer",strict=false)
public final class Customer implements Customer2 {

	// Has no default, so getAllowedContents returns null until a list is set or deserialized.
	@JsonProperty("AllowedContents")
	@ElementList(name="AllowedContents", required = false)
	private List<String> allowedContents;

	// Stays 0 until set; setCustomerParameters parses it from a string.
	@JsonProperty("BirthYear")
	@Element(name = "BirthYear", required = false)
	private int birthYear;
	@JsonProperty("CurrentDevice")
	@Element(name = "CurrentDevice", required = false)
	private Device currentDevice;
	@Element(name = "DebugMode", required = false)
	@JsonProperty("DebugMode")
	private boolean debugMode = false;
	// Required in XML; the empty-string default gives a new object a non-null value here.
	@Element(name = "EmailAddress", required = true)
	@JsonProperty("EmailAddress")
	private String emailAddress = "";
	// Stays 0 until set; setCustomerParameters writes only 1 or 2.
	@JsonProperty("Gender")
	@Element(name = "Gender", required = false)
	private int gender;
	@Element(name = "Id", required = true)
	@JsonProperty("Id")
	private String id = "";
	// Defaults to true, so a new customer counts as anonymous until this is set otherwise.
	@JsonProperty("IsAnonymus")
	@Element(name = "IsAnonymus", required = false)
	private boolean anonymus = true;
	@JsonProperty("IpAddress")
	@Element(name = "IpAddress", required = false)
	private String ipAddress;
	@Element(name = "Nick", required = true)
	@JsonProperty("Nick")
	private String nick = "";
	@Element(name = "OperatorId", required = true)
	@JsonProperty("OperatorId")
	private String operatorId = "";
	@JsonProperty("OperatorToken")
	@Element(name = "OperatorToken", required = false)
	private String operatorToken;
	@JsonProperty("ParentalControl")
	@Element(name = "ParentalControl", required = false)
	private ParentalControl parentalControl;
	@Element(name = "ParentId", required = false)
	@JsonProperty("ParentId")
	private String parentId = "";
	@Element(name = "Password", required = true)
	@JsonProperty("Password")
	private String password = "";
	@Element(name = "SecondarySpecificData", required = false)
	@JsonProperty("SecondarySpecificData")
	private String secondarySpecificData = "";
	@Element(name = "SpecificData", required = false)
	@JsonProperty("SpecificData")
	private String specificData = "";
	@JsonProperty("SubscribeForNewsletter")
	@Element(name = "SubscribeForNewsletter", required = false)
	private boolean subscribeForNewsletter;
	@Element(name = "TVPinCode", required = false)
	@JsonProperty("TVPinCode")
	private String tvPinCode = "";
	@JsonProperty("UseSSO")
	@Element(name = "UseSSO", required = false)
	private boolean useSSO;
	@Element(name = "ZipCode", required = true)
	@JsonProperty("ZipCode")
	private String zipCode = "";

    @JsonProperty("CustomerCode")
    @Element(name = "CustomerCode", required = false)
    private String customerCode;

	// A null code is replaced by an empty string and kept, so later reads and serialization see
	// the same value.
	@Override
    public final String getCustomerCode() {
        if (this.customerCode == null) {
            this.customerCode = "";
        }
        return this.customerCode;
    }

	@Override
	public final List<String> getAllowedContents() {
		return allowedContents;
	}

	@Override
	public final void setAllowedContents(List<String> allowedContents) {
		this.allowedContents = allowedContents;
	}

	@Override
	public final int getBirthYear() {
		return this.birthYear;
	}

	@Override
	public final void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	// Creates the device on the first call only and fills it from the running Android build and
	// the given software version. Later calls return the stored device and ignore sWVersion, so a
	// changed version is not written back.
	@Override
	public final Device getDevice(String sWVersion) {
		if (this.currentDevice == null) {
			this.currentDevice = new Device();
			this.currentDevice.update(sWVersion);
		}
		return this.currentDevice;
	}

	// The cast requires a Device or null. Any other Device2 implementation throws
	// ClassCastException.
	@Override
	@JsonIgnore
    public final void setDevice(Device2 device) {
        this.currentDevice = (Device) device;
    }

	@Override
	public final boolean isDebugMode() {
		return this.debugMode;
	}

	@Override
	public final void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	@Override
	public final String getEmailAddress() {
		if (this.emailAddress == null) {
			this.emailAddress = "";
		}
		return this.emailAddress;
	}

	@Override
	public final void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	@Override
	public final int getGender() {
		return this.gender;
	}

	@Override
	public final void setGender(int gender) {
		this.gender = gender;
	}

	@Override
	public final String getId() {
		if (this.id == null) {
			this.id = "";
		}
		return this.id;
	}

	@Override
	public final void setId(String id) {
		this.id = id;
	}

	@Override
	public final boolean isAnonymus() {
		return this.anonymus;
	}

	@Override
	public final void setAnonymus(boolean anonymus) {
		this.anonymus = anonymus;
	}

	@Override
	public final String getIpAddress() {
		if (this.ipAddress == null) {
			this.ipAddress = "";
		}
		return this.ipAddress;
	}

	@Override
	public final void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public final String getNick() {
		if (this.nick == null) {
			this.nick = "";
		}
		return this.nick;
	}

	@Override
	public final void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public final String getOperatorId() {
		if (this.operatorId == null) {
			this.operatorId = "";
		}
		return this.operatorId;
	}

	@Override
	public final void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	// The token has no getter here; it reaches JSON and XML output only through the field
	// annotations.
	public final void setOperatorToken(String operatorToken) {
		this.operatorToken = operatorToken;
	}

	@Override
	public final String getParentId() {
		if (this.parentId == null) {
			this.parentId = "";
		}
		return this.parentId;
	}

	@Override
	public final void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public final ParentalControl2 getParentalControl() {
		return this.parentalControl;
	}

	@Override
	@JsonIgnore
    public final void setParentalControl(ParentalControl2 iParentalControl) {
        // Like setDevice, the cast accepts only a ParentalControl or null and throws
        // ClassCastException for any other ParentalControl2.
        this.parentalControl = (ParentalControl) iParentalControl;
    }

	@Override
	public final String getPassword() {
		if (this.password == null) {
			this.password = "";
		}
		return this.password;
	}

	@Override
	public final void setPassword(String password) {
		this.password = password;
	}

	@Override
	public final String getSecondarySpecificData() {
		if (this.secondarySpecificData == null) {
			this.secondarySpecificData = "";
		}
		return this.secondarySpecificData;
	}

	@Override
	public final void setSecondarySpecificData(String secondarySpecificData) {
		this.secondarySpecificData = secondarySpecificData;
	}

	@Override
	public final String getSpecificData() {
		if (this.specificData == null) {
			this.specificData = "";
		}
		return this.specificData;
	}

	@Override
	public final void setSpecificData(String specificData) {
		this.specificData = specificData;
	}

	@Override
	public final boolean isSubscribeForNewsletter() {
		return this.subscribeForNewsletter;
	}

	@Override
	public final void setSubscribeForNewsletter(boolean subscribeForNewsletter) {
		this.subscribeForNewsletter = subscribeForNewsletter;
	}

	@Override
	public final String getTvPinCode() {
		if (this.tvPinCode == null) {
			this.tvPinCode = "";
		}
		return this.tvPinCode;
	}

	@Override
	public final void setTvPinCode(String tvPinCode) {
		this.tvPinCode = tvPinCode;
	}

	@Override
	public final boolean isUseSSO() {
		return this.useSSO;
	}

	@Override
	public final void setUseSSO(boolean useSSO) {
		this.useSSO = useSSO;
	}

	@Override
	public final String getZipCode() {
		if (this.zipCode == null) {
			this.zipCode = "";
		}
		return this.zipCode;
	}

	@Override
	public final void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@JsonIgnore
    public static Customer2 setCustomerParameters(Customer2 iCustomer, HashMap<Integer, Object> params) {
        int i;
        if (params.get(Integer.valueOf(RegistrationField.EmailAddress.code)) != null) {
        	iCustomer.setEmailAddress((String) params.get(Integer.valueOf(RegistrationField.EmailAddress.code)));
        }

        // The nick is trimmed before it is stored, while email and password are stored exactly as
        // given.
        if (params.get(Integer.valueOf(RegistrationField.Nick.code)) != null) {
        	iCustomer.setNick(((String) params.get(Integer.valueOf(RegistrationField.Nick.code))).trim());
        }

        // With no password in the map, an existing password is kept, and only a null one becomes
        // an empty string.
        if (params.get(Integer.valueOf(RegistrationField.Password.code)) != null) {
        	iCustomer.setPassword((String) params.get(Integer.valueOf(RegistrationField.Password.code)));
        } else if (iCustomer.getPassword() == null) {
        	iCustomer.setPassword("");
        }

        // The birth year arrives as text. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException, and the fields already set above stay applied.
        if (params.get(Integer.valueOf(RegistrationField.BirthYear.code)) != null) {
        	iCustomer.setBirthYear(Integer.parseInt((String) params.get(Integer.valueOf(RegistrationField.BirthYear.code))));
        }

        // Gender maps a Boolean to a code: true gives 1 and false gives 2. With no entry, the
        // gender is left unchanged.
        if (params.get(Integer.valueOf(RegistrationField.Gender.code)) != null) {
            if (((Boolean) params.get(Integer.valueOf(RegistrationField.Gender
                    .code))).booleanValue()) {
                i = 1;
            } else {
                i = 2;
            }
            iCustomer.setGender(i);
        }

        // The newsletter flag must be stored in the map as a Boolean.
        if (params.get(Integer.valueOf(RegistrationField.Newsletter.code)) != null) {
        	iCustomer.setSubscribeForNewsletter(((Boolean) params.get(RegistrationField.Newsletter.code)).booleanValue());
        }

        // The form's PostalCode entry becomes the customer's zip code.
        if (params.get(Integer.valueOf(RegistrationField.PostalCode.code)) != null) {
        	iCustomer.setZipCode((String) params.get(Integer.valueOf(RegistrationField.PostalCode.code)));
        }

        if (params.get(Integer.valueOf(RegistrationField.SpecificData.code)) != null) {
        	iCustomer.setSpecificData((String) params.get(Integer.valueOf(RegistrationField.SpecificData.code)));
        }

        if (params.get(Integer.valueOf(RegistrationField.SecondarySpecificData.code)) != null) {
        	iCustomer.setSecondarySpecificData((String) params.get(Integer.valueOf(RegistrationField.SecondarySpecificData.code)));
        }
        return iCustomer;
    }
}
