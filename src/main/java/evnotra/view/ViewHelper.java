/*
 * Static UI helpers for the view layer that keep no state of their own. They decide play-button
 * visibility and corner badges from a content item's flags, and map device and filter types to
 * icon assets. They also compute on-screen anchor points from a view's location and bounds, and
 * build localized "time ago" text from string keys. The rest are small layout tweaks: tiling a
 * background, sizing a player container to a video's aspect ratio, briefly disabling a view and
 * resetting backgrounds. The corner and filter lookups read AppConfig.brand, and disableBriefly
 * posts to the application's shared handler.
 */
package evnotra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.FilterType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ContentItem2;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.widget.ButtonPlus;

import hu.hbo.evnotra.R;

import java.util.Date;

public class ViewHelper {

    private static final String TAG = ViewHelper.class.getName();

    /**
     * Extra content always shows play. For other types, an empty object URL hides play; otherwise
     * play is hidden only when the item has neither a trailer nor play permission. Example: a
     * non-Extra item with a URL, no trailer and allowPlay false gives GONE. For non-Extra items
     * the object URL must be non-null, since it is compared with equals.
     */
    public static int getPlayVisibility(ContentItem2 contentItem) {

        int playVisibility = View.VISIBLE;
        if (!ContentType2.Extra.equals(ContentType2.fromCode(contentItem.getContentType()))) {
            if (contentItem.getObjectUrl().equals("")) {
                playVisibility = View.GONE;
            } else {
                if (!contentItem.isHasTrailer() && !contentItem.isAllowPlay())
                    playVisibility = View.GONE;
            }
        }
        return playVisibility;
    }

    /**
     * With no actual child, the parent's own visibility decides. With a child that has a URL, the
     * parent decides, unless ignoreTrailers is set and the child may play, which keeps VISIBLE.
     * With a child lacking a URL, the result is GONE, unless ignoreTrailers is set and the child
     * may play. Example: child with URL, allowPlay true, ignoreTrailers true gives VISIBLE without
     * consulting contentItem. actualChild must be non-null whenever hasActualChild is true.
     */
    public static int getPlayButtonVisibility(ContentItem2 contentItem, ContentItem2 actualChild, boolean hasActualChild, boolean ignoreTrailers) {
        int playButtonVisibility = View.VISIBLE;

        if (hasActualChild) {
            if (actualChild.getObjectUrl() != null && !actualChild.getObjectUrl().equals("")) {
                if (ignoreTrailers) {
                    if (!actualChild.isAllowPlay())
                        playButtonVisibility = getPlayVisibility(contentItem);
                } else {
                    playButtonVisibility = getPlayVisibility(contentItem);
                }
            } else {
                if (ignoreTrailers) {
                    if (!actualChild.isAllowPlay())
                        playButtonVisibility = View.GONE;
                } else {
                    playButtonVisibility = View.GONE;
                }
            }
        } else {
            playButtonVisibility = getPlayVisibility(contentItem);
        }
        return playButtonVisibility;
    }

    /**
     * Browser, Phone and any unlisted type share the phone icon, and Desktop and Console share the
     * PC icon. deviceName must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public static String getDeviceIconName(DeviceType deviceName) {
        String ret = "icon_device_dark_phone_play.png";
        switch (deviceName) {
            case Browser:
                ret = "icon_device_dark_phone_play.png";
                break;
            case Desktop:
                ret = "icon_device_dark_pc_play.png";
                break;
            case Console:
                ret = "icon_device_dark_pc_play.png";
                break;
            case Phone:
                ret = "icon_device_dark_phone_play.png";
                break;
            case SetTopBox:
                ret = "icon_device_dark_settopbox_play.png";
                break;
            case Tablet:
                ret = "icon_device_dark_tablet_play.png";
                break;
            case TV:
                ret = "icon_device_dark_tv_play.png";
                break;
            default:
                ret = "icon_device_dark_phone_play.png";
                break;
        }
        return ret;
    }

    /**
     * Returns 0, meaning no badge, for the brand tested first or when no flag is set. Free
     * outranks premiere, which outranks last chance, so an item that is both free and a premiere
     * gets the free corner.
     */
    public static int getCornerDrawable(boolean isPremiere, boolean isLastBurst, boolean isFree) {
        int id = 0;
        if (AppConfig.brand == Brand.CINEMAX)
            return 0;
        if (isFree)
            id = R.drawable.corner_free;
        else if (isPremiere)
            id = R.drawable.corner_premiere;
        else if (isLastBurst)
            id = R.drawable.corner_last_chance;
        return id;
    }

