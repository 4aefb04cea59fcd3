/*
 * Carries the fields of a download request so it can be written to or read from JSON through
 * Jackson and XML through Simple XML, under a Download root. Unknown JSON properties and extra XML
 * elements are ignored on read. The string getters, apart from getTransactionId, replace a null
 * field with an empty string and store it, so once a getter has run, that field is no longer null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "Download", strict = false)
@Namespace(reference = "go:v4:interop")
@Order(elements = {"AllowHighResolution", "ContentId", "CustomerId", "Individualization", "OperatorId", "Token", "TransactionId"})
public class DownloadRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("AllowHighResolution")
	@Element(name = "AllowHighResolution", required = true)
	private boolean allowHighResolution;

	@JsonProperty("ContentId")
	@Element(name = "ContentId", required = true)
	private String contentId;

	@JsonProperty("CustomerId")
	@Element(name = "CustomerId", required = true)
	private String customerId;

	@JsonProperty("Individualization")
	@Element(name = "Individualization", required = false)
	private String individualization;

	@JsonProperty("OperatorId")
	@Element(name = "OperatorId", required = true)
	private String operatorId;

	@JsonProperty("Token")
	@Element(name = "Token", required = false)
	private String token;

	@JsonProperty("TransactionId")
	@Element(name = "TransactionId", required = true)
	private String transactionId;

	public DownloadRequest() {
		// Only the transaction id gets a value here; the other strings stay null until they are
		// set or until their getter fills them with an empty string.
		transactionId = "";
	}

	public boolean isAllowHighResolution() {
		return this.allowHighResolution;
	}

	public String getIndividualization() {
		if (this.individualization == null)
			this.individualization = "";
		return this.individualization;
	}

	public String getContentId() {
		if (this.contentId == null)
			this.contentId = "";
		return this.contentId;
	}

	public String getCustomerId() {
		if (this.customerId == null)
			this.customerId = "";
		return this.customerId;
	}

	public String getOperatorId() {
		if (this.operatorId == null)
			this.operatorId = "";
		return this.operatorId;
	}

	public String getToken() {
		if (this.token == null)
			this.token = "";
		return this.token;
	}

	public String getTransactionId() {
		// This getter does not replace null, so it returns null if setTransactionId(null) was
		// called or the read data set it to null.
		return this.transactionId;
	}

	public void setAllowHighResolution(boolean allowHighResolution) {
		this.allowHighResolution = allowHighResolution;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setIndividualization(String individualization) {
		this.individualization = individualization;
	}

	public void setToken(String token) {
		this.token = token;
	}


	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
