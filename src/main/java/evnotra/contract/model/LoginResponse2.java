/*
 * Login result holding the customer, token, session id, error message and int status.
 */
package evnotra.contract.model;

public interface LoginResponse2 {
	Customer2 getCustomer();
	String getToken();
	String getSessionId();
	String getErrorMessage();
	int getStatus();
}
