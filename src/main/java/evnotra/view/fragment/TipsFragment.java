/*
 * Builds a full-screen overlay of tappable gesture images and captioned texts from a list of tips,
 * and passes taps to the view given by setView. The tips may arrive before or after onCreateView,
 * because setTips stores the list and buildTips draws only once the layer exists, so either order
 * ends with the same overlay. The shown tip and the texts-visible flag are re-applied by
 * updateTexts after every rebuild, tap or setVisible call. setView must run before the first tap,
 * since both tap handlers call tipsView.
 */
package evnotra.view.fragment;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import evnotra.common.enums.Alignment;
import evnotra.contract.model.TipsElementContract;
import evnotra.contract.view.TipsContract;
import evnotra.contract.view.TipsPresenter;
import evnotra.service.StringResolver;
import evnotra.view.widget.TipsAdapter;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * Layer of the tips screen over its TipsView: every tip's gesture image at the tip's place with
 * the tip's translated text beside it, on the side its alignment names. A tap on a tip's image
 * makes it the shown tip (the view then cuts out only its hole); a tap anywhere else closes the
 * tips. With setVisible(true) every text is shown at once, otherwise only the shown tip's text.
 */
public final class TipsFragment extends BaseFragment implements TipsPresenter {

    private TipsContract tipsView;

    private ArrayList<TipsElementContract> tips = new ArrayList<TipsElementContract>();

    private boolean textsVisible = false;

    private TipsElementContract shownTip;

    private FrameLayout layer;

    /**
     * Parallel to tips: the text at index i belongs to tips.get(i), which is how updateTexts finds
     * each text's tip.
     */
    private final ArrayList<TextView> tipTexts = new ArrayList<TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layer = new FrameLayout(inflater.getContext());
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Images consume their own taps, but the texts are not clickable, so a tap on a text or on
        // empty space falls through to this listener.
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.hide();
            }
        });
        buildTips();
        return layer;
    }

    @Override
    public void setView(TipsContract tipsContract) {
        this.tipsView = tipsContract;
    }

    @Override
    public void setTips(ArrayList<TipsElementContract> tips) {
        this.tips = tips;
        // The old shown tip may not belong to the new list, so the selection starts empty.
        this.shownTip = null;
        buildTips();
    }

    @Override
    public void setVisible(boolean visible) {
        this.textsVisible = visible;
        updateTexts();
    }

    /**
     * Puts one gesture image and one text per tip on the layer. Nothing is built before the layer
     * exists; onCreateView builds it then.
     */
    private void buildTips() {
        if (layer == null) {
            return;
        }
        // Both are cleared together so that tipTexts stays in step with the new views; stale texts
        // would otherwise keep indexes that no longer match tips.
        layer.removeAllViews();
        tipTexts.clear();
        TipsAdapter adapter = new TipsAdapter(layer.getContext(), tips);
        for (int i = 0; i < adapter.size(); i++) {
            final TipsElementContract tip = tips.get(i);
            Drawable drawable = adapter.getDrawable(i);
            // The copy lets the offset below move only the layout box, not the drawable's own
            // bounds; for example, left -20 and top 10 become left 0 and top 10, with the width
            // unchanged.
            Rect bounds = new Rect(drawable.getBounds());
            // the mark stays inside the screen, as its text does
            bounds.offset(Math.max(0, -bounds.left), Math.max(0, -bounds.top));

            ImageView image = new ImageView(layer.getContext());
            image.setImageDrawable(drawable);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            imageParams.leftMargin = bounds.left;
            imageParams.topMargin = bounds.top;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(tip);
                }
            });
            layer.addView(image, imageParams);
            // An AnimationDrawable stays on its first frame until it is started.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }

            TextView text = new TextView(layer.getContext());
            text.setText(StringResolver.getInstance().translate(tip.getDictionaryKey()));
            text.setTextColor(getResources().getColor(R.color.white));
            // Measuring without limits gives the text's natural size before any layout pass, and
            // placeText needs that width and height, which read 0 until the view is measured.
            text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            placeText(textParams, tip.getTipsAlignment(), bounds, text.getMeasuredWidth(), text.getMeasuredHeight());
            layer.addView(text, textParams);
            tipTexts.add(text);
        }
        updateTexts();
    }

    /**
     * The text sits on the named side of the tip's image; CENTER puts it under the image, centred.
     */
    private static void placeText(FrameLayout.LayoutParams params, Alignment alignment, Rect bounds, int width, int height) {
        // For example, with LEFT, image bounds from 100,200 to 160,260 and a text 80 by 30,
        // leftMargin is 100 minus 80 = 20 and topMargin is 230 minus 15 = 215.
        switch (alignment) {
            case LEFT:
                params.leftMargin = bounds.left - width;
                params.topMargin = bounds.centerY() - height / 2;
                break;
            case RIGHT:
                params.leftMargin = bounds.right;
                params.topMargin = bounds.centerY() - height / 2;
                break;
            case TOP:
                params.leftMargin = bounds.centerX() - width / 2;
                params.topMargin = bounds.top - height;
                break;
            // Every other alignment, CENTER included, lands here.
            default:
                params.leftMargin = bounds.centerX() - width / 2;
                params.topMargin = bounds.bottom;
                break;
        }
        // Clamping keeps the text's top-left corner on the screen, so a LEFT text 80 wide beside
        // an image at left 50 gets leftMargin 0 and overlaps the image.
        params.leftMargin = Math.max(0, params.leftMargin);
        params.topMargin = Math.max(0, params.topMargin);
    }

    private void showTip(TipsElementContract tip) {
        shownTip = tip;
        tipsView.showTip(tip);
        updateTexts();
    }

    private void updateTexts() {
        for (int i = 0; i < tipTexts.size(); i++) {
            // Tips are compared by identity, and a null shownTip matches no tip.
            boolean shown = textsVisible || tips.get(i) == shownTip;
            // INVISIBLE rather than GONE keeps each text measured and placed, so showing it later
            // moves nothing.
            tipTexts.get(i).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
