/*
 * Interactivity asset described by content type, URL and caption strings.
 */
package evnotra.contract.model;

public interface InteractivityAsset2 {
	String getContentType();
	String getUrl();
	String getCaption();
}
