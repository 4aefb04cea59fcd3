/*
 * Builds the popover for the cast button, and the cast session's playback state, read once per
 * call, decides what goes in it. Depending on that state, createPopover returns a PopoverManager
 * holding one PopoverSection: a list of available routes, a connection info panel, or a panel for
 * the item now casting. It returns null when no popover applies. The route and disconnect sections
 * come from the two helpers below, which read the static isPhone flag, so createPopover must run
 * before them. Listeners stored on the manager later rebuild the route list, refresh the casting
 * title, artwork and play icon, and pass item taps to the cast session.
 */
package evnotra.view.popover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.enums.ChromecastPopoverType;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.listener.AttachListener;
import evnotra.contract.listener.PairListener;
import evnotra.contract.listener.PlaybackStartListener;
import evnotra.contract.listener.SubmitListener;
import evnotra.contract.model.ContentItem2;
import evnotra.service.StringResolver;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;
import evnotra.view.EvnoTraApplication;
import evnotra.view.activity.PlayerActivity;
import evnotra.view.widget.dyn.DynResImageView;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * ChromecastPoppover
 */
public final class ChromecastPopover {
    /**
     * Log tag for the listeners below that catch NullPointerException. It holds PopoverManager's
     * class name, so those lines are logged under that class.
     */
    static final String TAG = PopoverManager.class.getName();

    /**
     * Phone-or-tablet flag that picks layouts, icons and item types throughout this class. It is a
     * boxed Boolean, so it stays null until the first createPopover call sets it, and it is never
     * refreshed after that.
     */
    static Boolean isPhone;

