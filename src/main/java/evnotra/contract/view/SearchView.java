/*
 * SearchResultPresenter passes it result groups and refresh signals.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentGroup;

public interface SearchView {
    void showResults(ContentGroup result);
    void onRefresh();
}
