/*
 * Decides whether, and in which mode, a content item may start playing, then opens the player
 * activity. onTapPlay or init must run first, because they set the item and the ActivityListener
 * that play reads. play checks the Wi-Fi-only and mobile-warning preferences, login and
 * entitlement, then parental control. Each refusal either shows a one-day message dialog or hands
 * this object to the listener, and then stops. The listener resumes the flow through onSkip after
 * the mobile warning and through onItemSelected after the parental prompt; both end in
 * launchPlayer.
 */
package evnotra.service.player;

import android.app.Activity;
import android.content.Intent;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.SPManager;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.SettingsCategory;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.PlaybackController;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Disclaimer;
import evnotra.contract.model.ParentalControl2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.presenter.ActivityListener;
import evnotra.contract.view.MenuNavigator;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.network.NetworkStatus;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Content service.
 * 
 */
public final class PlayController implements SkipListener, ItemSelectedListener, PlaybackController {
    private static final String PLAY_SERVICE_TAG = "PlayService";
    ContentItem2 contentItem;
    ActivityListener callback;
    DialogSender dialogService;
    CellularNetworkChecker networkStatus;

    UserSession session;
    Customer2 user;
    boolean isLive;
    String containerId;
    boolean playTrailer;
    /**
     * Set from outside. When true, play skips the network, login and entitlement checks.
     */
    public boolean chromecast;
    boolean withInteractivity, wifiOnly, warn3g;
    /**
     * Must be set before any launch. launchPlayer instantiates it with its no-arg constructor only
     * to get its class for the Intent.
     */
    public static Class<? extends Activity> playerActivityClass;

    private StringProvider settings;

    public PlayController() {
        super();
        session = AuthManager.getInstance();
        // The customer is read once here, while checkParentalControl and onTapPlay read
        // session.getCustomer() on each call.
        user = session.getCustomer();
        networkStatus = new NetworkStatus();
        dialogService = ServiceFactory.getDialogSender();
        settings = StringResolver.getInstance();
    }

    /**
     * Leaves chromecast and containerId as they are.
     */
    @Override
    public void init(ContentItem2 contentItem, boolean playtrailer, boolean withInteractivity, boolean isLive, ActivityListener callback) {
        this.contentItem = contentItem;
        this.withInteractivity = withInteractivity;
        this.playTrailer = playtrailer;
        this.isLive = isLive;
        this.callback = callback;
    }

    @Override
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    /**
     * Returns true after handing this object to the listener as a SkipListener, so the caller must
     * stop. That needs the preference (default enabled) and a mobile connection without Wi-Fi.
     */
    private boolean checkMobileWarning() {
        boolean warnEnabled = SPManager.getBoolean("evnotra.core.preference.3gwarning", true);
        if (networkStatus.isMobileOnly() && warnEnabled) {
            callback.forwardEvent((SkipListener) PlayController.this);
            return true;
        }
        return false;
    }

    /**
     * Called when user pressed the play button.
     */
    @Override
    public void play() {
        // Both preferences default to true when unset.
        wifiOnly = SPManager.getBoolean("evnotra.core.preference.wifionly", true);
        warn3g = SPManager.getBoolean("evnotra.core.preference.3gwarning", true);
        // Extras always take the trailer path.
        if (ContentType2.Extra.equals(ContentType2.fromCode(contentItem.getContentType()))) {
            this.playTrailer = true;
        }
        // On the trailer path only the Wi-Fi-only block and the mobile warning apply. Login,
        // entitlement and parental control are not checked before launch.
        if (playTrailer && (!chromecast)) {
            if (wifiOnly && networkStatus.isMobileOnly()) {
                showMessageDialog(CommonConstants.MESSAGE_DIALOG_TYPE, settings.getString("3G_PLAYBACK_DISABLED_MESSAGE"));
                return;
            }

            if (checkMobileWarning()) {
                return;
            }

            launchPlayer();

        } else {
            // Downloaded items and cast sessions go straight to the parental check.
            if (!contentItem.isDownloaded() && !chromecast) {
                if (wifiOnly) {
                    if (networkStatus.isMobileOnly()) {
                        showMessageDialog(CommonConstants.MESSAGE_DIALOG_TYPE, settings.getString("3G_PLAYBACK_DISABLED_MESSAGE"));
                        return;
                    }
                }

                // Without free preview, a session that is not logged in gets the login-required
                // message instead of playback.
                if (!contentItem.isAllowFreePreview() && !session.isLoggedIn()) {
                    StatusMessage messageType = new StatusMessage();
                    DateTime today = new DateTime();
                    Date dateFrom = today.toDate();
                    Date dateTo = today.plusDays(1).toDate();
                    ProgramSchedule schedule = new DownloadItem2();
                    schedule.update("", messageType, dateFrom, dateTo, CommonConstants.MESSAGE_DIALOG_TYPE, settings.getString("MESSAGE_NEED_LOGIN_FIRST"));
                    dialogService.showSchedule(schedule);
                    return;
                } else {
                    // A null or empty allowed-content list sets no limit here. A non-empty list
                    // must contain the item id; for example, list [5, 9] and id 7 gives the
                    // full-access message.
                    if (!contentItem.isAllowFreePreview() && (user.getAllowedContents() != null && user.getAllowedContents().size() > 0 && !user.getAllowedContents().contains(contentItem.getId()))) {
                        StatusMessage messageType = new StatusMessage();
                        DateTime today = new DateTime();
                        Date dateFrom = today.toDate();
                        Date dateTo = today.plusDays(1).toDate();
                        ProgramSchedule schedule = new DownloadItem2();
                        schedule.update("", messageType, dateFrom, dateTo, CommonConstants.MESSAGE_DIALOG_TYPE, settings.getString("ONLY_WITH_FULL_ACCESS"));
                        dialogService.showSchedule(schedule);
                        return;
                    }
                }

                if (checkMobileWarning()) {
                    return;
                }

            }

            // When this returns false the parental prompt is showing, and launch waits for
            // onItemSelected.
            if (checkParentalControl()) {
                launchPlayer();
            }
        }
    }

