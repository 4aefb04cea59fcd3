/*
 * Loads an offers group through its own GroupManager and exposes its items, with the group name as
 * the title. loadItems starts the load, and onLevelChanged either stores the items and heading and
 * shows them, or shows an error. attachView must run before the result arrives. release reports a
 * page view to Adobe tracking under a translated page name.
 */
package evnotra.detail;

import evnotra.common.enums.ViewState;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.ListPresenter;
import evnotra.contract.view.OffersFragmentContract;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GroupManager;
import evnotra.service.image.ImageLoader;

import java.util.ArrayList;

public final class OffersViewModel implements LevelListener, ListPresenter {

	/**
	 * Empty until the first LOADED event sets it to the group name.
	 */
	private String heading = "";

	private ArrayList<ContentItem2> items;
	private OffersFragmentContract view;
	GroupManagerContract contentService = new GroupManager();
    ImageLoaderPresenter imageLoader;

    public OffersViewModel() {
        contentService.addListener(this);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
	public final void attachView(OffersFragmentContract view) {
		this.view = view;
	}

	@Override
	public final void loadItems(String extId) {
		contentService.loadGroup(extId);
	}

	@Override
	public final void onLevelChanged(int level) {
		switch (level) {
        case ViewState.LOADED:
            this.items = contentService.getAllItems();
            this.heading = contentService.getName();
            this.view.showItems();
                    break;
        case ViewState.ERROR:
            // ERROR falls through into default, which only breaks, so nothing more happens.
            this.view.showError();
        default:
            break;
        }
	}

	@Override
	public final ArrayList<ContentItem2> getItems() {
		return this.items;
	}

	@Override
	public final String getTitle() {
		return this.heading;
	}

	@Override
	public final void release() {

		// The same translated string is used as both page name and category, and both are set
		// before trackPageView sends the view.
		final String pageName = StringResolver.getInstance().translate("GO4_OFFERS", null);
        AdobeTrackingService.getInstance().setPageName(pageName);
		AdobeTrackingService.getInstance().setCategory(pageName);
		AdobeTrackingService.getInstance().trackPageView();

    }
}
