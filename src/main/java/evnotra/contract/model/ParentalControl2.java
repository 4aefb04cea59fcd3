/*
 * Parental settings: rating, password and reference id. The active flag can be set but has no
 * getter here.
 */
package evnotra.contract.model;

public interface ParentalControl2 {
	int getRating();
	String getPassword();
	void setPassword(String password);
	void setActive(boolean b);
	String getReferenceId();
	void setRating(int rating);
	void setReferenceId(String id);
}
