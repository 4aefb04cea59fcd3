package evnotra.contract.presenter;

import evnotra.contract.view.SearchView2;

/**
 * Second search presenter; release pairs with attachView.
 */
public interface SearchPresenter2 {
    void load();
    void attachView(SearchView2 searchView);
    void release();
}
