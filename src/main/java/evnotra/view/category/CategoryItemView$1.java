package evnotra.view.category;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import evnotra.common.ImageSize;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.model.ContentItem2;

import java.util.ArrayList;

/**
 * Runs on the thread that created the view. It shows the item at currentIndex by loading its image
 * and updating the texts.
 */
final class CategoryItemView$1 extends Handler
{

    final CategoryItemView categoryItemView;

    CategoryItemView$1(CategoryItemView categoryitemview)
    {
        categoryItemView = categoryitemview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        ArrayList<ContentItem2> arraylist = categoryItemView.itemsPresenter.getGridItems();
        // Skips an empty or null list, but an index out of range, such as -1, still throws from
        // get().
        if(arraylist != null && arraylist.size() != 0 && arraylist.get(categoryItemView.currentIndex) != null)
        {
            categoryItemView.imageLoader.loadImage((ContentItem2)arraylist.get(categoryItemView.currentIndex), categoryItemView.image, ImageSize.WIDTH, ImageSize.HEIGHT, true, true, true, ImageView.ScaleType.CENTER_CROP, ImageOptions.DEFAULT);
            categoryItemView.updateTexts(arraylist);
        }
    }
}
