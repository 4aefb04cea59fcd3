/*
 * Read-only holder of a push alert that Jackson fills from Title, Description, Action,
 * ActionParameter and TrackerId; unknown fields are skipped and there are no setters.
 */
package evnotra.model.entity.subtitle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Push notification alert. Action is zero-based; ActionParameter is the group or content id the
 * action opens, and TrackerId is passed on for tracking the tap.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GCMessage {

	@JsonProperty("Title")
	private String title;

	@JsonProperty("Description")
	private String description;

	/**
	 * A missing Action leaves the default 0, which is the first action.
	 */
	@JsonProperty("Action")
	private int action;

	@JsonProperty("ActionParameter")
	private String actionParameter;

	@JsonProperty("TrackerId")
	private String trackerId;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getAction() {
		return action;
	}

	public String getActionParameter() {
		return actionParameter;
	}

	public String getTrackerId() {
		return trackerId;
	}
}
