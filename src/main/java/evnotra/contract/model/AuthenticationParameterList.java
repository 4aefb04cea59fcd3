/*
 * Holds the authentication parameters as one list, read and replaced as a whole through getItems
 * and setItems.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface AuthenticationParameterList {
	ArrayList<AuthenticationParameter> getItems();
	void setItems(ArrayList<AuthenticationParameter> authenticationParameters);
}
