/*
 * Base row for toast-style notifications. It inflates a shared layout into a horizontal
 * LinearLayout: a timestamp, an icon, a message, a close button and up to two action buttons. It
 * keeps references to those views for subclasses. Subclasses fill the views from their view model,
 * store the toast's type in toastType, then call updateIcon, which picks the icon asset and
 * message color for that type. Under the CINEMAX brand, both constructors also restyle the text
 * views and buttons with fixed typefaces, colors, sizes and button selectors once the views are
 * found.
 */
package evnotra.view.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.Brand;
import evnotra.common.enums.CommonConstants;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public abstract class AbstractToastView extends LinearLayout {

    /**
     * Filled by initViews from the inflated layout; subclasses read them after super.initViews
     * returns, so an override must call it first.
     */
    protected TextView timestampView;
    protected ImageView iconView;
    protected TextView messageView;
    protected ImageView closeButton;
    protected ButtonPlus actionButton;
    protected ButtonPlus secondActionButton;

    /**
     * Type code matched against CommonConstants in updateIcon; subclasses set it before calling
     * updateIcon, and it keeps its previous value when they do not.
     */
    int toastType;

    public AbstractToastView(Context context) {
        super(context);
        // initViews is overridable and runs here, inside the superclass constructor, before any
        // subclass field initializers; a subclass field it sets must have no initializer, or that
        // initializer would overwrite the value afterwards.
        initViews(context);

        // Fonts are applied after initViews because applyFonts styles the views that initViews
        // looked up.
        if (AppConfig.brand == Brand.CINEMAX) {
            applyFonts();
        }

    }

    protected  AbstractToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        if (AppConfig.brand == Brand.CINEMAX) {
            applyFonts();
        }
    }

    protected void initViews(Context context) {
        setOrientation(HORIZONTAL);

        // The inflater comes from the application context, not from the constructor's context
        // argument, which initViews does not use.
        LayoutInflater inflater = (LayoutInflater)AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views as children of this LinearLayout, so
        // the findViewById calls below search them.
        inflater.inflate(R.layout.toastlayout, this);

        timestampView = (TextViewPlus) findViewById(R.id.toast_timestamp);

        iconView = (ImageView) findViewById(R.id.toast_icon);

        messageView = (TextView) findViewById(R.id.toast_message);

        closeButton = (ImageView) findViewById(R.id.toast_close_button);

        actionButton = (ButtonPlus) findViewById(R.id.toast_action_button);
        secondActionButton = (ButtonPlus) findViewById(R.id.toast_second_action_button);

    }

    /**
     * Maps toastType to an icon asset name and a color resource. For example, ERROR gives
     * toast_icon_error.png with R.color.toast_red, and DEVICE_TV gives toast_icon_device_tv.png
     * with R.color.toast_blue. The error variants use red and every other listed type uses blue.
     */
    protected final void updateIcon() {

        // 0 marks that no color was chosen; it never matches a generated resource id.
        int textColor = 0;
        String iconName = null;

        switch (toastType) {

            case CommonConstants.SUCCESS:
                iconName = "toast_icon_success.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.ERROR:
                iconName = "toast_icon_error.png";
                textColor = R.color.toast_red;
                break;

            case CommonConstants.FACEBOOK:
                iconName = "toast_icon_facebook.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.TWITTER:
                iconName = "toast_icon_twitter.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.SUCCESS_2:
                iconName = "toast_icon_success.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.WATCHLIST_REMOVE:
                iconName = "toast_icon_watchlist_remove.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.WATCHLIST_ADD:
                // CINEMAX shows the plain success icon for adds instead of the watchlist-specific
                // one.
                if (AppConfig.brand == Brand.CINEMAX) {
                    iconName = "toast_icon_success.png";
                } else {
                    iconName = "toast_icon_watchlist_add.png";
                }
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.REMINDER:
                iconName = "toast_icon_reminder.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_PC:
                iconName = "toast_icon_device_pc.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_PC_ERROR:
                iconName = "toast_icon_device_pc_error.png";
                textColor = R.color.toast_red;
                break;

            case CommonConstants.DEVICE_TV:
                iconName = "toast_icon_device_tv.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_TV_ERROR:
                iconName = "toast_icon_device_tv_error.png";
                textColor = R.color.toast_red;
                break;

            case CommonConstants.DEVICE_MOBILE:
                iconName = "toast_icon_device_mobile.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_MOBILE_ERROR:
                iconName = "toast_icon_device_mobile_error.png";
                textColor = R.color.toast_red;
                break;

            case CommonConstants.DEVICE_SET_TOP_BOX:
                iconName = "toast_icon_device_set_top_box.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_SET_TOP_BOX_ERROR:
                iconName = "toast_icon_device_set_top_box_error.png";
                textColor = R.color.toast_red;
                break;

            case CommonConstants.DEVICE_TABLET:
                iconName = "toast_icon_device_tablet.png";
                textColor = R.color.toast_blue;
                break;

            case CommonConstants.DEVICE_TABLET_ERROR:
                iconName = "toast_icon_device_tablet_error.png";
                textColor = R.color.toast_red;
                break;

            // An unknown type sets neither value, so the icon and text color keep whatever the
            // view already shows.
            default:
                textColor = 0;
                iconName = null;
        }

        if (iconName != null) {

            // The drawable is loaded by asset file name through ExternalResources rather than from
            // R.drawable.
            iconView.setImageDrawable(ExternalResources.getInstance().getDrawable(iconName));
        }

        // Under CINEMAX the message color is skipped so the white set by applyFonts stays.
        if ((textColor != 0) && (AppConfig.brand != Brand.CINEMAX) ) {
            messageView.setTextColor(getResources().getColor(textColor));
        }
    }

    /**
     * Each view is null-checked because the inflated layout may lack it. Sizes are read as pixel
     * dimensions and applied with COMPLEX_UNIT_PX so they are not scaled a second time.
     */
    private void applyFonts() {

        if (messageView != null) {
            messageView.setTypeface(TypefaceCache.getTypeface(getContext(), "gotham-medium-ita"));
            messageView.setTextColor(getResources().getColor(R.color.white));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));

        }

        if (timestampView != null) {
            timestampView.setTypeface(TypefaceCache.getTypeface(getContext(), "gotham-book-ita"));
            timestampView.setTextColor(getResources().getColor(R.color.white));
            timestampView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));

        }

        if (actionButton != null) {
            actionButton.setTypeface(TypefaceCache.getTypeface(getContext(), "gotham-bold-ita"));
            actionButton.setTextColor(getResources().getColor(R.color.black));
            // The primary button gets the yellow selector with black text; the secondary one gets
            // the blue selector with yellow text.
            actionButton.setDynSelector(R.xml.btn_yellow);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));

        }

        if (secondActionButton != null) {
            secondActionButton.setTypeface(TypefaceCache.getTypeface(secondActionButton.getContext(), "gotham-bold-ita"));
            secondActionButton.setTextColor(getResources().getColor(R.color.latam_yellow));
            secondActionButton.setDynSelector(R.xml.btn_blue);
            secondActionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));

        }
    }

}
