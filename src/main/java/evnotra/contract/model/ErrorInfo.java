/*
 * Carries a single error message string.
 */
package evnotra.contract.model;

public interface ErrorInfo {
	String getMessage();
}
