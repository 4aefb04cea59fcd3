/*
 * Holds one selected item for an element view and tells the view to redraw when the item changes;
 * attachView must be called before setElement.
 */
package evnotra.playback;

import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ElementPresenter;
import evnotra.contract.view.ElementView;
import evnotra.service.image.ImageLoader;

public final class SelectedItemHolder implements ElementPresenter
{
    ImageLoaderPresenter imageLoader;
    private ContentItem2 item;
    private ElementView view;

    public SelectedItemHolder() {
        super();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ContentItem2 getElement() {
        return item;
    }
    
    @Override
    public void setElement(final ContentItem2 item) {
        this.item = item;
        // The view is notified after the field is stored, so it reads the new item through
        // getElement; with no view attached this throws.
        view.notifyDataChanged();
    }

    @Override
    public void attachView(final ElementView view) {
        this.view = view;   
    }
}