    /**
     * Same priority as getCornerDrawable, with interactivity as the lowest case. A null item is
     * logged and yields 0.
     */
    public static int getContentCornerDrawable(ContentItem2 contentItem) {
        int id = 0;
        if (AppConfig.brand == Brand.CINEMAX)
            return 0;

        if (contentItem == null)
            AppLog.logError("ViewHelper", "getCorner(), contentItem is null");
        else {
            if (contentItem.isAllowFreePreview())
                id = R.drawable.corner_free;
            else if (contentItem.isFirstBurst())
                id = R.drawable.corner_premiere;
            else if (contentItem.isLastBurst())
                id = R.drawable.corner_last_chance;
            else if (contentItem.isHasInteractivity())
                id = R.drawable.corner_interactive;
        }
        return id;
    }

    /**
     * Follows the same order as getContentCornerDrawable but ends with upcoming instead of
     * interactivity. An interactive-only item therefore gets a badge but empty text. Only the free
     * label is translated and upper-cased; the others are fixed English. Unlike the drawables, no
     * brand is excluded.
     */
    public static String getCornerText(ContentItem2 contentItem) {

        String text = "";
        if (contentItem == null)
            AppLog.logError("ViewHelper", "getCornerText(), contentItem is null");
        else {
            if (contentItem.isAllowFreePreview())
                text = StringResolver.getInstance().translate("FREE", null).toUpperCase();
            else if (contentItem.isFirstBurst())
                text = "PREMIER";
            else if (contentItem.isLastBurst())
                text = "ENDING";
            else if (contentItem.isUpcoming())
                text = "UPCOMING";
        }
        return text;
    }

