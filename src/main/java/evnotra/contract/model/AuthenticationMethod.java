/*
 * Describes one sign-in method: numeric type, download support, identity and display data,
 * redirection URL and its input parameters.
 */
package evnotra.contract.model;

import java.util.ArrayList;

public interface AuthenticationMethod {
	int getAuthenticationType();	
	boolean getDownloadSupport();
	String getId();
	String getName();
	String getDescription();
	String getLogoUrl();
	String getRedirectionUrl();
	ArrayList<AuthenticationParameter> getParameters();
}
