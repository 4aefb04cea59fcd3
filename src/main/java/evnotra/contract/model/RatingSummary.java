/*
 * A double rating value together with an int count.
 */
package evnotra.contract.model;

public interface RatingSummary {
	double getRating();
	int getCount();
}