    /**
     * Gives the centre of the content area inside the padding, in screen coordinates: half the
     * width left between the paddings, offset by the on-screen left edge plus the left padding.
     * Example: left 0, right 200, paddings 10 and 30, on-screen x 50 gives (200-0-10-30)/2 + 50 +
     * 10 = 140. The size comes from the layout bounds, so the view must already be laid out. A
     * null view yields (0,0), as in the other point helpers.
     */
    public static Point getCenterOnScreen(View view) {
        Point startPoint;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            view.measure(view.getMeasuredWidth(), view.getMeasuredHeight());
            int leftInView = view.getLeft();
            int topInView = view.getTop();
            int rightInView = view.getRight();
            int bottomInView = view.getBottom();
            int leftInScreen = location[0];
            int topInScreen = location[1];
            int padding_left = view.getPaddingLeft();
            int padding_right = view.getPaddingRight();
            int padding_top = view.getPaddingTop();
            int padding_bottom = view.getPaddingBottom();
            int centerX = (rightInView - leftInView - padding_left - padding_right) / 2 + leftInScreen + padding_left;
            int centerY = (bottomInView - topInView - padding_top - padding_bottom) / 2 + topInScreen + padding_top;
            startPoint = new Point(centerX, centerY);
        } else startPoint = new Point(0, 0);
        return startPoint;
    }

    /**
     * Top-left corner of the view in screen coordinates.
     */
    public static Point getScreenLocation(View view) {
        Point startPoint;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int leftInScreen = location[0];
            int topInScreen = location[1];

            startPoint = new Point(leftInScreen, topInScreen);
        } else startPoint = new Point(0, 0);
        return startPoint;
    }

    /**
     * Left edge at the vertical middle of the whole view, padding included. It uses the measured
     * height, so an unmeasured view gives its top edge.
     */
    public static Point getLeftMiddleOnScreen(View view) {
        Point startPoint;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int left = location[0];
            int topInScreen = location[1];

            int centerY = topInScreen + view.getMeasuredHeight() / 2;
            startPoint = new Point(left, centerY);
        } else startPoint = new Point(0, 0);
        return startPoint;
    }

    /**
     * Same point as getLeftMiddleOnScreen, shifted right by the Tip_Button_Padding_Left dimension.
     * getDimension returns pixels, and the cast truncates any fraction.
     */
    public static Point getTipButtonAnchor(View view) {
        Point startPoint;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int leftInScreen = location[0];
            leftInScreen += (int) view.getResources().getDimension(R.dimen.Tip_Button_Padding_Left);
            int centerY = location[1] + view.getMeasuredHeight() / 2;
            startPoint = new Point(leftInScreen, centerY);
        } else startPoint = new Point(0, 0);
        return startPoint;
    }

    /**
     * Halfway between the two views' content centres, computed with integer division that
     * truncates toward zero. Example: centres (100,40) and (300,80) give (200,60). Each coordinate
     * calls getCenterOnScreen again, and every call re-measures its view.
     */
    public static Point getMidpoint(View v1, View v2) {
        Point midpoint;
        if (v1 != null && v2 != null) {
            midpoint =
                    new Point(ViewHelper.getCenterOnScreen(v1).x + (ViewHelper.getCenterOnScreen(v2).x - ViewHelper.getCenterOnScreen(v1).x) / 2, ViewHelper.getCenterOnScreen(v1).y
                            + (ViewHelper.getCenterOnScreen(v2).y - ViewHelper.getCenterOnScreen(v1).y) / 2);
        } else
            midpoint = new Point(0, 0);
        return midpoint;
    }

    public static String identity(String str) {
        return str;
    }

    /**
     * Plain icons are used for most brands and the _tip variants for the brand tested here. An id
     * that matches no case keeps the see-all icon in both branches, because ret starts at see-all.
     */
    public static int getFilterIcon(int filterId) {
        int ret = R.drawable.icon_filter_see_all;
        if (AppConfig.brand != Brand.CINEMAX)
            switch (FilterType.fromValue(filterId)) {
                case FilterType.SEE_ALL:
                    ret = R.drawable.icon_filter_see_all;
                    break;
                case FilterType.A_Z:
                    ret = R.drawable.icon_filter_a_z;
                    break;
                case FilterType.PREMIERES:
                    ret = R.drawable.icon_filter_premieres;
                    break;
                case FilterType.MOST_POPULAR:
                    ret = R.drawable.icon_filter_most_popular;
                    break;
                case FilterType.LAST_CHANCE:
                    ret = R.drawable.icon_filter_last_chance;
                    break;
                case FilterType.FREE:
                    ret = R.drawable.icon_filter_free;
                    break;
                case FilterType.SERIES_ONLY:
                    ret = R.drawable.icon_filter_series_only;
                    break;
                case FilterType.MOVIES_ONLY:
                    ret = R.drawable.icon_filter_movies_only;
                    break;
                case FilterType.RECOMMENDATIONS:
                    ret = R.drawable.icon_filter_recommendations;
                    break;
            }
        else
            switch (FilterType.fromValue(filterId)) {
                case FilterType.SEE_ALL:
                    ret = R.drawable.icon_filter_see_all_tip;
                    break;
                case FilterType.A_Z:
                    ret = R.drawable.icon_filter_a_z_tip;
                    break;
                case FilterType.PREMIERES:
                    ret = R.drawable.icon_filter_premieres_tip;
                    break;
                case FilterType.MOST_POPULAR:
                    ret = R.drawable.icon_filter_most_popular_tip;
                    break;
                case FilterType.LAST_CHANCE:
                    ret = R.drawable.icon_filter_last_chance_tip;
                    break;
                case FilterType.FREE:
                    ret = R.drawable.icon_filter_free_tip;
                    break;
                case FilterType.SERIES_ONLY:
                    ret = R.drawable.icon_filter_series_only_tip;
                    break;
                case FilterType.MOVIES_ONLY:
                    ret = R.drawable.icon_filter_movies_only_tip;
                    break;
                case FilterType.RECOMMENDATIONS:
                    ret = R.drawable.icon_filter_recommendations_tip;
                    break;
                default:
                    ret = R.drawable.icon_filter_see_all_tip;
                    break;
            }
        return ret;
    }

    /**
     * Always maps to the plain icons, whatever the brand. A null or non-numeric id, any exception
     * from the lookup, or an id matching no case returns 0.
     */
    public static int getFilterIconFromString(String id) {
        int ret = 0;
        try {
            int filterId = Integer.parseInt(id);
            switch (FilterType.fromValue(filterId)) {
                case FilterType.SEE_ALL:
                    ret = R.drawable.icon_filter_see_all;
                    break;
                case FilterType.A_Z:
                    ret = R.drawable.icon_filter_a_z;
                    break;
                case FilterType.PREMIERES:
                    ret = R.drawable.icon_filter_premieres;
                    break;
                case FilterType.MOST_POPULAR:
                    ret = R.drawable.icon_filter_most_popular;
                    break;
                case FilterType.LAST_CHANCE:
                    ret = R.drawable.icon_filter_last_chance;
                    break;
                case FilterType.FREE:
                    ret = R.drawable.icon_filter_free;
                    break;
                case FilterType.SERIES_ONLY:
                    ret = R.drawable.icon_filter_series_only;
                    break;
                case FilterType.MOVIES_ONLY:
                    ret = R.drawable.icon_filter_movies_only;
                    break;
                case FilterType.RECOMMENDATIONS:
                    ret = R.drawable.icon_filter_recommendations;
                    break;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Because of Math.abs, a future timestamp reads the same as a past one of equal distance.
     * Missing string keys default to empty. The {0} placeholder in the plural forms receives the
     * rounded count.
     */
    public static String getTimeAgo(long timestamp, StringProvider stringProvider) {
        Date date = new Date();
        long diffTime = date.getTime() - timestamp;
        // whole seconds only
        double diffseconds = Math.abs(diffTime) / 1000L;
        double diffminutes = diffseconds / 60.0;
        double diffhours = diffminutes / 60.0;
        double diffdays = diffhours / 24.0;
        double diffyears = diffdays / 365.0;
        String ret = "";
        String prefix = stringProvider.getString("GO4_TIMEAGO_PREFIX", "");
        String suffix = stringProvider.getString("GO4_TIMEAGO_SUFFIX", "");

        // Bands: under 45 s gives seconds, under 90 s one minute, under 45 min minutes, under 90
        // min one hour, under 24 h hours, under 42 h one day, under 30 days days, under 45 days
        // one month, under 365 days months counted as days/30, under 1.5 years one year, and
        // otherwise years. Example: 6000 s is 100 minutes, past 90, and 1.67 hours rounds to 2, so
        // the hours string gets 2.
        if (diffseconds < 45.0)
            ret = stringProvider.getString("GO4_TIMEAGO_SECONDS", "").replace("{0}", "" + Math.round(diffseconds));
        else if (diffseconds < 90.0)
            ret = stringProvider.getString("GO4_TIMEAGO_MINUTE", "");
        else if (diffminutes < 45.0)
            ret = stringProvider.getString("GO4_TIMEAGO_MINUTES", "").replace("{0}", "" + Math.round(diffminutes));
        else if (diffminutes < 90.0)
            ret = stringProvider.getString("GO4_TIMEAGO_HOUR", "");
        else if (diffhours < 24.0)
            ret = stringProvider.getString("GO4_TIMEAGO_HOURS", "").replace("{0}", "" + Math.round(diffhours));
        else if (diffhours < 42.0)
            ret = stringProvider.getString("GO4_TIMEAGO_DAY", "");
        else if (diffdays < 30.0)
            ret = stringProvider.getString("GO4_TIMEAGO_DAYS", "").replace("{0}", "" + Math.round(diffdays));
        else if (diffdays < 45.0)
            ret = stringProvider.getString("GO4_TIMEAGO_MONTH", "");
        else if (diffdays < 365.0)
            ret = stringProvider.getString("GO4_TIMEAGO_MONTHS", "").replace("{0}", "" + Math.round(diffdays / 30.0));
        else if (diffyears < 1.5)
            ret = stringProvider.getString("GO4_TIMEAGO_YEAR", "");

        else
            ret = stringProvider.getString("GO4_TIMEAGO_YEARS", "").replace("{0}", "" + Math.round(diffyears));

        StringBuilder builder = new StringBuilder();
        // Prefix and suffix are joined with a space only when non-empty. The trim removes the
        // leftover space when the chosen string itself is empty.
        if (prefix != null && prefix.length() > 0)
            builder.append(prefix).append(" ");
        builder.append(ret);
        if (suffix != null && suffix.length() > 0)
            builder.append(" ").append(suffix);
        ret = builder.toString().trim();
        return ret;
    }

    /**
     * True when the display height in pixels is less than 1.6 times the minimum height of the
     * remote navigation panel image. Example: a 300 px panel sets the threshold at 480, so a 400
     * px tall display returns true. The drawable from ExternalResources is used directly, so it
     * must be available.
     */
    public static boolean hasSmallScreen() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        Drawable drawable = ExternalResources.getInstance().getDrawable("remote_navigation_panel.png");
        int drawableHeight = drawable.getMinimumHeight();
        double screenSizewithoutRemote = metrics.heightPixels - drawableHeight * 1.6;
        boolean ret;
        if (screenSizewithoutRemote < 0)
            ret = true;
        else
            ret = false;
        return ret;
    }

    /**
     * Only BitmapDrawable backgrounds are tiled in both directions. A missing background or any
     * other drawable type is left unchanged.
     */
    public static void repeatBackground(View v) {
        Drawable background = v.getBackground();
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
                bitmapDrawable.mutate(); // needed to prevent all the backgrounds from being set to repeat...
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Disables the view for one second and then enables it on the application's handler. After the
     * delay the view is enabled, whatever state it was set to in the meantime.
     */
    public static void disableBriefly(final View view) {
        view.setEnabled(false);
        long delay = 1000;
        EvnoTraApplication2.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delay);
    }

    /**
     * Sizes the container to the video's aspect ratio using the decor view's current size. Ratios
     * above 1.4 start from the full window height: if the resulting width fits it is used,
     * otherwise the width stays full and the height shrinks in proportion. Example on 800x500: a
     * 16:9 video needs width 888, which is too wide, so the height becomes 500*800/888, truncated
     * to 450. On 1000x500 it gets 888x500. Ratios up to 1.4 keep the full height, and the width is
     * not checked against the window. Before layout the decor size is 0, so the container becomes
     * 0x0. Both video dimensions must be positive.
     */
    public static void fitViewToAspectRatio(int videoWidth, int videoHeight, View playerContainer, Activity activity) {
        float videoShape = (float) videoWidth / (float) videoHeight;
        int currentWindowHeight = activity.getWindow().getDecorView().getHeight();
        int currentWindowWidth = activity.getWindow().getDecorView().getWidth();

        if (videoShape > 1.4f) {
            int videoWidthOnScreen = (int) (videoShape * currentWindowHeight);
            if (videoWidthOnScreen > currentWindowWidth) {
                // too wide for the window: shrink the height instead
                currentWindowHeight = (int) (currentWindowHeight * ((float) currentWindowWidth / videoWidthOnScreen));
            } else {
                currentWindowWidth = videoWidthOnScreen;
            }
        } else {
            currentWindowWidth = (int) (currentWindowHeight * videoShape);
        }

        // Writes into the container's existing layout params, which must be non-null.
        // requestLayout makes the new size take effect.
        playerContainer.getLayoutParams().height = currentWindowHeight;
        playerContainer.getLayoutParams().width = currentWindowWidth;
        playerContainer.requestLayout();
    }

    /**
     * Null entries are skipped. Each view's background resource is cleared and then replaced by a
     * solid grey_24 colour.
     */
    public static void resetBackground(Context context, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setBackgroundResource(0);
                v.setBackgroundColor(context.getResources().getColor(R.color.grey_24));
            }
        }
    }

    /**
     * Gives the header's sign-in button the look of the app's main action buttons.
     */
    public static void styleSignInButton(ButtonPlus button) {
        button.setDynSelector(R.xml.btn_yellow);
    }
}
