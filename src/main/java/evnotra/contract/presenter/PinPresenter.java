/*
 * Only an attach and detach pair around a DownloadsView.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.DownloadsView;

public interface PinPresenter {
    void attachView(DownloadsView view);
    void detachView();
}
