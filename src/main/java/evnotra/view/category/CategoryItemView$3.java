package evnotra.view.category;

import android.view.View;

/**
 * Right arrow handler. It stops auto scrolling and steps to the next item.
 */
final class CategoryItemView$3
    implements android.view.View.OnClickListener
{

    final CategoryItemView categoryItemView;

    CategoryItemView$3(CategoryItemView categoryitemview)
    {
        categoryItemView = categoryitemview;
    }

    @Override
    public final void onClick(View view)
    {
        categoryItemView.autoScrollTimer.cancel();
        categoryItemView.scrollTo(CategoryItemView.DIRECTION_NEXT);
    }
}
