/*
 * Read-only summary of a double rating and an integer count, filled only by deserialization
 * because there are no setters or value constructors.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.RatingSummary;

import org.simpleframework.xml.Element;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rating implements RatingSummary {

	/**
	 * Absent values leave 0 and 0.0.
	 */
	@JsonProperty("Count")
	@Element(name = "Count", required = false)
	private int count;
	@JsonProperty("Rating")
	@Element(name = "Rating", required = false)
	private double rating;

	@Override
	public double getRating() {
		return this.rating;
	}

	@Override
	public int getCount() {
		return this.count;
	}

}
