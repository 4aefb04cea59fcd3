/*
 * Success flag paired with a message string.
 */
package evnotra.contract.model;

public interface OperationResult {
	String getMessage();
	boolean isSuccess();
}
