/*
 * Runs a search from a base URL for a PageView.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.PageView;

public interface SearchTask {
    void setView(PageView view);
    void search(String baseUrl);
}