    /**
     * Returns true when playback may go ahead, and false after forwarding a parental prompt to the
     * listener. A missing parental control setting or listener allows playback.
     */
    private boolean checkParentalControl() {
        ParentalControl2 pc = session.getCustomer().getParentalControl();
        if (pc != null && callback != null) {
            // For this brand a rating of -1 turns the check off. The user's rating must match an
            // age rating entry after the first, and the prompt shows when the content rating
            // reaches the previous entry's rating. For example, with entries 0, 12, 16, 18 and
            // user rating 16 at index 2, content rated 12 prompts and content rated 6 plays.
            if (AppConfig.brand == Brand.CINEMAX) {
                if (pc.getRating() != -1) {
                    int cratting = contentItem.getAgeRating();
                    boolean show = false;
                    ConfigurationService cs = ConfigurationService.getInstance();
                    if (cs != null && cs.ageRatings != null && cs.ageRatings.getItems() != null) {
                        ArrayList<Disclaimer> dcItems = cs.ageRatings.getItems();
                        int userRating = session.getCustomer().getParentalControl().getRating();
                        for (int i = 0; i < dcItems.size(); i++) {
                            if (dcItems.get(i).getRating() == userRating && i != 0
                                    && cratting >= dcItems.get(i - 1).getRating()) {
                                show = true;
                                break;
                            }
                        }
                    } else {
                        // With no age rating configuration, show stays false and playback is
                        // allowed.
                        AppLog.logError(PLAY_SERVICE_TAG, "showParentalDialog(), something in configurationService.getAgeRatingList().getItems() is null");
                    }
                    if (show) {
                        callback.forwardAction((ItemSelectedListener) this);
                        return false;
                    }
                }
            } else {
                // Other brands treat 0 as off and prompt when the content rating is at least the
                // user's. For example, a user rating of 16 prompts for content rated 16 or 18 but
                // not 12.
                if (pc.getRating() != 0) {
                    if (contentItem.getAgeRating() >= pc.getRating()) {
                        callback.forwardAction((ItemSelectedListener) this);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The Intent is built and started on the current activity's UI thread, so callers may be on
     * any thread. containerId is added only for live items.
     */
    private void launchPlayer() {
        final Activity activity = AppContext.getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MenuNavigator mn = null;
                try {
                    mn = (MenuNavigator) playerActivityClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, mn.getClass());
                if (isLive) {
                    intent.putExtra("containerId", containerId);
                }
                intent.putExtra("playTrailer", playTrailer);
                intent.putExtra("withInteractivity", withInteractivity);
                intent.putExtra("hasInteractivity", contentItem.isHasInteractivity());
                intent.putExtra("isLive", isLive);
                intent.putExtra("contentItem", contentItem);

                intent.putExtra("isChromecast", chromecast);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Picks full play or trailer, then calls play. playTrailer starts false. With a trailer, an
     * anonymous customer gets the trailer unless play is allowed with free preview, and other
     * customers get it only when play is not allowed. For example, anonymous with allowPlay true
     * and free preview false gives the trailer. Items without a trailer are set to full play here.
     */
    @Override
    public void onTapPlay(ContentItem2 contentItem, ActivityListener callback) {
        this.contentItem = contentItem;
        this.callback = callback;
        GoogleTrackingService.getInstance().sendEvent("VideoPlay", "TapPlayButton", contentItem.getName());
        boolean isAnonymous = session.getCustomer().isAnonymus();
        playTrailer = false;
        if (isAnonymous) {
            if (this.contentItem.isHasTrailer()) {
                if (this.contentItem.isAllowPlay()) {
                    playTrailer = !this.contentItem.isAllowFreePreview();
                } else {
                    playTrailer = true;
                }
            } else if (contentItem.isAllowPlay()) {
                playTrailer = false;
            }
        } else {
            if (this.contentItem.isHasTrailer()) {
                playTrailer = !this.contentItem.isAllowPlay();
            } else if (this.contentItem.isAllowPlay()) {
                playTrailer = false;
            }
        }

        play();
    }

    /**
     * Confirming the parental prompt launches directly, and the category is ignored.
     */
    @Override
    public void onItemSelected(SettingsCategory settingsCategory) {
        launchPlayer();
    }

    /**
     * Wraps the message in a DownloadItem2 schedule running from now to one day later and hands it
     * to the dialog service.
     */
    private void showMessageDialog(int type, String message) {
        DateTime today = new DateTime();
        Date dateFrom = today.toDate();
        Date dateTo = today.plusDays(1).toDate();
        StatusMessage messageType = new StatusMessage();
        ProgramSchedule schedule = new DownloadItem2();
        schedule.update("", messageType, dateFrom, dateTo, type, message);
        dialogService.showSchedule(schedule);
    }

    /**
     * Continues after the mobile warning with the parental check. On the trailer path this adds a
     * check that play itself skips.
     */
    @Override
    public void onSkip() {
        if (checkParentalControl()) {
            launchPlayer();
        }
    }
}
