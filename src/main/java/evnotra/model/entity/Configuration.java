package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.common.enums.ServiceRequest;
import evnotra.contract.model.MediaLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * This is the representation of a Configuration retrieved from the Contracted
 * REST API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(strict = false)
public final class Configuration {
	/**
	 * The configuration API list serialized from JSON.
	 */
	@ElementList (name = "ConfigurationAPIList", required = false)
	@JsonProperty(value = "ConfigurationAPIList")
	private List<ConfigurationAPI> configurationAPIList;
	/**
	 * The error message (if any errors occurred). (Serialized from JSON)
	 */
	@Element (name = "ErrorMessage", required = false)
	@JsonProperty(required = false, value = "ErrorMessage")
	private String errorMessage;
	/**
	 * The server time. (Serialized from JSON)
	 */
	@Element (name = "ServerTime", required = false)
	@JsonProperty(required = false, value = "ServerTime")
	private String serverTime;
	/**
	 * The server time with time zone stamp. (Serialized from JSON)
	 */	
	@Element (name = "ServerTimeWithTimeZone", required = false)
	@JsonProperty(required = false, value = "ServerTimeWithTimeZone")
	private String serverTimeWithTimeZone;
	/**
	 * Indicator whether the call completed successfully or not.
	 */
	@Element (name = "Success", required = false)
	@JsonProperty(required = false, value = "Success")
	private boolean success;
	/**
	 * The timestamp of the object.
	 */
	@JsonIgnore
	@Transient
	private long timestamp;
	/**
	 * 
	 * @return The timestamp of the object.
	 */
	public final long getTimestamp() {
		return this.timestamp;
	}
	/**
	 * This method returns a list of the Media Links that were found in the configuration.
	 * @return The list of Configuration API links. 
	 */
	@SuppressWarnings("unchecked")
	public final List<MediaLink> getConfigurationAPIList() {
		// Builds a new list on each call, so changes to the result never reach the stored list. An
		// unset list gives an empty result, never null.
		List<MediaLink> toReturn = new ArrayList<MediaLink>();
		if (this.configurationAPIList != null) {
			for(int i=0; i<this.configurationAPIList.size(); i++) {
				ConfigurationAPI configurationAPI = this.configurationAPIList.get(i);
				toReturn.add(configurationAPI);
			}//for each of the media links
		}
		return toReturn;
	}
	/**
	 * 
	 * @return A list of configuration API items in the configuration. 
	 */
	@SuppressWarnings("unchecked")
	public final List<ConfigurationAPI> getConfigurationAPIItems() {
		// Unlike getConfigurationAPIList, this hands back the stored list itself and creates it
		// when unset, so callers that add or remove items change this configuration.
		if (this.configurationAPIList == null) {
			this.configurationAPIList = new ArrayList<ConfigurationAPI>();
		}
		return this.configurationAPIList;
	}
	/**
	 * Retrieves the error message if any issues occurred.
	 * @return The error message.
	 */
	public final String getErrorMessage() {
		// A missing value is stored as an empty string on first read, so later reads return that
		// same empty string.
		if (this.errorMessage == null) { 
			this.errorMessage = "";
		} 
		return this.errorMessage;				
	}
	/**
	 * Retrieves the recorded server time.
	 * @return The server time.
	 */
	public final String getServerTime() {
		if (this.serverTime == null) {
			this.serverTime = "";
		}
		return this.serverTime;		
	}
	/**
	 * Retrieves the recorded server time with timezone.
	 * @return The server time.
	 */
	public final String getServerTimeWithTimeZone() {
		if (this.serverTimeWithTimeZone ==null) {
			this.serverTimeWithTimeZone = "";
		}
		return this.serverTimeWithTimeZone;
	}
	/**
	 * Indicates whether the call was successful.
	 * @return True if the call was successful; false otherwise.
	 */
	public final boolean isSuccess() {
		// Stays false when the Success element is absent, because a primitive boolean defaults to
		// false.
		return this.success;		
	}	
	/**
	 * It will search the API list to see if there is a match between the object type and the Service Request.
	 * @param type   The ServiceRequest to match against.
	 * @return The Contract API Response that matches the type; Null otherwise.
	 */
	@SuppressWarnings("unchecked")
	public final MediaLink getConfigurationAPIContractResponseObjectType(ServiceRequest type) {
		MediaLink toReturn = null;
		// Reads the stored list directly. If it was never filled and getConfigurationAPIItems has
		// not been called, this returns null.
		if (this.configurationAPIList == null) {
			return toReturn;
		}
		Iterator<ConfigurationAPI> iterator = this.configurationAPIList.iterator();
		while(iterator.hasNext()) {
			ConfigurationAPI inner = iterator.next();			
			// Only the first entry whose object type maps to the requested request is returned, so
			// duplicates after it are ignored.
			if (type.equals(ServiceRequest.fromIndex(inner.getObjectType()))) {
				toReturn = inner;
				break;
			}
		}
		return toReturn;
	}	
	/**
	 * It will search the API list to see if there is a match between the object type and the Service Request.
	 * @param type   The ServiceRequest to match against.
	 * @return The Contract API Response that matches the type; Null otherwise.
	 */
	@SuppressWarnings("unchecked")
	public final ConfigurationAPI getConfigurationAPIResponseObjectType(ServiceRequest type) {
		ConfigurationAPI toReturn = null;
		// Same search as getConfigurationAPIContractResponseObjectType, but typed as
		// ConfigurationAPI. It returns null the same way if the list is unset.
		if (this.configurationAPIList == null) {
			return toReturn;
		}
		Iterator<ConfigurationAPI> iterator = this.configurationAPIList.iterator();
		while(iterator.hasNext()) {
			ConfigurationAPI inner= iterator.next();			
			if (type.equals(ServiceRequest.fromIndex(inner.getObjectType()))) {
				toReturn = inner;
				break;				
			}
		}
		return toReturn;
	}
	/**
	 * Useful for debugging. It will dump the URLs so that they can be verified and tested.
	 * @return The list of URLS in the Media Link list.
	 */
	public final String getDumpedConfigurationAPIList() {
		String toReturn = "";
		// Empty when the list was never filled. Each entry adds one line, for example "Type:3;
		// Url:abc; " followed by a newline.
		if (this.configurationAPIList == null) {
			return toReturn;
		}
		for(ConfigurationAPI inner : this.configurationAPIList) {
			toReturn += "Type:" + Integer.toString(inner.getObjectType()) + "; Url:" + inner.getUrl() + "; \n";			
		}
		return toReturn;		
	}
}
