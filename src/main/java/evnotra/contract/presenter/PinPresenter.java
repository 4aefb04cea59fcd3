package evnotra.contract.presenter;

import evnotra.contract.view.DownloadsView;

/**
 * PIN check presenter, bound to a DownloadsView.
 */
public interface PinPresenter {
    void verifyPin();
    void attachView(DownloadsView view);
}
