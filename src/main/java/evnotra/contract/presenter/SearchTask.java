package evnotra.contract.presenter;

import evnotra.contract.view.PageView;

/**
 * Search task bound to a PageView.
 */
public interface SearchTask {
    void attachView(PageView pageView);
    void search(String query);
}
