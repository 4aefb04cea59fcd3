package evnotra.view.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p/>
 * <p>Description: The PersonaliseViewHolder class is responsible for holding the view objects
 * for the PersonaliseAdapter.
 */
public final class PersonaliseViewHolder {

    /**
     * The poster of the item.
     */
    public ImageView background;

    /**
     * Close button for the selected item.
     */
    public ImageView closeButton;

    /**
     * The frame around the selected elements.
     */
    public ImageView frame;

    /**
     * The text content of the item.
     */
    public TextView content;
}
