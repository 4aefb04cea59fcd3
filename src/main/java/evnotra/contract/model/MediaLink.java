/*
 * Media link with an int object type and primary and secondary URLs.
 */
package evnotra.contract.model;

public interface MediaLink {
	int getObjectType();
	String getSecondaryUrl();
	String getUrl();
}
