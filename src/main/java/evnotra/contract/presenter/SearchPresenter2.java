package evnotra.contract.presenter;

import evnotra.contract.view.ActionView;


/**
 * Second search presenter; startSearch and stopSearch drive a search reported to an ActionView.
 */
public interface SearchPresenter2 {
    void stopSearch();
    void setListener(ActionView ofListener);
    void startSearch();
}
