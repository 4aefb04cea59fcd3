/*
 * Generic success flag plus message from an operation, read from JSON or XML through
 * OperationResult. A missing Success reads as false. A missing Message is returned as an empty
 * string, which is then kept in the field.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.OperationResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Entity containing general response information.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "", strict = false)
public class GeneralResponse implements OperationResult {

	@JsonProperty("Success")
	@Element(name = "Success", required = false)
	private boolean isSuccess;

	@JsonProperty("Message")
	@Element(name = "Message", required = false)
	private String message;

	public GeneralResponse() {
	}

	@Override
	public boolean isSuccess() {
		return this.isSuccess;
	}

	@Override
	public String getMessage() {
		if (this.message == null)
			this.message = "";
		return this.message;
	}
}
