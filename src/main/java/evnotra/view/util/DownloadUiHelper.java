/*
 * Picks the icon, button drawable and button label for a download, from either a DownloadState
 * value or a download item's status checks. The icon maps each state to an external image, using
 * animated frame lists for states in motion and a pause image that depends on the device type. The
 * button drawable and its label test the item in the same order (downloaded, paused, downloading,
 * pending), so an item reporting several of these gets the look of the first one. A null item, or
 * one matching none of the checks, gets the plain download button and text.
 */
package evnotra.view.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DownloadState;
import evnotra.contract.model.DownloadItem2;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.drawable.AnimationFactory;
import evnotra.service.drawable.ExternalResources;
import evnotra.service.drawable.SelectorDrawableFactory;

import hu.hbo.evnotra.R;

public final class DownloadUiHelper
{
    public static Drawable getDownloadIcon(DownloadState downloadState) {

        switch (downloadState) {
            // Default, Available and any unlisted state all fall back to the same download image.
            case Default:
                return ExternalResources.getInstance().getDrawable("icon_header_download" + ".png");
            case Available:
                return ExternalResources.getInstance().getDrawable("icon_header_download" + ".png");
            case InProgress:
                // The three frame file names are joined with '|' into one string for the animation
                // factory.
                return AnimationFactory.createAnimationFromList("icon_header_downloading_1" + ".png|" +
                        "icon_header_downloading_2" + ".png|" +
                        "icon_header_downloading_3" + ".png");
            case Paused:
                // Phones and other device types use differently named pause images.
                if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone) {
                    return ExternalResources.getInstance().getDrawable("icon_header_downloading_pause" + ".png");
                } else {
                    return ExternalResources.getInstance().getDrawable("icon_header_downloading_paused" + ".png");
                }
            case Ready:
                return ExternalResources.getInstance().getDrawable("icon_header_downloaded" + ".png");
            case SoonExpire:
                return ExternalResources.getInstance().getDrawable("icon_header_download_error" + ".png");
            case Dumpster:
                return ExternalResources.getInstance().getDrawable("icon_header_delete" + ".png");
            default:
                return ExternalResources.getInstance().getDrawable("icon_header_download" + ".png");
        }
    }


    public static Drawable getDownloadButton(DownloadItem2 downloadItem, Resources resources) {

        // Stays null when building the drawable throws, because the exception is swallowed, so
        // callers must handle a null result.
        Drawable result = null;

        try {
            if (downloadItem == null) {
                result = SelectorDrawableFactory.createDrawable(resources, resources.getXml(R.xml.btn_download));
            } else if (downloadItem.isDownloaded()) {
                result = SelectorDrawableFactory.createDrawable(resources, resources.getXml(R.xml.btn_downloaded));
            } else if (downloadItem.isPaused()) {
                result = SelectorDrawableFactory.createDrawable(resources, resources.getXml(R.xml.btn_downloading_pause));
            } else if (downloadItem.isDownloading()) {
                result = AnimationFactory.createAnimationFromList("button_downloading_1.9.png|" +
                        "button_downloading_2.9.png|" +
                        "button_downloading_3.9.png");
            } else if (downloadItem.isPending()) {
                String prefix = "button_downloader_in_queue";
                // Tablets use a different file name prefix for the queued frames.
                if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Tablet) {
                    prefix = "button_downloaded_que";
                }
                // Frame 2 is listed again at the end, so the frame order is 1, 2, 3, 2.
                result = AnimationFactory.createAnimationFromList(prefix + "_1.9.png|" +
                        prefix + "_2.9.png|" +
                        prefix + "_3.9.png|" +
                        prefix + "_2.9.png");
            } else {
                result = SelectorDrawableFactory.createDrawable(resources, resources.getXml(R.xml.btn_download));
            }
        } catch (Exception e) {

        }
        return result;

    }


    public static String getDownloadButtonText(DownloadItem2 downloadedItem) {

        // Any exception from the string resolver leaves the label empty rather than failing.
        String text = "";

        try {
            if (downloadedItem == null) {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD", null);
            } else if (downloadedItem.isDownloaded()) {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD_DOWNLOADED", null);
            } else if (downloadedItem.isPaused()) {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD_PAUSED", null);
            } else if (downloadedItem.isDownloading()) {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD_IN_PROGRESS", null);
            } else if (downloadedItem.isPending()) {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD_IN_QUE", null);
            } else {
                text = StringResolver.getInstance().translate("GO4_BTN_DOWNLOAD", null);
            }
        } catch (Exception e) {

        }

        return text;
    }


}
