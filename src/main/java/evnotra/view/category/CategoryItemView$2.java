package evnotra.view.category;

import android.view.View;

/**
 * Left arrow handler. It stops auto scrolling and steps to the previous item.
 */
final class CategoryItemView$2
    implements android.view.View.OnClickListener
{

    final CategoryItemView categoryItemView;

    CategoryItemView$2(CategoryItemView categoryitemview)
    {
        categoryItemView = categoryitemview;
    }

    @Override
    public final void onClick(View view)
    {
        categoryItemView.autoScrollTimer.cancel();
        categoryItemView.scrollTo(CategoryItemView.DIRECTION_PREVIOUS);
    }
}
