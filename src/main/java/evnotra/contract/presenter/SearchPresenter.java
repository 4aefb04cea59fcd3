/*
 * Loads by a filter string into a ContentGroup for a SearchView, with clear and refresh calls.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentGroup;
import evnotra.contract.view.SearchView;

/**
 * Search presenter; getData returns a ContentGroup.
 */
public interface SearchPresenter {
    void setView(SearchView fragment);
    void load(String filter);
    void clear();
    ContentGroup getData();
    void refresh();
}
