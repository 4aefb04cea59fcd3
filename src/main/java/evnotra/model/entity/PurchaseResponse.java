/*
 * Outcome of a purchase call: a success flag, an error message and, when present, the nested
 * Purchase details, read from JSON or XML and exposed as PurchaseResult.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.PurchaseResult;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "PurchaseResponse", strict = false)
public class PurchaseResponse implements PurchaseResult, Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "ErrorMessage", required = false)
	@Element(name = "ErrorMessage", required = false)
	private String errorMessage;
	/**
	 * Declared as the concrete Purchase class so deserialization knows what to build; getPurchase
	 * widens it to PurchaseInfo.
	 */
	@JsonProperty(value = "Purchase", required = false)
	@Element(name = "Purchase", required = false)
	private Purchase purchase;
	/**
	 * An absent Success element leaves this false.
	 */
	@JsonProperty(value = "Success", required = false)
	@Element(name = "Success", required = false)
	private boolean success;

	@Override
	public String getErrorMessage() {
		if (this.errorMessage == null) {
			this.errorMessage = "";
		}

		return this.errorMessage;
	}

	/**
	 * Returns null when the response carried no Purchase, unlike getErrorMessage, which
	 * substitutes "".
	 */
	@Override
	public PurchaseInfo getPurchase() {
		return this.purchase;
	}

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
