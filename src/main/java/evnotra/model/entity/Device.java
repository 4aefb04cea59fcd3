/*
 * Describes a client device for XML and JSON exchange and implements Device2; it holds brand,
 * model, OS, platform, software version, individualization and status flags. update fills the
 * hardware and OS fields from the running Android build. Identity rests only on individualization,
 * and equals and hashCode ignore every other field. So two devices that differ in brand or id but
 * share an individualization are equal. String getters turn null into an empty string and store
 * it.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.Device2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Namespace(reference = "go:v4:interop") 
@Order(elements = {
		"Brand",
		"Confirmed",
		"CreatedDate",
        "Id",
        "Individualization",
        "IsDeleted",
        "IsModified",
        "Modell",
        "Name",
        "OSName",
        "OSVersion",
        "Platform",
        "SWVersion",
      })
@Root(strict=false, name="CurrentDevice")
public class Device implements Device2 {
	
	@JsonProperty("Brand")
	@Element(name = "Brand", required = true)
	private String brand = "";

	@JsonProperty("Confirmed")
	@Element(name = "Confirmed", required = false)
	private boolean confirmed= false;
	
	@JsonProperty("CreatedDate")
	@Element(name = "CreatedDate", required = true)
	private String createdDate = "";

	@JsonProperty("DeletedDate")
	@Element(name = "DeletedDate", required = false)
	private String deletedDate = "";
	
	@JsonProperty("Id")
	@Element(name = "Id", required = true)
	private String id= "";
	
	@JsonProperty("IsDeleted")
	@Element(name="IsDeleted", required=false)
	private boolean deleted = false;
	
	@JsonProperty("IsModified")
	@Element(name="IsModified", required=false)
	private boolean modified= false;
	
	@JsonProperty("Modell")
	@Element(name = "Modell", required = true)
	private String modell= "";
	
	@JsonProperty("Name")
	@Element(name = "Name", required = true)
	private String name= "";
	
	@JsonProperty("OSName")
	@Element(name = "OSName", required = true)
	private String OSName= "";
	
	@JsonProperty("OSVersion")
	@Element(name = "OSVersion", required = true)
	private String OSVersion= "";
	
	@JsonProperty("Platform")
	@Element(name = "Platform", required = true)
	private String platform= "";
	
	@JsonProperty("SWVersion")
	@Element(name = "SWVersion", required = true)
	private String SWVersion= "";
	
	// This field is the only key for equals and hashCode. Changing it while the device is in a
	// HashSet or used as a HashMap key makes it unfindable there.
	@JsonProperty("Individualization")
	@Element(name = "Individualization", required = true)
	private String individualization= "";

	// A null passed to setBrand becomes an empty string on the next read and stays so; the other
	// string getters behave the same way.
	public String getBrand() {
		if (brand == null){
			brand = "";
		}
		return brand;
	}
	
	@Override
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	@Override
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	public String getCreatedDate() {
		if (createdDate == null){
			createdDate = "";
		}
		return createdDate;
	}
	
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getDeletedDate() {
		if (deletedDate == null){
			deletedDate = "";
		}
		return deletedDate;
	}

	public void setDeletedDate(String deletedDate) {
		this.deletedDate = deletedDate;
	}
	
	@Override
	public String getId() {
		if (id == null){
			id= "";
		}
		return id;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isDeleted() {
		return deleted ;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	public String getModell() {
		if (modell == null){ 
			modell = "";
		}
		return modell;
	}
	
	@Override
	public void setModell(String modell) {
		this.modell = modell;
	}
	
	@Override
	public String getName() {
		if (name == null){ 
			name = "";
		}
		return name ;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public String getOSName() {
		if (OSName == null){
			OSName= "";
		}
		return OSName;
	}
	
	@Override
	public void setOSName(String osName) {
		OSName = osName;
	}
	
	public String getOSVersion() {
		if (OSVersion == null){
			OSVersion= "";
		}
		return OSVersion;
	}
	
	@Override
	public void setOSVersion(String osVersion) {
		OSVersion = osVersion;
	}
	
	@Override
	public String getPlatform() {
		if (platform == null){
			platform= "";
		}
		return platform;
	}
	
	@Override
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public String getSWVersion() {
		if (SWVersion == null){
			SWVersion= "";
		}
		return SWVersion;
	}
	
	@Override
	public void setSWVersion(String swVersion) {
		SWVersion = swVersion;
	}
	
	@Override
	public String getIndividualization() {
		if (individualization == null){
			individualization= "";
		}
		
		return individualization;
	}
	
	@Override
	public void setIndividualization(String individualization) {
		this.individualization = individualization;
	}
	
	// Overwrites the software version, brand, model, OS name and OS version, and always sets the
	// OS name to "Android". Id, name, platform, individualization, dates and flags are left
	// unchanged.
	public void update(String swVersion) {
		SWVersion = swVersion;
		brand = android.os.Build.BRAND;
		modell = android.os.Build.MODEL;
		OSName = "Android";
		OSVersion = android.os.Build.VERSION.RELEASE;
	}
	
	@Override
	public int hashCode() {
		// Yields 31 plus the individualization hash, or 31 when it is null. It stays consistent
		// with equals, which compares the same single field.
		int prime = 31;
		int result = prime + ((individualization == null) ? 0 :individualization.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because getClass is compared, a subclass instance never equals a Device, even with the
		// same individualization.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Device other = (Device) obj;
		// Two null values count as equal. Otherwise String.equals compares the text exactly,
		// including case.
		if (individualization == null) {
			if (other.individualization != null) {
				return false;
			}
		} else if (!individualization.equals(other.individualization)) {
			return false;
		}
		return true;
	}
}
