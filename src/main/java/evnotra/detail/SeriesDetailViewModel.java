/*
 * Loads a series group and exposes its items, title and season filters to a TipsProvider view.
 * setFilter and search both start a load on the same GroupManager, and the result arrives in
 * onLevelChanged. On LOADED, the items, name and view-type name are stored, then the view shows
 * the items and a page view is tracked. On ERROR, the view shows an error. setView must be called
 * before any load completes.
 */
package evnotra.detail;

import evnotra.common.enums.ViewState;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.HistoryService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.DataModel;
import evnotra.contract.view.TipsProvider;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.GroupManager;
import evnotra.service.adobe.HistoryManager;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

public final class SeriesDetailViewModel implements LevelListener, DataModel {

	ImageLoaderPresenter imageLoader;
	AppConfig configurationService;
	HistoryService historyManager;

	private String title = "";
	private String type = "";
	private ArrayList<ContentItem2> items;
	private TipsProvider view;
	private boolean loading = false;
	private boolean loaded = false;

	GroupManagerContract dataSource;

	public SeriesDetailViewModel() {

        this.imageLoader = ImageLoader.getInstance();
        this.dataSource = new GroupManager();
        this.configurationService = ConfigurationService.getInstance();
        this.historyManager = HistoryManager.getInstance();
        this.dataSource.addListener(this);

    }

	@Override
	public final void setFilter(String filter) {

        // setFilter clears loading before each load, while search leaves it as it is.
        this.loading = false;
        this.dataSource.loadGroup(filter);
	}

	@Override
	public final void setView(TipsProvider view) {
		this.view = view;
	}

	@Override
	public final void onLevelChanged(int level) {
        switch (level) {
            case ViewState.ERROR:
                this.view.showError();
                break;

            case ViewState.LOADED:
                this.items = this.dataSource.getAllItems();
                this.title = this.dataSource.getName();
                // The view type is stored as its enum constant name.
                this.type = this.dataSource.getViewType().name();
                this.loading = true;

                if (this.loading) {
                    this.loaded = true;
                    this.view.showItems();
                    // No page name is set here before trackPageView, unlike in
                    // OffersViewModel.release.
                    AdobeTrackingService.getInstance().trackPageView();
                }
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

	@Override
	public final String getTitle() {
		return this.title;
	}

    @Override
    public final void search(String groupUrl) {
        // The group URL goes to the same loadGroup that setFilter uses, so its result also arrives
        // in onLevelChanged.
        this.dataSource.loadGroup(groupUrl);
    }


}
