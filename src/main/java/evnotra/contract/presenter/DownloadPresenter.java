package evnotra.contract.presenter;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ShareView;

/**
 * Download and share presenter for one content item; sharing may need the parental PIN.
 */
public interface DownloadPresenter {
    void setListener(ShareView listener);
    ContentItem2 getDownloadItem();
    void setContentItem(ContentItem2 content);
    void startDownload();
    void cancelDownload();
    boolean checkParentalPin(String pin);
    boolean isConnected(int socialNetworkId);
    boolean shareWithPin(String spOfContentId, ContentItem2 item, SocialNetwork socialNetwork);
    boolean shareContent(String spOfContentId, ContentItem2 item, SocialNetwork socialNetwork);
}