    /**
     * Popover for Chromecast
     */
    public static PopoverManager createPopover(final Context context, final PairListener listener) {
        // Reads the device type only on the first call; later calls reuse the cached value.
        if (isPhone == null) {
            isPhone = EvnoTraApplication.getTypedInstance().appConfig.deviceType == DeviceType.Phone;
        }

        // The cast session state picks the popover shape: 0 gives none, 1 route list, 2 and 3
        // connection info, anything else the casting panel.
        int state = ChromecastManager.getInstance().session.getPlaybackState();

        PopoverManager popoverManager = null;

        // state 0: no popover, 1: route selection, 2 and 3: connection info, any other: content being cast
        if (state != 0) {
            if (state == 1) {

                // The route list is only offered while the manager reports a connection. Otherwise
                // this state-1 case leaves the manager null, and the method returns null.
                if (ChromecastManager.getInstance().isConnected()) {
                    popoverManager = new PopoverManager(context, ChromecastPopoverType.ROUTES);
                    popoverManager.addGroup(createRoutePopover(context));
                    // Final copy so the anonymous listener can update the same manager it is
                    // attached to.
                    final PopoverManager routePopover = popoverManager;
                    // On each attach, the route section is rebuilt from the session's current
                    // media items, so routes found after creation appear. Any exception during the
                    // rebuild is ignored.
                    popoverManager.routesListener = new AttachListener() {
                        public final void onAttach() {
                            try {
                                PopoverSection popoverSection = ChromecastPopover.createRoutePopover(context);
                                ArrayList<PopoverSection> sections = new ArrayList<PopoverSection>();
                                sections.add(popoverSection);

                                routePopover.updateGroups(sections);
                            } catch (Exception ex) {
                                // nothing to do
                            }
                        }
                    };
                } else {
                    popoverManager = null;
                }

                if (popoverManager != null) {
                    // A route tap sends oldValue to the session as a text message, then forwards
                    // the pair to the caller's listener. That listener is null when the
                    // one-argument overload was used, hence the check.
                    popoverManager.itemListener = new PairListener() {
                        public final void onPairChanged(String oldValue, String newValue) {
                            ChromecastManager.getInstance().session.sendTextMessage(oldValue);
                            if (listener != null) {
                                listener.onPairChanged(oldValue, newValue);
                            }
                        }
                    };
                }
            } else {
                // Both states share the same layout, disconnect row and connected icon; only the
                // translated text differs.
                if (state == 2 || state == 3) {
                    StringResolver stringResolver = StringResolver.getInstance();
                    String infotext = null;
                    // State 3 shows the connect text and state 2 the ready-to-cast text.
                    if (state == 3) {
                        infotext = stringResolver.translate("CHROMECAST_CONNECT", null);
                    } else {
                        infotext = stringResolver.translate("CHROMECAST_READY_TO_CAST", null);
                    }

                    popoverManager = new PopoverManager(context);
                    ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();
                    // Phones get a styled PopoverTextItem. Tablets get a plain expanded item that
                    // carries the text as its title.
                    if (isPhone) {
                        StringResolver.getInstance();
                        PopoverTextItem popoverTextItem = new PopoverTextItem(context, infotext);
                        TextView tv = (TextView) popoverTextItem.getView();
                        // Keeps the bottom padding that PopoverTextItem set (10dp converted to
                        // pixels) but clears the top and side padding.
                        tv.setPadding(0, 0, 0, tv.getPaddingBottom());
                        items.add(popoverTextItem);
                    } else {
                        PopoverItem infoItem = new PopoverItem();
                        infoItem.setContent(infotext, null);
                        infoItem.setExpanded();
                        items.add(infoItem);
                    }
                    // Within the info section, the disconnect row always comes after the text row.
                    addDisconnectItem(context, items);

                    // The section title is the connected device name from the cast session.
                    PopoverSection infoSection = new PopoverSection(ChromecastManager.getInstance().session.getAppName(), items, false);
                    // The connected icon file differs by form factor.
                    if (isPhone) {
                        infoSection.setIcon("icon_device_chromecast_connected.png");
                    } else {
                        infoSection.setIcon("icon_popover_chromecast_connected.png");
                    }
                    popoverManager.addGroup(infoSection);
                } else {
                    StringResolver stringResolver = StringResolver.getInstance();
                    popoverManager = new PopoverManager(context, ChromecastPopoverType.CASTING);
                    ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();

                    // The casting panel shows the item the cast manager currently holds. With no
                    // item, the method returns null before any view is inflated.
                    final ContentItem2 item = ChromecastManager.getInstance().currentItem;

                    if (item == null) {
                        return null;
                    }

                    // First row: the session name, centred, with the connected-device icon.
                    PopoverItem deviceItem = new PopoverItem();
                    deviceItem.setContent(ChromecastManager.getInstance().session.getAppName(), null);
                    deviceItem.setExpanded();
                    deviceItem.loadIcon("icon_device_chromecast_connected.png");
                    deviceItem.centerContent();
                    items.add(deviceItem);

                    final PopoverItem castContentItem = new PopoverItem();
                    castContentItem.setCentered();
                    castContentItem.setExpanded();

                    // Inflated without a parent, so the root's layout_ attributes are not applied
                    // here; the view is handed to the item through setView below.
                    ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.chromecast_popover_item_content, null);

                    final TextView titleView = (TextView) viewGroup.findViewById(R.id.item_name);
                    titleView.setText(item.getName());

                    final DynResImageView playBtn = (DynResImageView) viewGroup.findViewById(R.id.item_play);
                    // States 6 and 4 show the pause icon and every other state shows play. The
                    // click handler and stateListener apply the same test.
                    if (state == 6 || state == 4) {
                        playBtn.setDynImage("icon_pause_small.png");
                    } else {
                        playBtn.setDynImage("icon_play_small.png");
                    }
                    playBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the state again at tap time instead of using the value from
                            // when the popover was built, so the action matches the current state.
                            // The popover closes after either pause or play.
                            int state = ChromecastManager.getInstance().session.getPlaybackState();
                            if (state == 6 || state == 4) {
                                ChromecastManager.getInstance().session.pause();
                            } else {
                                ChromecastManager.getInstance().session.play();
                            }

                            PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                        }
                    });
                    final ImageView iconView = (ImageView) viewGroup.findViewById(R.id.image);
                    // Phone artwork is requested with width 0 and a height of 105dp converted to
                    // pixels. Tablet artwork uses the fixed ImageSize dimensions, and only on
                    // tablets is the row also given the popover width.
                    if (isPhone) {
                        ImageLoader.getInstance().loadImage(item, iconView, 0, DisplayUtils.dipToPx(105.0F), true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.POPOVER_PHONE);
                    } else {
                        ImageLoader.getInstance().loadImage(
                                item, iconView, ImageSize.IMAGE_WIDTH, ImageSize.IMAGE_HEIGHT,
                                true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.POPOVER_TABLET);

                        castContentItem.setWidth(ImageSize.POPOVER_WIDTH);
                    }
                    iconView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Starts the item through a new PlayController flagged for casting,
                            // unless the current activity is already a PlayerActivity. The popover
                            // is dismissed in both cases.
                            if (AppContext.getCurrentActivity() != null && !(AppContext.getCurrentActivity() instanceof PlayerActivity)) {
                                PlayController c = new PlayController();
                                c.init(item, false, false, false, null);
                                c.chromecast = true;
                                c.play();
                            }

