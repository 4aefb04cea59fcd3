package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.DownloadView;

/**
 * Offline presenter: shows a download's details, acts on its expiry and state, and starts or
 * casts its content.
 */
public interface OfflinePresenter {
    void setView(DownloadView view);
    void showDownloadDetails(DownloadItem2 item);
    void handleDownloadExpiry(DownloadItem2 item);
    void handleDownloadState(DownloadItem2 item);
    void handleAction(ContentItem2 content, String action, String uuid);
    void handleAction(String action, ContentItem2 content);
    void setSearchTitle(String uuid);
    int getRating(DownloadItem2 item);
}
