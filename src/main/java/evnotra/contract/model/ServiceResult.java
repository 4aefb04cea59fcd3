/*
 * Success flag paired with a message string.
 */
package evnotra.contract.model;

public interface ServiceResult {
	boolean isSuccess();
	String getMessage();
}
