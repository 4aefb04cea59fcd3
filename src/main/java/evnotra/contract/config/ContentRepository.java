/*
 * Declares a keyword search that reports to a DataListener, a getter for the results as a
 * ContentGroup, and refresh.
 */
package evnotra.contract.config;

import evnotra.contract.listener.DataListener;
import evnotra.contract.model.ContentGroup;

public interface ContentRepository {
    void search(String keyword, DataListener listener);
    ContentGroup getResults();
    void refresh();
}
