package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.LanguageConfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(strict = false)
public class Region implements LanguageConfig {

	@JsonProperty("ApiUrl")
	@Element(name = "ApiUrl", required = false)
	private String apiUrl;
	@JsonProperty(value = "DefaultLanguage", required = false)
	@Element(name = "DefaultLanguage", required = false)
	private String defaultLanguage;
	@JsonProperty(value = "Name", required = false)
	@Element(name = "Name", required = false)
	private String name;

	@Override
	public String getApiUrl() {

		if (this.apiUrl == null) {

			this.apiUrl = "";

		}

		return this.apiUrl;

	}

	@Override
	public String getDefaultLanguage() {

		// Missing values become "" and are kept.
		if (this.defaultLanguage == null) {

			this.defaultLanguage = "";

		}

		return this.defaultLanguage;

	}

	@Override
	public String getName() {
		if (this.name == null) {

			this.name = "";

		}
		return this.name;
	}

	/**
	 * Always null and kept out of JSON output.
	 */
	@JsonIgnore
	public String getId() {
		return null;
	}

}
