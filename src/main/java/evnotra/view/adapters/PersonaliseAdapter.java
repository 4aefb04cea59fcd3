/*
 * Shows ImageEntry tiles and lets the user toggle each entry in and out of the public selected
 * list, which the caller assigns. Each tile has a background image, an uppercase name, a frame and
 * a close button. Selection is judged by matching entry codes, and a selected tile is scaled to
 * 1.2 with its frame and close button visible. Tapping the image or the close button toggles the
 * entry, animates the scale over 300 ms and then calls the listener's onScrolledEnd.
 */
package evnotra.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import evnotra.account.GenrePresenter;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ScrollListener;
import evnotra.contract.model.ImageEntry;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;

import hu.hbo.evnotra.R;

import java.util.ArrayList;

/**
 * <p/>
 * <p>Description: The PersonaliseAdapter class is responsible for populating the list on the Personalise page.
 */
public final class PersonaliseAdapter extends BaseAdapter {

    /**
     * The items that will be used to populate the list.
     */
    private ArrayList<ImageEntry> items;

    private GenrePresenter options;

    /**
     * All the selected items.
     */
    public ArrayList<ImageEntry> selected;

    /**
     * Shared loader taken from ImageLoader.getInstance in the constructor.
     */
    ImageLoaderPresenter imageLoader;

    /**
     * Told after each toggle and may be null.
     */
    ScrollListener selectionListener;

    final float scaleFactor = 1.2f;

    /**
     * Constructs a new PersonaliseAdapter object with the given collection of items.
     * @param items     The items used for populating the list.
     */
    public PersonaliseAdapter(ArrayList<ImageEntry> items, GenrePresenter options, ScrollListener selectionListener) {
        super();
        this.items = items;
        this.options = options;
        this.selectionListener = selectionListener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Returns whether the item is selected.
     * @param item The item that needs to be checked whether it's selected or not.
     * @return True if the item is selected, false otherwise.
     */
    final boolean isSelected(ImageEntry item) {
        // A null selected list means nothing is selected. Matching is by code, so a different
        // ImageEntry object with the same code also counts as selected.
        if (selected != null) {
            for (ImageEntry imageEntry : selected) {
                // Needs a non-null code on the item being checked.
                if (item.getCode().equals(imageEntry.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ImageEntry entry = items.get(position);

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PersonaliseViewHolder holder = new PersonaliseViewHolder();

        if (entry != null) {
            // On a fresh row the child views are found once and stored in the tag. The CINEMAX
            // font and yellow colour are set only here, which is enough because a recycled row
            // keeps them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_personalise_image, null);

                holder = new PersonaliseViewHolder();
                holder.background = (ImageView) convertView.findViewById(R.id.iv_personalise_background);
                holder.background.setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.closeButton = (ImageView) convertView.findViewById(R.id.iv_personalise_close);
                holder.frame = (ImageView) convertView.findViewById(R.id.iv_personalise_frame);
                holder.content = (TextView) convertView.findViewById(R.id.tv_personalise_content);
                convertView.setTag(holder);

                if (AppConfig.brand == Brand.CINEMAX && holder.content != null) {
                    holder.content.setTypeface(TypefaceCache.getTypeface(holder.content.getContext(), "gotham-black-ita"));
                    holder.content.setTextColor(holder.content.getResources().getColor(R.color.latam_yellow));
                }
            } else {
                holder = (PersonaliseViewHolder) convertView.getTag();
            }

            final ImageView closeButton = holder.closeButton;
            final ImageView frame = holder.frame;
            // The image is loaded on every bind, so a recycled row gets the current entry's image
            // rather than the previous one.
            imageLoader.loadImage(entry.getImageUrl(), holder.background, true, true, false, ImageView.ScaleType.CENTER_CROP);
            final ImageView background = holder.background;

            // Listeners are set anew on every bind, so they capture this row's entry and views
            // instead of the entry a recycled row showed before.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // If the entry is selected, the tile shrinks back to 1.0, the entry is
                    // removed, and the close button and frame are hidden. Otherwise the tile grows
                    // to 1.2, the entry is added, and both are shown.
                    if (isSelected(entry)) {
                        animateScaleDown(background, 300);
                        selected.remove(entry);
                        closeButton.setVisibility(View.INVISIBLE);
                        frame.setVisibility(View.INVISIBLE);
                    } else {
                        animateScaleUp(background, 300);
                        selected.add(entry);
                        closeButton.setVisibility(View.VISIBLE);
                        frame.setVisibility(View.VISIBLE);
                    }
                    // The listener is told after every toggle, whichever way it went.
                    if (selectionListener != null)
                        selectionListener.onScrolledEnd();
                }
            });

            holder.content.setText(entry.getName().toUpperCase());
            holder.frame.setVisibility(View.INVISIBLE);
            holder.closeButton.setVisibility(View.INVISIBLE);
            // Runs the same toggle as the background, so tapping the close button on a selected
            // tile deselects it.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (isSelected(entry)) {
                        animateScaleDown(background, 300);
                        selected.remove(entry);
                        closeButton.setVisibility(View.INVISIBLE);
                        frame.setVisibility(View.INVISIBLE);
                    } else {
                        animateScaleUp(background, 300);
                        selected.add(entry);
                        closeButton.setVisibility(View.VISIBLE);
                        frame.setVisibility(View.VISIBLE);
                    }
                    if (selectionListener != null)
                        selectionListener.onScrolledEnd();
                }
            });

            // The final visibility comes from this check, overriding the hiding above. A duration
            // of 0 sets the scale at once, so a recycled tile does not visibly animate into its
            // state while scrolling.
            if (isSelected(entry)) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.frame.setVisibility(View.VISIBLE);
                animateScaleUp(holder.background, 0);
            } else {
                holder.closeButton.setVisibility(View.INVISIBLE);
                holder.frame.setVisibility(View.INVISIBLE);
                animateScaleDown(holder.background, 0);
            }
        }

        return convertView;
    }

    /**
     * Scales both axes together from 1.0 to 1.2 over the given milliseconds, always starting from
     * 1.0 whatever the view's current scale.
     */
    public static void animateScaleUp(View view, int duration) {
        AnimatorSet animatorSetControl = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f);
        animatorSetControl.playTogether(scaleX, scaleY);
        animatorSetControl.setDuration(duration).start();
    }

    /**
     * Mirrors animateScaleUp, scaling both axes from 1.2 back to 1.0.
     */
    public static void animateScaleDown(View view, int duration) {
        AnimatorSet animatorSetControl = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f);
        animatorSetControl.playTogether(scaleX, scaleY);
        animatorSetControl.setDuration(duration).start();
    }
}
