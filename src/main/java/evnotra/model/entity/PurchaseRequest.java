/*
 * Request body for a purchase call, filled by setters and written as JSON or as XML under a
 * Purchase root in the go:v4:interop namespace. The Order annotation sets the XML element order to
 * AllowHighResolution, ContentId, CustomerId, Individualization, OperatorId, IsFree,
 * UseInteractivity, which differs from the order the fields are declared in. Booleans default to
 * false, and the string getters return "" for values never set.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * With no prefix given, the namespace reference becomes the default namespace of the root element
 * when it is written.
 */
@Namespace(reference = "go:v4:interop")
@Root(name = "Purchase", strict = false)
@JsonIgnoreProperties(ignoreUnknown = true)
@Order(elements = { "AllowHighResolution", "ContentId", "CustomerId", "Individualization", "OperatorId", "IsFree",
		"UseInteractivity" })
public class PurchaseRequest implements Serializable {

	// Serialization version id; changing it makes requests serialized earlier fail to load.
	private static final long serialVersionUID = 1L;

	// Booleans are primitives and can never be null, so they are written even when left false.
	@JsonProperty("AllowHighResolution")
	@Element(name = "AllowHighResolution", required = false)
	private boolean allowHighResolution;
	@JsonProperty("ContentId")
	@Element(name = "ContentId", required = false)
	private String contentId;
	@JsonProperty("CustomerId")
	@Element(name = "CustomerId", required = false)
	private String customerId;
	@JsonProperty("Individualization")
	@Element(name = "Individualization", required = false)
	private String individualization;
	@JsonProperty("IsFree")
	@Element(name = "IsFree", required = false)
	private boolean isFree;
	@JsonProperty("OperatorId")
	@Element(name = "OperatorId", required = false)
	private String operatorId;
	@JsonProperty("UseInteractivity")
	@Element(name = "UseInteractivity", required = false)
	private boolean useInteractivity;

	public void setAllowHighResolution(boolean allowHighResolution) {
		this.allowHighResolution = allowHighResolution;
	}

	public boolean isAllowHighResolution() {
		return this.allowHighResolution;
	}

	public String getContentId() {

		// The empty string is stored, so from then on serialization sees "" instead of null for an
		// unset ContentId.
		if (this.contentId == null) {

			this.contentId = "";

		}

		return this.contentId;

	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getIndividualization() {
		// Same null-to-empty handling as getContentId, and the same for the customer and operator
		// getters below.
		if (this.individualization == null) {
			this.individualization = "";
		}

		return this.individualization;
	}

	public void setIndividualization(String individualization) {
		this.individualization = individualization;
	}

	public String getCustomerId() {
		if (this.customerId == null) {
			this.customerId = "";
		}

		return this.customerId;
	}

	public String getOperatorId() {
		if (this.operatorId == null) {
			this.operatorId = "";
		}

		return this.operatorId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;

	}

	public boolean isUseInteractivity() {
		return this.useInteractivity;
	}

	public void setUseInteractivity(boolean useInteractivity) {
		this.useInteractivity = useInteractivity;
	}

	public boolean isFree() {
		return this.isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

}
