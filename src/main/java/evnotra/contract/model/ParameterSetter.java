/*
 * Write-only sink for a parameter value, its type and an operator id.
 */
package evnotra.contract.model;

public interface ParameterSetter {
	void setParameter(String value);
	void setType(String type);
	void setOperatorId(String value);
}
