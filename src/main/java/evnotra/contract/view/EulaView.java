/*
 * Empty interface with no methods; it serves only as a type.
 */
package evnotra.contract.view;

public interface EulaView {
}
