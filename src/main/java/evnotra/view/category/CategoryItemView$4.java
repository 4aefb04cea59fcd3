package evnotra.view.category;

import android.view.View;

/**
 * Image tap handler. It passes the group header, its view type and the current index to the
 * fragment contract, which must already be set.
 */
final class CategoryItemView$4
    implements android.view.View.OnClickListener
{

    final CategoryItemView categoryItemView;

    CategoryItemView$4(CategoryItemView categoryitemview)
    {
        categoryItemView = categoryitemview;
    }

    @Override
    public final void onClick(View view)
    {
        categoryItemView.categoryFragmentContract.onItemClicked(categoryItemView.itemsPresenter.getGridHeader(), categoryItemView.itemsPresenter.getGridHeader().getViewType(), categoryItemView.currentIndex);
    }
}
