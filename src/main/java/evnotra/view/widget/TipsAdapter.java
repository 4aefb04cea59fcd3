/*
 * Serves on-screen gesture tips from a list of tip elements, one positioned drawable per index.
 * getDrawable picks the image from each element's gesture type and centres its bounds on the
 * element's coordinate. Most images are packaged animation or drawable resources; the menu-button
 * tip is loaded by file name through ExternalResources. The constructor records the screen size in
 * pixels and an icon size, and only the list is read by the provider methods.
 */
package evnotra.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;
import evnotra.service.drawable.ExternalResources;

import hu.hbo.evnotra.R;

import java.util.List;

public final class TipsAdapter implements TipsProvider {

    /**
     * Used for the window service in the constructor and for every packaged resource lookup in
     * getDrawable.
     */
    private Context context;

    /**
     * The caller's list is kept as given, so size() and the getters see its current contents at
     * each call.
     */
    private List<TipsElementContract> tips;

    /**
     * Screen width in pixels, set once in the constructor.
     */
    private int width = 0;

    /**
     * Screen height in pixels, set once in the constructor.
     */
    private int height = 0;

    /**
     * Icon edge length in pixels, derived from 70 dp for the current display density.
     */
    private int iconSize;

    public TipsAdapter(Context context, List<TipsElementContract> tips) {
        this.context = context;
        this.tips = tips;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize is used only above HONEYCOMB_MR2; older API levels read the size through
        // the getWidth and getHeight calls instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            this.height = size.y;
            this.width = size.x;
        } else {
            this.width = display.getWidth();
            this.height = display.getHeight();
        }

        // This is 70 dp in pixels, e.g. 140 px at
        // density 2.0.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.context.getResources().getDisplayMetrics());

    }

    @Override
    public int size() {
        return tips.size();
    }

    @Override
    public Drawable getDrawable(int index) {
        // The tip's coordinate is where the centre of the drawable will be placed.
        Point p = tips.get(index).getCoord();
        Drawable drawable = null;
        GestureType tipsType = tips.get(index).getTipsType();

        switch (tipsType) {
            case SWIPEDOWNPINCH:
                drawable = context.getResources().getDrawable(R.anim.tips_swipe_down_pinch_anim);
                break;
            case SWIPELEFTSWIPERIGHT:
                drawable = context.getResources().getDrawable(R.anim.tips_swipe_left_swipe_right_anim);
                break;
            case SWIPEDOWNSWIPEUP:
                drawable = context.getResources().getDrawable(R.anim.tips_swipe_down_swipe_up_anim);
                break;
            case SWIPEUP:
                drawable = context.getResources().getDrawable(R.anim.tips_swipe_up_anim);
                break;
            case CIRCLE:
                drawable = context.getResources().getDrawable(R.drawable.anim_circle_solid);
                break;
            case SWITPERIGHTSWIPELEFT:
                drawable = context.getResources().getDrawable(R.anim.tips_swipe_right_swipe_left_anim);
                break;
            case TAP:
                drawable = context.getResources().getDrawable(R.anim.tips_tap_anim);
                break;
            case TAPSPREAD:
                drawable = context.getResources().getDrawable(R.anim.tips_tap_spread_anim);
                break;
            case BUTTONMENU:
                // This one image is loaded by file name from ExternalResources rather than from
                // the packaged resources.
                drawable = ExternalResources.getInstance().getDrawable("icon_header_menu_tip.png");
                break;
            case BUTTONMESSAGE:
                drawable = context.getResources().getDrawable(R.drawable.icon_header_message_tip);
                break;
            case BUTTONTOAST:
                drawable = context.getResources().getDrawable(R.drawable.icon_header_toast_log_tip);
                break;
            case BUTTONHELP:
                drawable = context.getResources().getDrawable(R.drawable.icon_header_help_tip);
                break;
            case BUTTONAIRPLAY:
                drawable = context.getResources().getDrawable(R.drawable.icon_header_airplay_devices_tip);
                break;
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Centres the drawable on the point: a tip at (300, 500) with a 140x100 image gets bounds
        // 230, 450, 370, 550. Integer halving drops an odd pixel, so a 75-wide image yields a
        // 74-wide box.
        int x = p.x - (w / 2);
        int y = p.y - (h / 2);

        drawable.setBounds(x, y, p.x + (w / 2), p.y + (h / 2));

        return drawable;
    }

    @Override
    public TipsElementContract getTipsElement(int index) {
        // An index at or past the end returns null instead of reaching List.get.
        return index < tips.size() ? tips.get(index) : null;
    }
}
