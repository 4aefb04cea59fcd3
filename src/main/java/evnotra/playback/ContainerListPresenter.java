/*
 * Supplies a grid with the items of a customer container. setContainer takes the first content
 * collection, either the container itself or its first nested collection. It reads the items of
 * that collection's first content entry, then tells the view to refresh. The view must be attached
 * before setContainer.
 */
package evnotra.playback;

import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.presenter.GridPresenter;
import evnotra.contract.view.GridView;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

public final class ContainerListPresenter implements GridPresenter
{
    ImageLoaderPresenter imageLoader;
    private ArrayList<ContentItem2> items;
    private CustomerItem container;    
    private GridView view;    
    
    public ContainerListPresenter() {
        super();
        // Starts as an empty list, so getGridItems returns an empty list before any container is
        // set.
        items = new ArrayList<ContentItem2>();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ArrayList<ContentItem2> getGridItems() {
        return items;
    }
    
    @Override
    public CustomerItem getGridHeader() {
        return container;
    }

    @Override
    public void setContainer(CustomerItem content) {
        container = content;
        try {
            // A collection supplies its own contents; any other container supplies its first
            // nested collection.
            if (container instanceof ContentCollection) {
                ContentCollection collection = (ContentCollection) container;
                items = collection.getContents().get(0).getItems();
            } else {
                ContentCollection collection = container.getContainer().get(0);
                items = collection.getContents().get(0).getItems();
            }
        } catch (IndexOutOfBoundsException e) {
            // an empty container leaves the previous items in place
        }
        // The view is refreshed even when the lookup failed and the old items were kept.
        view.notifyDataChanged();
    }
    
    @Override
    public void setView(GridView view) {
        this.view = view;
    }
}
