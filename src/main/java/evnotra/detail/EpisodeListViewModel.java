/*
 * Loads a group through its own GroupManager and hands the whole item list to an episode list
 * view. setFilter starts the load, and the result comes back in onLevelChanged: ERROR shows an
 * error, and LOADED caches the items before showing them and passing them on. setView must run
 * before the load finishes. Seasons are taken from the GroupManager's filters.
 */
package evnotra.detail;

import evnotra.common.enums.ViewState;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.EpisodeListPresenter;
import evnotra.contract.view.EpisodeListView;
import evnotra.service.adobe.GroupManager;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

public final class EpisodeListViewModel implements LevelListener, EpisodeListPresenter {

	private ArrayList<ContentItem2> items;
	private EpisodeListView view;
	private String filter = "";
	ImageLoaderPresenter imageLoader;
	GroupManagerContract dataSource;


	public EpisodeListViewModel() {
        imageLoader = ImageLoader.getInstance();
        dataSource = new GroupManager();
        dataSource.addListener(this);
    }


	@Override
	public final void setFilter(String filter) {
		this.dataSource.loadGroup(filter);
	}


	@Override
	public final void setView(EpisodeListView view) {
		this.view = view;
	}

	@Override
	public final void onLevelChanged(int level) {
        switch (level) {
            case ViewState.ERROR:
                this.view.showError();
                break;
            case ViewState.LOADED:
                // Cached so that getItems returns the same list the view receives; it stays null
                // until the first successful load.
                this.items = this.dataSource.getAllItems();
                view.showItems();
                view.setItems(items);
                break;
            default:
                break;
        }
	}

	@Override
	public final ArrayList<SelectableItem> getSeasons() {
		return this.dataSource.getFilters();
	}


	@Override
	public final ArrayList<ContentItem2> getItems() {
        return this.items;
    }
}
