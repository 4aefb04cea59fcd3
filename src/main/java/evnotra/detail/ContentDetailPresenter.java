/*
 * Loads one content item for a detail screen and decides which episode navigation arrows to show.
 * Content arrives by two paths. In the first, loadContent fills the configured URL template and
 * asks ContentService to fetch it, and onContent copies ContentService.currentContent once
 * CONTENT_DOWNLOADED arrives. In the second, onReady takes the item from a ScheduledItemResolver.
 * Both paths call view.showContent, so the public view field must be assigned before either
 * callback fires. The static helpers build push payloads sent from the current device session to a
 * chosen device.
 */
package evnotra.detail;

import android.view.View;
import android.widget.ImageView;

import evnotra.common.enums.NotificationType;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.RemoteKey;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.OfflineController;
import evnotra.contract.config.PushSender;
import evnotra.contract.listener.ContentListener;
import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.SimpleActionContract;
import evnotra.contract.presenter.RemoteControlPresenter;
import evnotra.contract.view.DisplayStyle;
import evnotra.model.entity.ContentItem;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.RemoteControlMessage;
import evnotra.playback.SimpleActionPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.ContentService;
import evnotra.service.adobe.PushManager;
import evnotra.service.adobe.ScheduledItemResolver;

public final class ContentDetailPresenter implements ReadyListener, ContentListener, RemoteControlPresenter {


	/**
	 * Starts as an empty ContentItem, so getContent returns non-null until loadContent or a
	 * callback replaces it; loadContent can set it to null.
	 */
	public ContentItem2 content;
	public DisplayStyle view;
	public OfflineController contentSource;
	private SimpleActionContract actionPresenter;
    private ContentService contentManager;
    private AppConfig configRepository;


	public ContentDetailPresenter() {
        super();
        configRepository = ConfigurationService.getInstance();
        actionPresenter = new SimpleActionPresenter();
        contentManager = ContentService.getInstance();
        content = new ContentItem();
        contentSource = new ScheduledItemResolver();
    }

    /**
	 * Sendet einen Push Befehl.
	 * @param message Nachricht
	 */
	public static void sendRemoteControl(final RemoteKey message, final DeviceEntry extId) {
        // Each call creates its own PushManager, and nothing is sent when the target device is
        // null.
        final PushSender sender = new PushManager();
		if (extId != null) {
			final RemoteControlMessage push = new RemoteControlMessage();
			// The sender is the session id read from the application singleton at the moment of
			// the call.
			push.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
			push.setTo(extId.getId());
			push.setType(MessageType.RemoteControl);
			push.setRemoteAction(message);
			// The message type is set on both the payload and the sender before sendPush.
			sender.setMessageType(MessageType.RemoteControl);
			sender.setPayload(push);
			sender.sendPush();
		}
	}

	/**
	 * Sendet einen Push Befehl.
	 * @param message Nachricht
	 */
	public static void sendMessage(final MessageType message, final DeviceEntry extId) {
        final PushSender sender = new PushManager();
		if (extId != null) {
			// Unlike sendRemoteControl, this builds a plain Message that carries the caller's type
			// and no remote action.
			final Message push = new Message();
			push.setMessageType(message);
			push.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
			push.setTo(extId.getId());
			sender.setMessageType(message);
			sender.setPayload(push);
			sender.sendPush();
		}
	}

    public final void loadContent(DeviceEntry selectedDevice) {
        // This fixed media id sets content to null instead of loading. getContent then returns
        // null, and updateNavigation hides both arrows.
        if ("00000000-0000-0000-0000-000000000000".equals(selectedDevice.getMediaId())) {
            content = null;
        } else {

            // Inhalt abfragen
            final String getContentUrl = this.configRepository.getSettings().getContentUrl();
            final String id = selectedDevice.getMediaId();

            final String url;
            // A null id, an empty id or a single space sends no request and leaves content
            // unchanged. Otherwise every "{contentId}" in the template is replaced; for example,
            // an id "42" turns ".../{contentId}" into ".../42".
            if ((id != null) && (!id.equals("")) && (!id.equals(" "))) {
                url = getContentUrl.replace("{contentId}", id);
                // This presenter is passed as the listener, so the result arrives in onContent
                // below.
                contentManager.fetchContent(url, this);
            }
        }
    }


	/**
	 * Wird aufgerufen wenn der Datencontent vollständig geladen wurde.
	 */

    @Override
    public final void onContent(NotificationType event) {

        // Any notification other than CONTENT_DOWNLOADED is ignored.
        if (event.equals(NotificationType.CONTENT_DOWNLOADED)) {

            this.content = contentManager.currentContent;

            // Content is replaced in either case, but the view is only told to show it when the
            // object URL is neither null nor empty.
            if ((this.content.getObjectUrl() != null) && (!this.content.getObjectUrl().equals(""))) {
                this.view.showContent();
            }
        }

    }

	@Override
	public final ContentItem2 getContent() {
		return this.content;
	}

	@Override
	public final void onReady() {

		// The resolver's item is cast to ContentItem2 and shown without the object-URL check that
		// onContent applies.
		this.content = (ContentItem2) this.contentSource.getItem();
		this.view.showContent();

	}

	public final void updateNavigation(ImageView previousUri, ImageView nextUri) {
		// Both arrows start hidden. Each turns visible if any sibling episode with a lower or
		// higher index is released and playable. Without content both stay hidden.
		if (this.content != null && this.content.getContentType() == ContentType2.toCode(ContentType2.Episode)) {

			previousUri.setVisibility(View.INVISIBLE);
			nextUri.setVisibility(View.INVISIBLE);

			// The current item is among the siblings, but it fails both strict index comparisons.
			// Example: the current index is 1, sibling 2 is upcoming and sibling 3 is playable, so
			// previous stays hidden and next becomes visible.
			for (ContentItem2 i : this.content.getParent().getChildContents().getItems()) {
				if ((i.getIndex() < this.content.getIndex()) && (i.isUpcoming() == false && i.isAllowPlay() == true)) {
					previousUri.setVisibility(View.VISIBLE);
				}
				if ((i.getIndex() > this.content.getIndex()) && (i.isUpcoming() == false && i.isAllowPlay() == true)) {
					nextUri.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Content that is not an episode also hides both arrows.
			previousUri.setVisibility(View.INVISIBLE);
			nextUri.setVisibility(View.INVISIBLE);
		}
	}


}
