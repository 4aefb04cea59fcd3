/*
 * Holds the data for one popover row: optional icon, title and subtitle, a custom view, a
 * PairListener, and layout hints (gravity, width, height, expanded and centred flags). Popover
 * builders fill it through setters, and getters read it back; the class builds no views itself.
 */
package evnotra.view.popover;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import evnotra.contract.listener.PairListener;
import evnotra.service.drawable.ExternalResources;

public class PopoverItem {

    protected Drawable icon;
    protected String title;
    protected String subtitle;
    protected boolean dismissible;
    /**
     * Default alignment is left and vertically centred; centerContent replaces it with full
     * centring.
     */
    protected int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    protected View view;
    /**
     * Width and height stay 0 until set. The cast popover sets width for tablet artwork and height
     * for tablet route rows.
     */
    protected int width;
    protected int height;
    protected PairListener listener;
    protected boolean expanded;
    protected boolean centered;

    /**
     * Each setContent overload overwrites all four content fields. The overloads without a
     * Drawable clear the icon, and those without a flag reset dismissible to false.
     */
    public final void setContent(Drawable drawable, String title, String subtitle, boolean dismissible) {
        this.icon = drawable;
        this.title = title;
        this.subtitle = subtitle;
        this.dismissible = dismissible;
    }

    public final void setContent(String title, String subtitle, boolean dismissible) {
        this.icon = null;
        this.title = title;
        this.subtitle = subtitle;
        this.dismissible = dismissible;
    }

    public final void setContent(String title, String subtitle) {
        this.icon = null;
        this.title = title;
        this.subtitle = subtitle;
        this.dismissible = false;
    }

    public final void setContent(String title, String subtitle, Drawable drawable) {
        this.icon = drawable;
        this.title = title;
        this.subtitle = subtitle;
        this.dismissible = false;
    }

    public final void setView(View view) {
        this.view = view;
    }

    /**
     * Stores the text as the subtitle, not the title. The route popover uses this to keep each
     * route id with its row.
     */
    public final void setView(View view, String text) {
        this.view = view;
        this.subtitle = text;
    }

    public final void setListener(PairListener listener) {
        this.listener = listener;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public final void makeDismissible() {
        this.dismissible = true;
    }

    public final void centerContent() {
        gravity = Gravity.CENTER;
    }

    public final void setExpanded() {
        expanded = true;
    }

    public final View getView() {
        return view;
    }

    public final int getGravity() {
        return gravity;
    }

    /**
     * Looks the icon up by file name through ExternalResources and replaces any current icon.
     */
    public final void loadIcon(String iconName) {
        icon = ExternalResources.getInstance().getDrawable(iconName);
    }

    /**
     * Separate from centerContent: it only sets the centered flag and leaves gravity unchanged.
     */
    public final void setCentered() {
        centered = true;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int w) {
        width = w;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int h) {
        height = h;
    }

    /**
     * Never returns null. A null title is replaced by an empty string and stored, so later reads
     * also see the empty string. getSubtitle does the same.
     */
    public final String getTitle() {
        if (title == null)
            title = "";
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        if (subtitle == null)
            subtitle = "";
        return subtitle;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final PairListener getListener() {
        return listener;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final boolean isDismissible() {
        return dismissible;
    }

}
