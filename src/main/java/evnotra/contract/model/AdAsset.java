/*
 * Read-only contract for one advertisement asset, exposing its CPM, external id, name and two
 * URLs, all as strings.
 */
package evnotra.contract.model;

public interface AdAsset {
	String getCpm();
	String getExternalId();
	String getName();
	String getTrackingUrl();
	String getUrl();
}
