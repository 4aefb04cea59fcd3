/*
 * Holds a territory's API URL, default language and name, read from XML elements or JSON
 * properties of the same names. Unknown elements and properties are ignored.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(strict = false)
public final class Territory {

    /**
     * Bound with Element, like the other fields.
     */
    @JsonProperty("ApiUrl")
    @Element(name = "ApiUrl", required = false)
    private String apiUrl;

    @JsonProperty(value = "DefaultLanguage", required = false)
    @Element(name = "DefaultLanguage", required = false)
    private String defaultLanguage;

    @JsonProperty(value = "Name", required = false)
    @Element(name = "Name", required = false)
    private String name;

    /**
     * Each getter stores an empty string in place of a null field, so a territory missing a value
     * reads as empty rather than null.
     */
    public final String getApiUrl() {
        if (this.apiUrl == null) {
            this.apiUrl = "";
        }
        return this.apiUrl;
    }

    public final String getDefaultLanguage() {
        if (defaultLanguage == null) {
            this.defaultLanguage = "";
        }
        return this.defaultLanguage;
    }

    public final String getName() {
        if (name == null) {
            this.name = "";
        }
        return this.name;
    }
}
