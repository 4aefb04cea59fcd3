/*
 * Describes one registered device so it can be read from XML by Simple and from JSON by Jackson,
 * with both mappings declared on the same fields. The non-strict root and ignoreUnknown let extra
 * elements or properties pass, and @Order fixes the XML element sequence used when writing. String
 * fields start as empty strings so absent values stay non-null, and fillNulls restores that for
 * the OS and software version fields after they are explicitly set to null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.DeviceRecord;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Name, strictness and order all apply only to the XML mapping.
 */
@Root(name = "Device", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
@Order(elements = { "Brand", "CreatedDate", "DeletedDate", "Id", "Individualization", "IsDeleted", "Modell", "Name", "OSName", "OSVersion", "Platform", "SWVersion"})
public class DeviceItem implements DeviceRecord {	
	// ====  fields ====
	@Element(name = "Brand", required = true)
	@JsonProperty("Brand")
	private String brand = "";
	@Element(name = "CreatedDate", required = true)
	@JsonProperty("CreatedDate")
	private String createdDate = "";
	// DeletedDate and IsDeleted are the only optional XML elements; every other element must be
	// present or Simple rejects the record.
	@Element(name = "DeletedDate", required = false)
	@JsonProperty("DeletedDate")
	private String deletedDate = "";
	@Element(name = "Id", required = true)
	@JsonProperty("Id")
	private String id = "";
	@Element(name = "Individualization", required = true)
	@JsonProperty("Individualization")
	private String individualization = "";
	@Element(name = "IsDeleted", required = false)
	@JsonProperty("IsDeleted")
	private boolean deleted;
	@Element(name = "Modell", required = true)
	@JsonProperty("Modell")
	private String modell = "";
	@Element(name = "Name", required = true)
	@JsonProperty("Name")
	private String name = "";
	// The field names keep the upper-case spelling; their setters assign them without this.
	// because the parameter names differ in case.
	@Element(name = "OSName", required = true)
	@JsonProperty("OSName")
	private String OSName = "";
	@Element(name = "OSVersion", required = true)
	@JsonProperty("OSVersion")
	private String OSVersion = "";
	@Element(name = "Platform", required = true)
	@JsonProperty("Platform")
	private String platform = "";
	@Element(name = "SWVersion", required = true)
	@JsonProperty("SWVersion")
	private String SWVersion = "";
	
	// ====  getters - setters ====
    public String getBrand() { return brand; }

    public void setBrand(String brand) { this.brand = brand; }

	@Override
    public String getCreatedDate() { return createdDate; }

    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

    public String getDeletedDate() { return deletedDate; }

    public void setDeletedDate(String deletedDate) { this.deletedDate = deletedDate; }

	public String getId() { return id; }
	
	public void setId(String id) { this.id = id; }

	@Override
    public String getIndividualization() { return individualization; }

    public void setIndividualization(String individualization) { this.individualization = individualization; }

	public boolean isDeleted() { return deleted; }

	@Override
    public void setDeleted(boolean isDeleted) { this.deleted = isDeleted; }

	@Override
	public String getModell() { return modell; }

	@Override
	public void setModell(String modell) { this.modell = modell; }
	
	@Override
	public String getName() { return name; }

	@Override
	public void setName(String name) { this.name = name; }

    public String getOSName() { return OSName; }

    public void setOSName(String osName) { OSName = osName; }

    public String getOSVersion() { return OSVersion; }

    public void setOSVersion(String oSVersion) { OSVersion = oSVersion; }

	@Override
    public String getPlatform() { return platform; }

    public void setPlatform(String platform) { this.platform = platform; }

    public String getSWVersion() { return SWVersion; }

    public void setSWVersion(String sWVersion) { SWVersion = sWVersion; }

	// Only these three fields are reset; other strings keep any null that a setter or an explicit
	// JSON null gave them.
	@Override
	public void fillNulls() {
		// replace null fields with empty strings
		if(OSName == null) { OSName = ""; }
		if(OSVersion == null) { OSVersion = ""; }
		if(SWVersion == null) { SWVersion = ""; }
	}
}
