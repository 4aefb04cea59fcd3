/*
 * Wraps the available authentication methods as a mutable ArrayList.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface AuthenticationMethodList {
	ArrayList<AuthenticationMethod> getItems();
}
