/*
 * Posts a link to a content item on the connected Facebook account in the background and reports
 * through the listener. It calls onOpen before the work starts, onOpenWith(FACEBOOK) when a
 * response came back without the text error, and onClose otherwise. The link comes from a settings
 * template with the item's external id filled in.
 */
package evnotra.service.cache;

import android.content.Context;
import android.os.AsyncTask;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.AppConfig;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.model.ContentItem2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.social.SocialConnectionManager;

import org.springframework.social.connect.Connection;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.api.FacebookLink;

public final class FacebookShareTask extends AsyncTask {

    private ContentItem2 mediaItem;
    private OpenCloseListener listener;
    private String message;
    Context context;
    /**
     * Stays null unless postLink returns, so a failed post ends in onClose.
     */
    String response = null;
    AppConfig appConfig;
    SocialConnectionPresenter socialSource;

    public FacebookShareTask(Context context, ContentItem2 mediaItem, String message, OpenCloseListener listener) {
        this.mediaItem = mediaItem;
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.socialSource = SocialConnectionManager.getInstance();
        this.appConfig = ConfigurationService.getInstance();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return postToFacebook();
    }

    @Override
    protected final void onPreExecute() {
        listener.onOpen();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Success is judged only by the response text: a null response, or one that contains error
        // anywhere, leads to onClose.
        if (response != null && !response.contains("error")) {
            listener.onOpenWith(SocialNetwork.FACEBOOK);
        } else {
            listener.onClose();
        }
    }

    private Void postToFacebook() {
        Connection<Facebook> connection = socialSource.getConnectionRepository().findPrimaryConnection(Facebook.class);
        Facebook facebook = connection.getApi();

        String shareLink = this.appConfig.getSettings().getFacebookShareLink();
        // The {externalId} placeholder is replaced with the item's external id; a template that
        // lacks the placeholder is used unchanged.
        shareLink = shareLink.replace("{externalId}", String.valueOf(mediaItem.getExternalId()));
        // A null or empty message falls back to the item's name, which is also used as the link's
        // title.
        if (message == null || message.equals("")) {
            message = mediaItem.getName();
        }
        try {
            response = facebook.feedOperations().postLink(message, new FacebookLink(shareLink,
                    mediaItem.getName(), mediaItem.getOriginalName(), mediaItem.getAbstractInfo()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
