package evnotra.contract.presenter;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.DownloadItemView;

/**
 * Download presenter; hasSpace takes an int size, so it cannot check more than the int range
 * allows.
 */
public interface DownloadPresenter {
    ContentItem2 getDownloadItem();
    boolean isDownloaded(String what);
    void attachView(DownloadItemView downloadItemView);
    void setDownloadItem(ContentItem2 contentItem);
    boolean hasSpace(int bytes);
    void startDownload();
    /**
     * canShareItem takes the same arguments as shareItem and can be called first to check.
     */
    boolean shareItem(String what, ContentItem2 item, SocialNetwork social);
    boolean canShareItem(String what, ContentItem2 item, SocialNetwork social);
    void cancelDownload();
}
