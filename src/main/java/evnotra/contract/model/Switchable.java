/*
 * Anything that can be enabled or disabled with a single boolean.
 */
package evnotra.contract.model;

public interface Switchable {
	void setEnabled(boolean b);
}
