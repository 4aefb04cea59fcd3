/*
 * Holds the result of a live purchase as read from XML or JSON: a success flag, an error message
 * and the purchase itself. It is read-only through PurchaseResponse2, with setters for building
 * one by hand.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.PurchaseResponse2;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LivePurchaseResponse", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LivePurchaseResponse implements PurchaseResponse2, Serializable {
	private static final long serialVersionUID = 1L;
	@Element(name = "ErrorMessage", required = false)
	@JsonProperty(value = "ErrorMessage", required = false)
	private String errorMessage;
	
	@Element(name = "Purchase",required = false)
	@JsonProperty(value = "Purchase", required = false)
	private Purchase purchase;

	/**
	 * An absent Success element leaves false.
	 */
	@Element(name = "Success", required = false)
	@JsonProperty(value = "Success", required = false)
	private boolean success;

	@Override
	public String getErrorMessage() {
		if(errorMessage == null ) {
			errorMessage = "";
		}
		
		
		return errorMessage;
	}

	@Override
	public PurchaseInfo getPurchase() {
		return purchase;
	}

	@Override
	public boolean isSuccess() {
		return success;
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
