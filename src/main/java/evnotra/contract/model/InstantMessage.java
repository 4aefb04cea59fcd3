/*
 * In-app message with an id and image, navigation and tracking URLs.
 */
package evnotra.contract.model;

public interface InstantMessage {
	String getId();
	String getImageUrl();
	String getNavigateUrl();
	String getTrackingUrl();
}
