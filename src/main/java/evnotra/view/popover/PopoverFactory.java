/*
 * Builds the popover menus as PopoverManager objects: each builder fills lists of PopoverItem
 * rows, wraps them in PopoverSection groups and adds those to a new PopoverManager with addGroup,
 * in display order. The play menu is the most involved. It can start with a cast row that has its
 * own click listener. Rows for live, trailer, play and interactive playback follow, chosen from
 * the ContentItem2 flags and the device type. A second, multi-select section of remote devices
 * comes from buildDeviceItems. Share and filter menus are single sections, and the builders keep
 * no state, reading shared singletons such as StringResolver, AuthManager and appConfig.
 */
package evnotra.view.popover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.DeviceType;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.ActivityListener;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.Session;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.drawable.ExternalResources;
import evnotra.service.player.PlayController;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.toast.ToastSender;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Holds only static builders and no fields, so every call returns a fresh PopoverManager.
 */
public final class PopoverFactory {
	/**
	 * Sends a tap event through GoogleTrackingService labelled with the content name, then builds
	 * the non-live play menu; content must not be null here because getName is called before any
	 * null check.
	 */
	public static PopoverManager buildPlayMenu(Context context, ContentItem2 content) {
        GoogleTrackingService.getInstance();
        GoogleTrackingService.sendEvent("VideoPlay", "TapPlayButton", content.getName());
        return buildPlayMenuWithOptions(context, content, false);
    }

