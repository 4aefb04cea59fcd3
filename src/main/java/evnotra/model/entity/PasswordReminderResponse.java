/*
 * Read-only result of a password reminder request, filled from JSON or XML by field reflection
 * because there are no setters; getMessage turns a missing message into an empty string.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "", strict = false)
public class PasswordReminderResponse {
    /**
     * An absent Success element leaves this false.
     */
    @JsonProperty("Success")
    @Element(name = "Success", required = false)
    private boolean isSuccess;
    @JsonProperty("Message")
    @Element(name = "Message", required = false)
    private String message;

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public String getMessage() {
        if (this.message == null) {
            this.message = "";
        }
        return this.message;
    }
}
