/*
 * Holds the item, recent-item and category lists for a related-media view, and notifies the view
 * when items arrive. setView must be called before onItemsLoaded, because onItemsLoaded calls
 * showItems on the stored view straight away. Each getter returns the list reference exactly as it
 * was stored, or null before the matching setter or callback has run.
 */
package evnotra.detail;

import evnotra.contract.config.HistoryService;
import evnotra.contract.model.ContentCollection;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.RelatedMediaContract;
import evnotra.contract.view.RelatedMediaFragmentContract;
import evnotra.service.adobe.HistoryManager;

import java.util.ArrayList;
import java.util.Random;

public final class CallbackListViewModel implements RelatedMediaContract {

	private RelatedMediaFragmentContract view;

	HistoryService historyManager;
    private ArrayList<ContentCollection> categories;
    private ArrayList<ContentItem2> items;
    private ArrayList<ContentItem2> recentItems;
    private boolean loaded = false;
    private boolean ready = false;
    /**
     * A random int picked once per instance in the constructor and printed on each load. It can be
     * negative, because nextInt() covers the whole int range.
     */
    private int callbackId = 0;

    public CallbackListViewModel() {
        historyManager = HistoryManager.getInstance();
        Random rand = new Random();
        callbackId = rand.nextInt();
    }

    @Override
	public final void setView(RelatedMediaFragmentContract view) {
		this.view = view;
	}

	@Override
	public final ArrayList<ContentItem2> getItems() {
		return this.items;
	}

	@Override
	public final void onItemsLoaded(ArrayList<ContentItem2> items) {

        // The list reference is kept as given, and the view reads it back through getItems after
        // showItems.
        this.items = items;

        loaded = true;
		if (loaded) {
            System.out.println("callback id" + callbackId);
            ready = true;
			this.view.showItems();
		}

	}

    @Override
    public final ArrayList<ContentItem2> getRecentItems() {
        return this.recentItems;
    }

    @Override
    public final void setRecentItems(ArrayList<ContentItem2> recentItems) {
        this.recentItems = recentItems;
    }

    @Override
    public final ArrayList<ContentCollection> getCategories() {
        return this.categories;
    }

    @Override
    public final void setCategories(ArrayList<ContentCollection> categories) {
        this.categories = categories;
    }


}
