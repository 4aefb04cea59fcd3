/*
 * Minimal id-and-name pair, both strings.
 */
package evnotra.contract.model;

public interface NamedItem {
	String getId();
	String getName();
}
