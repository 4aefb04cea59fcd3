package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.view.OfflineView;

/**
 * Offline presenter; downloads are loaded per profile id.
 */
public interface OfflinePresenter {
    void pauseDownload(DownloadItem2 item);
    void resumeDownload(DownloadItem2 item);
    void loadDownloads(String profileId);
    void startDownload(DownloadItem2 item);
    void download(String quality, ContentItem2 watchLocation);
    /**
     * Returns the progress of the given download as an int.
     */
    int getProgress(DownloadItem2 item);
    void attachView(OfflineView offlineView);
    void downloadItem(ContentItem2 item, String q, String p);
}
