package evnotra.contract.presenter;

import evnotra.contract.model.ContentGroup;
import evnotra.contract.view.SearchView;

/**
 * Search presenter; getResults returns a ContentGroup.
 */
public interface SearchPresenter {
    void load();
    void clear();
    void search(String query);
    ContentGroup getResults();
    void attachView(SearchView view);
}
