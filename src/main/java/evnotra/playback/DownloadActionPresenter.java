/*
 * Drives the downloads screen. It pauses and resumes downloads, removes them, and plays a
 * downloaded item or shows an expiry notice once its licence has run out. Play actions go to the
 * local player or to another device. Between calls it keeps the attached view and searchTitle;
 * setSearchTitle sets searchTitle, and it picks the target for the two-argument handleAction. Both
 * playContent overloads detach the content's download record while starting playback and put it
 * back afterwards. The constructor obtains every service once.
 */
package evnotra.playback;

import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ConnectivityChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DownloadItem2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.presenter.OfflinePresenter;
import evnotra.contract.view.DownloadView;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.status.StatusMessage;
import evnotra.device.PlayToDeviceSender;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.download.DownloadManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;

import java.util.Date;

import org.joda.time.DateTime;

public final class DownloadActionPresenter implements OfflinePresenter, ActivityListener
{
    AppConfig config;
    ImageLoaderPresenter imageLoader;
    ConnectivityChecker downloadControl;
    UserSession userSession;
    private PlaybackController downloadService;
    private DownloadView view;
    private String searchTitle;
    DialogSender expiryNotifier;
    StringProvider strings;
    SessionContract session;
    private HistoryManager historyManager;
    
    public DownloadActionPresenter() {
        super();
        // Empty until setSearchTitle is called, so the two-argument handleAction plays locally by
        // default.
        searchTitle = "";
        config = ConfigurationService.getInstance();
        downloadControl = DownloadManager.getInstance();
        userSession = AuthManager.getInstance();
        imageLoader = ImageLoader.getInstance();
        downloadService = new PlayController();
        expiryNotifier = ServiceFactory.getDialogSender();
        strings = StringResolver.getInstance();
        session = PersonalizationManager.getInstance();
        historyManager = HistoryManager.getInstance();
    }

    @Override
    public void setView(final DownloadView view) {
        this.view = view;   
    }

    @Override
    public void forwardAction(final ItemSelectedListener listener) {
        view.forwardAction(listener);
    }

    @Override
    public void forwardEvent(final SkipListener listener) {
        view.forwardEvent(listener);
    }

    @Override
    public void showDownloadDetails(final DownloadItem2 item) {
        // Removes the item from the download manager; the view is not touched here.
        downloadControl.removeItem(item);
    }

    @Override
    public void handleDownloadExpiry(final DownloadItem2 item) {
        // Items that are not fully downloaded are ignored.
        if (item.isDownloaded()) {
            // Expiry is judged against the session's server time, not the device clock.
            final boolean expired = item.isExpired(session.getServerTime());
            if (expired) {
                // expired licence: show a notice valid for one day instead of playing
                final String message = strings.translate("DOWNLOAD_LICENCE_EXPIRED");
                final int id = CommonConstants.DEFAULT_PRIORITY;
                final DateTime now = new DateTime();
                final Date startDate = now.toDate();
                // The notice window runs from now to the same local time one day later, for
                // example from 10:00 today to 10:00 tomorrow.
                final Date endDate = now.plusDays(1).toDate();
                // An empty translation suppresses the notice.
                if (!"".equals(message)) {
                    final StatusMessage status = new StatusMessage();
                    // The model's DownloadItem2 serves as the ProgramSchedule that carries the
                    // message, the window and the priority to the dialog sender.
                    final ProgramSchedule update = new evnotra.model.status.DownloadItem2();
                    update.update("", status, startDate,  endDate, id,  message);
                    expiryNotifier.showSchedule(update);
                }
            } else {
                final ContentItem2 content = item.getContentItem();
                // Playback is started first, and only then does the download manager record that
                // the item is played.
                downloadService.onTapPlay(content, this);
                downloadControl.playItem(item);
            }
        }
    }

    @Override
    public void handleDownloadState(final DownloadItem2 item) {
        // Items that are processing or pending are left alone; any other item toggles: paused ones
        // resume and the rest pause.
        if (! item.isProcessing() && ! item.isPending()) {
            if (item.isPaused()) {
                downloadControl.resumeItem(item);
            } else {
                downloadControl.pauseItem(item);
            }
        }
    }
    
    @Override
    public void handleAction(final ContentItem2 content, final String action, final String uuid) {
        final DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        // Both handleAction overloads track under "productInfo" before checking the action, so
        // unknown actions are tracked but do nothing.
        service.trackPlayVideo("productInfo", content);
        if (action.equals("PLAY")) {
            playContent(content, false, false, this, devices, action, uuid);
        } else if (action.equals("TRAILER")) {
            playContent(content, true, false, this, devices, action, uuid);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(content, false, true, this, devices, action, uuid);
        }
    }

    /**
     * Unlike the overload above, this one picks the target from searchTitle, not from a uuid
     * argument.
     */
    @Override
    public void handleAction(final String action, final ContentItem2 content) {
        final DeviceList devices = EvnoTraApplication2.getInstance().deviceSessions.devices;
        AdobeTrackingService service = AdobeTrackingService.getInstance();
        service.trackPlayVideo("productInfo", content);
        if (action.equals("PLAY")) {
            playContent(content, false, false, this, devices, action);
        } else if (action.equals("TRAILER")) {
            playContent(content, true, false, this, devices, action);
        } else if (action.equals("INTERACTIVITY")) {
            playContent(content, false, true, this, devices, action);
        }
    }

    private void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final ActivityListener listener, final DeviceList devices, final String action) {
        DownloadItem2 item = content.getDownloadItem();
        // The download record is cleared so the player starts the content without it, and it is
        // restored once play or push returns.
        content.setDownloadItem(null);
        // With searchTitle "" the container id is cleared and the content plays locally. With
        // searchTitle "tv1" and devices present it is pushed to "tv1". With searchTitle "tv1" and
        // devices null it plays locally, and the container id is not reset.
        if (searchTitle.equals("")) {
            downloadService.setContainerId("");
            downloadService.init(content, isTrailer, isInteractive, false, listener);
            downloadService.play();
        } else {
            if (devices != null) {
                // searchTitle takes the place of the uuid that the other overload passes.
                PlayToDeviceSender.sendPlayToDevice(devices, action, searchTitle, content, "");
            } else {
                downloadService.init(content, isTrailer, isInteractive, false, listener);
                downloadService.play();
            }
        }
        content.setDownloadItem(item);
    }

    private void playContent(final ContentItem2 content, final boolean isTrailer, final boolean isInteractive, final ActivityListener listener, final DeviceList devices, final String action, final String uuid) {
        DownloadItem2 item = content.getDownloadItem();
        content.setDownloadItem(null);
        // Local playback when uuid is empty or there is no device list; otherwise a push with an
        // empty container id.
        if (uuid.equals("") || devices == null) {
            downloadService.init(content, isTrailer, isInteractive, false, listener);
            downloadService.play();
        } else {
            PlayToDeviceSender.sendPlayToDevice(devices, action, uuid, content, "");
        }
        content.setDownloadItem(item);
    }    
    
    @Override
    public void setSearchTitle(final String uuid) {
        // The given uuid becomes searchTitle and drives the target choice in the two-argument
        // handleAction.
        searchTitle = uuid;
    }

    @Override
    public int getRating(final DownloadItem2 item) {
        // Looks up the elapsed percentage by the item's content id, so the item must carry
        // content.
        return historyManager.getElapsedPercentage(item.getContentItem().getId());
    }
}
