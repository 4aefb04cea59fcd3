/*
 * Holds the outcome of a download call, read from JSON or XML, and exposes it through
 * PurchaseOutcome. The outcome is a success flag, an optional error message and an optional
 * purchase. All three elements are optional, so a response without Success reads as false.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.PurchaseOutcome;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "DownloadResponse", strict = false)
public class DownloadResponse implements PurchaseOutcome, Serializable {
	
	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "ErrorMessage", required = false)
	@Element(name = "ErrorMessage", required = false)
	private String errorMessage;

	@JsonProperty(value = "Purchase", required = false)
	@Element(name = "Purchase", required = false)
	private Purchase purchase;

	@JsonProperty(value = "Success", required = false)
	@Element(name = "Success", required = false)
	private boolean success;	

	public DownloadResponse() {

	}

	@Override
	public String getErrorMessage() {
		// A missing message becomes an empty string that is stored in the field, so this getter
		// never returns null.
		if (this.errorMessage == null)
			this.errorMessage = "";
		return this.errorMessage;
	}

	@Override
	public PurchaseInfo getPurchase() {
		// No empty default is made here, so this returns null when the response had no Purchase
		// element.
		return this.purchase;
	}

	@Override
	public boolean isSuccess() {
		return this.success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
