/*
 * Maps a parental-control record to and from JSON (Jackson) and XML (Simple XML), ignoring unknown
 * fields in both formats and writing XML elements in the order Active, Password, Rating,
 * ReferenceId. Other code reads and writes it through the ParentalControl2 contract, and the two
 * string getters never hand back null.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import evnotra.contract.model.ParentalControl2;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@Root(name = "ParentalControl", strict = false)
@Order(elements = { "Active", "Password", "Rating", "ReferenceId" })
public class ParentalControl implements ParentalControl2 {

	// Every element is optional, so a payload without it leaves the Java default: false for active
	// and 0 for rating.
	@JsonProperty("Active")
	@Element(name = "Active", required = false)
	private boolean active;
	@JsonProperty("Password")
	@Element(name = "Password", required = false)
	private String password;
	@JsonProperty("Rating")
	@Element(name = "Rating", required = false)
	private int rating;
	@JsonProperty("ReferenceId")
	@Element(name = "ReferenceId", required = false)
	private String referenceId = "00000000-0000-0000-0000-000000000000";

	public boolean isActive() {
		return this.active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String getPassword() {
		// The empty string is written back into the field, so after the first read password holds
		// "" rather than null until a setter passes null again.
		if (this.password == null) {
			this.password = "";
		}

		return this.password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int getRating() {
		return this.rating;
	}

	@Override
	public void setRating(int rating) {
		this.rating = rating;
	}

	@Override
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	@Override
	public String getReferenceId() {
		// Same null handling as getPassword; a referenceId set to null becomes "" on the next
		// read.
		if (this.referenceId == null) {
			this.referenceId = "";
		}

		return this.referenceId;
	}

}
