package evnotra.contract.model;

/**
 * Named disclaimer with an int rating and a URL.
 */
public interface Disclaimer {
	String getName();
	int getRating();
	String getDisclaimerUrl();
}
