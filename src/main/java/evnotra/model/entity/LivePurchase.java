/*
 * Carries a live purchase request, written to XML in the go:v4:interop namespace or to JSON, with
 * a getter and setter for each value. The XML element order is fixed separately from the field
 * order. Every String getter except getContainerId turns null into a stored empty string.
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
 * Fixes the XML output order: alphabetical except for ContainerId, which comes last. The field
 * declarations follow a different order.
 */
@Order(elements = { "AllowHighResolution", "ContentId", "CustomerId", "Individualization", "OperatorId", "ContainerId" })
@Root(name = "LivePurchase", strict = false)
@Namespace(reference = "go:v4:interop")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LivePurchase  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Element(name = "ContentId", required = false )
	@JsonProperty(value = "ContentId" )
	private String contentId;
	
	@Element(name = "Individualization", required = false )
	@JsonProperty(value = "Individualization" )
	private String individualization;

	@Element(name = "OperatorId", required = false )
	@JsonProperty(value = "OperatorId" )
	private String operatorId;

	@Element(name = "CustomerId", required = false)
	@JsonProperty(value = "CustomerId" )
	private String customerId;

	// A primitive, so an absent element leaves false.
	@Element(name = "AllowHighResolution", required = false)
	@JsonProperty(value = "AllowHighResolution" )
	private boolean allowHighResolution;
	
	@Element(name = "ContainerId", required = false)
	@JsonProperty(value = "ContainerId" )
	private String containerId;

	public String getContentId() {
		// Storing the empty string means a later serialization writes an empty ContentId instead
		// of a null one.
		if(contentId == null ) {
			contentId = "";
		}
		
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getIndividualization() {
		if(individualization == null ) {
			individualization = "";
		}
		
		return individualization;
	}

	public void setIndividualization(String individualizationId) {
		this.individualization = individualizationId;
	}
	
	public String getCustomerId() {
		if(customerId == null ) {
			customerId = "";
		}
		
		
		return customerId;
	}

	public String getOperatorId() {
		if(operatorId == null ) {
			operatorId = "";
		}
		
		return operatorId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setOperatorId(String oeratorId) {
		this.operatorId = oeratorId;
	}

	public boolean isAllowHighResolution() {
		return allowHighResolution;
	}

	public void setAllowHighResolution(boolean allowHighResolution) {
		this.allowHighResolution = allowHighResolution;
	}

	// Returns the field as it is, so unlike the other String getters it can return null.
	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

}
