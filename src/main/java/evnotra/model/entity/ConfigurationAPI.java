package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.MediaLink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This is the representation of the Configuration API sent back from a Contracted REST Call.
 */
@DatabaseTable(tableName="ConfigurationAPI")
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(strict=false)
public final class ConfigurationAPI implements MediaLink {
	/**
	 * The expiry interval (in minutes).
	 */
	@JsonProperty(required = false, value = "ExpiryMin")
	@DatabaseField(columnName="ExpiryMin")
	@Element (name = "ExpiryMin", required = false)
	private int expiryMin;
	/**
	 * The last updated time.
	 */
	@JsonProperty(required = false, value = "LastUpdated")
	@DatabaseField(columnName="LastUpdated")
	@Element (name = "LastUpdated", required = false)
	private String lastUpdated;
	/**
	 * The object Type of the entity.
	 */
	@JsonProperty(required = false, value = "ObjectType")
	@DatabaseField(id=true, columnName="ObjectType")
	@Element (name = "ObjectType", required = false)
	private int objectType;
	/**
	 * The secondary URL. This may be empty for some records.
	 */
	@JsonProperty(required = false, value = "SecondaryUrl")
	@DatabaseField(columnName="SecondaryUrl")
	@Element (name = "SecondaryUrl", required = false)
	private String secondaryUrl;
	/**
	 * The URL (to the content).
	 */
	@JsonProperty(required = false, value = "Url")
	@DatabaseField(columnName="Url")
	@Element (name = "Url", required = false)
	private String url;
	/**
	 * The type of the URL.
	 */
	@JsonProperty(required = false, value = "UrlType")
	@DatabaseField(columnName="UrlType")
	@Element (name = "UrlType", required = false)
	private int urlType;	
	/**
	 * 
	 * @return The expiry interval (in minutes).
	 */
	public final int getExpiryMin() {
		// Zero when ExpiryMin is absent, since the field is a primitive int.
		return this.expiryMin;
	}
	/**
	 * 
	 * @return The last time the content was updated (empty if never updated).
	 */
	public final String getLastUpdated() {
		// Null is turned into an empty string and stored. A null passed to setLastUpdated reads
		// back as an empty string.
		if (this.lastUpdated == null) 
			this.lastUpdated = "";
		return this.lastUpdated;
	}
	/**
	 * The Object Type of the Configuration API content.
	 */
	@Override
	public final int getObjectType() {
		// This value is the database id column, so two entries with the same object type share one
		// row.
		return this.objectType;
	}
	/**
	 * 
	 * @return The secondary URL value (empty if none).
	 */
	@Override
	public final String getSecondaryUrl() {
		// Missing secondary URLs read as an empty string, never null.
		if (this.secondaryUrl == null) 
			this.secondaryUrl = "";
		return this.secondaryUrl;
	}
	/**
	 * 
	 * @param lastUpdated The last updated time.
	 */
	public final void setLastUpdated(final String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	/**
	 * 
	 * @return The URL to get the Content from the server;
	 */
	@Override
	public final String getUrl() {
		// Missing URLs read as an empty string, never null.
		if (this.url == null) {
			this.url = "";
		}
		return this.url;
	}
	/**
	 * 
	 * @return The type of URL to indicate how this call should be used.
	 */
	public final int getUrlType() {
		return this.urlType;
	}
}
