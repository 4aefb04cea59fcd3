/*
 * Base for grid views; its one call says the data has changed.
 */
package evnotra.contract.view;

public interface GridView {
    void notifyDataChanged();
}
