/*
 * A view told through one call that its underlying data has changed.
 */
package evnotra.contract.view;

public interface ElementView {
    void notifyDataChanged();
}
