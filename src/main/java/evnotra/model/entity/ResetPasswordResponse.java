/*
 * Result of a password reset, read through ResultStatus, with a success flag and a message. There
 * are no setters, so JSON or XML deserialization is the only way these fields are filled, and
 * getMessage stores and returns "" in place of a missing message.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ResultStatus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "", strict = false)
public class ResetPasswordResponse implements ResultStatus {

    @JsonProperty("Success")
    @Element(name = "Success", required = false)
    private boolean isSuccess;
    @JsonProperty("Message")
    @Element(name = "Message", required = false)
    private String message;

    @Override
    public boolean isSuccess() {
        return this.isSuccess;
    }

    @Override
    public String getMessage() {
        if (this.message == null) {
            this.message = "";
        }
        return this.message;
    }
}
