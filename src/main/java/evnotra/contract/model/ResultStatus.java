/*
 * Success flag paired with a message string.
 */
package evnotra.contract.model;

public interface ResultStatus {
	boolean isSuccess();
	String getMessage();
}
