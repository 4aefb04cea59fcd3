/*
 * Carries an event tracking record of operator id, type and parameter. It can be written to JSON
 * through Jackson or to XML under an EventTracking root, with elements in the order OperatorId,
 * Parameter, Type. Its setters implement ParameterSetter, so callers can fill it through that
 * contract. Every element is optional, and the getters return null for fields that were never set.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ParameterSetter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Entity for event tracking purposes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "EventTracking", strict = false)
@Namespace(reference = "go:v4:interop")
@Order(elements = {"OperatorId", "Parameter", "Type" })
public class EventTracking implements ParameterSetter {

	@JsonProperty("OperatorId")
	@Element(name = "OperatorId", required = false)
	private String operatorId;

	@JsonProperty("Parameter")
	@Element(name = "Parameter", required = false)
	private String parameter;

	@JsonProperty("Type")
	@Element(name = "Type", required = false)
	private String type;

	// No-argument constructor that Jackson and Simple XML need in order to create instances on
	// read; all fields start null.
	public EventTracking() {
	}

	
	public String getType() {
		return this.type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	public String getParameter() {
		return this.parameter;
	}

	@Override
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getOperatorId() {
		return this.operatorId;
	}
	
	@Override
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
}
