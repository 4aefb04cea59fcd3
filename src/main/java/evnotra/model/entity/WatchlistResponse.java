/*
 * Reads the Success flag and Message text of a watchlist service reply from XML or JSON, ignoring
 * unknown fields.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ServiceResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "", strict = false)
public class WatchlistResponse implements ServiceResult {

    @JsonProperty("Success")
    @Element(name = "Success", required = false)
    private boolean isSuccess;

    @JsonProperty("Message")
    @Element(name = "Message", required = false)
    private String message;

    /**
     * False when the Success element or property is absent, since the boolean keeps its default.
     */
    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * A missing message is stored and returned as an empty string.
     */
    @Override
    public String getMessage() {
        if (this.message == null) {
            this.message = "";
        }
        return this.message;
    }
}