                            PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                        }
                    });

                    viewGroup.requestLayout();

                    castContentItem.setView(viewGroup);
                    items.add(castContentItem);

                    // Stored on the manager as mediaListener. When fired, it writes the manager's
                    // current item into the title and image views already built, so the panel
                    // follows item changes without being rebuilt. A null item or a missing view
                    // raises NullPointerException, which is only logged.
                    SubmitListener mediaListener = new SubmitListener() {

                        @Override
                        public void onSubmit() {
                            try {
                                ContentItem2 i = ChromecastManager.getInstance().currentItem;

                                titleView.setText(i.getName());

                                if (isPhone) {
                                    ImageLoader.getInstance().loadImage(
                                            i, iconView,
                                            0, DisplayUtils.dipToPx(105.0F),
                                            true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.POPOVER_PHONE);
                                } else {
                                    ImageLoader.getInstance().loadImage(
                                            i, iconView,
                                            ImageSize.IMAGE_WIDTH, ImageSize.IMAGE_HEIGHT,
                                            true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.POPOVER_TABLET);
                                }
                            } catch (NullPointerException e) {
                                AppLog.logError(TAG, "Popover not available for event consuming");
                            }
                        }

                    };

                    // Stored on the manager as stateListener. It reapplies the 6-or-4 icon test to
                    // the play button, but only while connected, so after a disconnect the last
                    // icon stays.
                    PlaybackStartListener stateListener = new PlaybackStartListener() {

                        @Override
                        public void onPlaybackStart() {
                            try {
                                if (ChromecastManager.getInstance().isConnected()) {
                                    int state = ChromecastManager.getInstance().session.getPlaybackState();
                                    if (state == 6 || state == 4) {
                                        playBtn.setDynImage("icon_pause_small.png");
                                    } else {
                                        playBtn.setDynImage("icon_play_small.png");
                                    }
                                }
                            } catch (NullPointerException e) {
                                AppLog.logError(TAG, "Popover not available for event consuming");
                            }
                        }
                    };

                    // The disconnect row comes after the device and content rows.
                    addDisconnectItem(context, items);

                    // Phones get an untitled section; tablets get the translated casting-to
                    // header.
                    PopoverSection popoverSection = new PopoverSection(isPhone ? null : stringResolver.translate("CHROMECAST_CASTING_TO", null), items, false);
                    popoverManager.addGroup(popoverSection);

                    popoverManager.mediaListener = mediaListener;
                    popoverManager.stateListener = stateListener;
                }

                // In the info and casting panels, every item pair event disconnects the session.
                // The route case instead forwards the event to the caller.
                if (popoverManager != null) {
                    popoverManager.itemListener = new PairListener() {
                        public final void onPairChanged(String oldValue, String newValue) {
                            ChromecastManager.getInstance().session.disconnect();
                        }
                    };
                }
            }

        } else {
            popoverManager = null;
        }

        return popoverManager;
    }

    /**
     * Same as the two-argument form with no caller listener, so route taps only reach the session.
     */
    public static PopoverManager createPopover(final Context context) {
        return createPopover(context, null);
    }

    /**
     * Builds one row per Bundle from the session's media items, reading its route_name, route_id
     * and route_description keys. With no items, the section has only its title and icon. Each
     * route id is stored both as the row view's tag and, through setView, as the item's subtitle.
     * This method reads isPhone, so createPopover must have set it first; otherwise unboxing the
     * null Boolean throws.
     */
    static PopoverSection createRoutePopover(final Context context) {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<PopoverItem> items = new ArrayList<PopoverItem>();

        for (Bundle device : ChromecastManager.getInstance().session.getMediaItems()) {
            String name = device.getString("route_name");
            String id = device.getString("route_id");
            String modelName = device.getString("route_description");

            PopoverItem routeItem = new PopoverItem();
            View rootView = layoutinflater.inflate(R.layout.chromecast_popover_item_route, null);
            rootView.setTag(id);

            TextView nameView = (TextView) rootView.findViewById(R.id.item_name);
            nameView.setText(name);

            TextView modelNameView = (TextView) rootView.findViewById(R.id.item_info);
            modelNameView.setText(modelName);

            routeItem.setView(rootView, id);
            // Only tablet rows get a fixed height, taken from the Popover_Item_Height dimension
            // and truncated to int pixels. Phone rows keep height 0.
            if (!isPhone) {
                routeItem.setHeight((int) context.getResources().getDimension(R.dimen.Popover_Item_Height));
            }

            items.add(routeItem);

        }

        StringResolver stringResolver = StringResolver.getInstance();
        PopoverSection popoverSection = new PopoverSection(stringResolver.translate("CHROMECAST_CONNECT_TO_DEVICE", null), items, false);
        if (isPhone) {
            popoverSection.setIcon("icon_device_chromecast_disconnected.png");
        } else {
            popoverSection.setIcon("icon_popover_chromecast_disconnected.png");
        }
        return popoverSection;
    }

    /**
     * Appends a disconnect row: a real button on phones, or a plain centred item with a pair
     * listener on tablets. Both paths disconnect the session and then dismiss the popover through
     * the current activity's fragment manager.
     */
    private static void addDisconnectItem(final Context context, ArrayList<PopoverItem> items) {
        StringResolver stringResolver = StringResolver.getInstance();
        PopoverItem disconnectItem;
        if (isPhone) {
            disconnectItem = new PopoverButtonItem(context, stringResolver.translate("CHROMECAST_DISCONNECT", null), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChromecastManager.getInstance().session.disconnect();
                    PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                }
            });
        } else {
            disconnectItem = new PopoverItem();
            disconnectItem.setContent(stringResolver.translate("CHROMECAST_DISCONNECT", null), null);
            disconnectItem.setListener(new PairListener() {
                public final void onPairChanged(String oldValue, String newValue) {
                    ChromecastManager.getInstance().session.disconnect();
                    PopoverManager.dismissPopover(AppContext.getCurrentActivity().getSupportFragmentManager());
                }
            });
            disconnectItem.centerContent();
        }
        items.add(disconnectItem);
    }

}