    /**
     * isLive adds a live-stream row and makes the cast row show a message instead of starting
     * playback. The first section is always added, even with no rows; the device section is added
     * only for a non-empty list. Example: a non-live episode with a trailer and a play URL, no
     * cast connection, on a phone gives TRAILER then PLAY with the episode text, under the
     * upper-cased PLAY title unless the brand is Brand.CINEMAX.
     */
    public static PopoverManager buildPlayMenuWithOptions(Context context, ContentItem2 content, boolean isLive) {
        StringResolver stringResolver = StringResolver.getInstance();
        PopoverManager popoverManager = new PopoverManager(context);
        PopoverSection section = null;
        ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();

        // Any exception from the cast checks or the cast row is caught and ignored, so the cast
        // row is just left out and the remaining rows are still built.
        try {
            // offered only while the cast session is in state 2 or 4 and above
            if (ChromecastManager.getInstance().isConnected() && (ChromecastManager.getInstance().session.getPlaybackState() == 2 || ChromecastManager.getInstance().session.getPlaybackState() >= 4)) {
                PopoverItem popoverItem = null;
                AuthManager authManager = AuthManager.getInstance();
                boolean isLoggedIn = authManager.isLoggedIn();

				// Cast is offered for live content, for logged-in users when play is allowed, or
				// for logged-out users when a free preview is allowed. Example: logged out, not
				// live, isAllowPlay true but isAllowFreePreview false gives no cast row.
				if (isLive || (isLoggedIn && content.isAllowPlay()) || (!isLoggedIn && content.isAllowFreePreview())) {
                    String deviceIcon = "icon_header_chromecast_disconnected.png";
                    // Phones get the header-style cast icon, every other device type the connected
                    // device icon.
                    if (EvnoTraApplication.getInstance().appConfig.deviceType == DeviceType.Phone) {
                        deviceIcon = "icon_header_chromecast_disconnected.png";
                    } else {
                        deviceIcon = "icon_device_chromecast_connected.png";
                    }

                    popoverItem = new PopoverItem();
                    // Handed to PlayController.init; when asked to forward an action it shows a
                    // GenericDialogFragment of type CHROMECAST on the current activity with the
                    // supplied ItemSelectedListener.
                    ActivityListener activityFragment = new ActivityListener() {

                        @Override public void forwardAction(ItemSelectedListener itemSelectedListener) {
                            FragmentTransaction transaction = AppContext.getCurrentActivity().getSupportFragmentManager().beginTransaction();
                            GenericDialogFragment dialog = new GenericDialogFragment(DialogType.CHROMECAST, itemSelectedListener, null);
                            dialog.show(transaction , "evnotra.v4.tag.dialog");
                        }

                        // nothing to do on skip
                        @Override public void forwardEvent(SkipListener skipListener) {

                        }
                    };

                    popoverItem.setContent(stringResolver.translate("PLAY_ON_CHROMECAST", null), "PLAY");
                    popoverItem.loadIcon(deviceIcon);
                    // Click handler for the cast row; it keeps the values from when the menu was built.
                    popoverItem.setListener(new PairListener() {

                        @Override public void onPairChanged(String title, String subtitle) {
                            // Live content only gets a translated toast; any other content gets a
                            // new PlayController, set up with the dialog listener and flagged for
                            // cast before play is called.
                            if (isLive) {
                                ToastSender.send(stringResolver.translate("CHROMECAST_LIVE_PLAY_MSG", null));
                            } else {
                                PlayController playController = new PlayController();
                                playController.init(content, false, false, false, activityFragment);
                                // Set after init and before play so play sees the cast flag.
                                playController.chromecast = true;
                                playController.play();
                            }
                        }
                    });
                    items.add(popoverItem);
                }
            }
        } catch (Exception e) { }

        // One icon, picked by ViewHelper from this device's type, is shared by the live, trailer
        // and play rows.
        String deviceIcon = ViewHelper.getDeviceIconName(EvnoTraApplication2.getInstance().appConfig.deviceType);
        if (isLive) {
            PopoverItem item = new PopoverItem();
            item.setContent(stringResolver.translate("PLAY_LIVESTREAM", null), "LIVE");
            item.loadIcon(deviceIcon);
            items.add(item);
        }
        if (content != null && content.isHasTrailer()) {
            PopoverItem item = new PopoverItem();
            item.setContent(stringResolver.translate("PLAY_TRAILER", null), "TRAILER");
            item.loadIcon(deviceIcon);
            items.add(item);
        }
        // A play row needs the allow-play flag and a non-null, non-empty object URL; episodes get
        // the episode text and everything else the movie text, both with the PLAY code.
        if (content != null && content.isAllowPlay() && content.getObjectUrl() != null && !content.getObjectUrl().equals("")){
            PopoverItem item = null;
            // getContentType returns a code, so it is compared with the code of
            // ContentType2.Episode rather than the enum itself.
            if (content.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
                item = new PopoverItem();
                item.setContent(stringResolver.translate("PLAY_EPISODE", null), "PLAY");
            } else {
                item = new PopoverItem();
                item.setContent(stringResolver.translate("PLAY_MOVIE", null), "PLAY");
            }

            item.loadIcon(deviceIcon);
            items.add(item);
        }

        // Only tablets get the interactive row, and it uses a bundled drawable rather than a named
        // external icon.
        if (content != null && content.isHasInteractivity() && EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Tablet)) {
            PopoverItem item = new PopoverItem();
            item.setContent(stringResolver.translate("PLAY_WITH_INTERACTIVE", null), "INTERACTIVITY", context.getResources().getDrawable(R.drawable.player_icon_sse_active));
            items.add(item);
        }
        String title = stringResolver.translate("PLAY", null);
		// Titles are upper-cased only on phones and only when the brand is not Brand.CINEMAX; the
		// device section title follows the same rule.
		if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone
				&& AppConfig.brand != Brand.CINEMAX) {
            title = title.toUpperCase();
        }
        section = new PopoverSection(title, items, false);
        popoverManager.addGroup(section);

        // items now refers to a new list while the first section keeps the old one. A null result
        // (logged out or push disabled) and an empty list both skip the device section.
        items = buildDeviceItems();

        if (items != null && items.size() > 0) {
            title = stringResolver.translate("PLAY_ON", null);
            // Removing the {0} placeholder leaves the translated text without any device name in
            // it.
            title = title.replace("{0}", "");
			if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone
					&& AppConfig.brand != Brand.CINEMAX) {
                title = title.toUpperCase();
            }
            // This is the only section built with multiSelect true, so PopoverFragment2 stores its
            // rows by key and highlights the selected one.
            section = new PopoverSection(title, items, true);
            popoverManager.addGroup(section);
        }

        return popoverManager;
    }

    /**
     * Builds one share section with two rows; the third setContent argument is true only for the
     * first row.
     */
    public static PopoverManager buildShareMenu(Context context) {
        StringResolver stringResolver = StringResolver.getInstance();
        PopoverManager popoverManager = new PopoverManager(context);
        PopoverSection section = null;
        ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();

        PopoverItem item = new PopoverItem();
        item.setContent("Facebook", "facebook", true);
        item.loadIcon("toast_icon_facebook.png");
        items.add(item);

        item = new PopoverItem();
        item.setContent("Twitter", "twitter", false);
        item.loadIcon("toast_icon_twitter.png");
        items.add(item);
        section = new PopoverSection(stringResolver.translate("SHARE_TITLE", null), items, false);
        popoverManager.addGroup(section);

        return popoverManager;
    }
    
    /**
     * Adds one row per SelectableItem in list order, passing its name, URL and selected flag; an
     * empty list gives a section with no rows, a null list throws on iteration.
     */
    public static PopoverManager buildFilterMenu(Context context, ArrayList<SelectableItem> filters) {
        StringResolver stringResolver = StringResolver.getInstance();
        PopoverManager popoverManager = new PopoverManager(context);
        PopoverSection section = null;
        ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();
        
        for (SelectableItem filter : filters) {
            PopoverItem item = new PopoverItem();
            item.setContent(filter.getName(), filter.getUrl(), filter.isSelected());
            items.add(item);
        }
        String title = stringResolver.translate("GO4_FILTER_BY", null);
        section = new PopoverSection(title, items, false);
        popoverManager.addGroup(section);

        return popoverManager;
    }

    /**
     * Returns null when the user is logged out or push is disabled in the configuration settings.
     * Otherwise it returns a list that is empty when the application holds no device list or its
     * sessions are null. Each row shows a session name, keyed by session id, with a dark play icon
     * chosen from the session's device type.
     */
    public static ArrayList<PopoverItem> buildDeviceItems() {
        if (AuthManager.getInstance().isLoggedIn() && ConfigurationService.getInstance().settings.isPushEnabled()) {
            ArrayList<PopoverItem> deviceItems = new ArrayList<PopoverItem>();
    		DeviceList deviceSessions = EvnoTraApplication2.getInstance().deviceSessions.devices;

            if (deviceSessions != null && deviceSessions.getSessions() != null) {
                for (Session session : deviceSessions.getSessions().getItems()) {
                    PopoverItem popupItem = new PopoverItem();
                    popupItem.setContent(session.getName(), session.getId());

                    AppContext.getContext().getResources();
                    String iconName = "";
                    // Desktop, Console and every other device type share the pc icon.
                    switch (session.getDeviceType()) {
                        case Phone:
                            iconName = "icon_device_dark_phone_play.png";
                            break;
                        case Tablet:
                            iconName = "icon_device_dark_tablet_play.png";
                            break;
                        case TV:
                            iconName = "icon_device_dark_tv_play.png";
                            break;
                        case Desktop:
                            iconName = "icon_device_dark_pc_play.png";
                            break;
                        case Console:
                            iconName = "icon_device_dark_pc_play.png";
                            break;
                        default:
                            iconName = "icon_device_dark_pc_play.png";
                            break;
                    }
                    Drawable icon = ExternalResources.getInstance().getDrawable(iconName);

                    popupItem.setIcon(icon);

                    deviceItems.add(popupItem);
                }
            }
            return deviceItems;
        }
        return null;
    }
}
