/*
 * Supplies the group list for a category screen. The constructor reads the groups from the shared
 * groups repository once, and getTips returns that same object from then on. attachView stores the
 * view and asks it to populate its categories straight away. detachView records a page view
 * through the tracking service but does not clear the view.
 */
package evnotra.detail;

import evnotra.contract.config.GroupService;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.CustomerItemList;
import evnotra.contract.presenter.TipsPresenter;
import evnotra.contract.view.CategoryFragmentContract;
import evnotra.model.entity.GroupList;
import evnotra.service.adobe.AdobeTrackingService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.image.ImageLoader;

public final class GroupPresenter implements TipsPresenter {

    private CustomerItemList groups;
    private CategoryFragmentContract view;

    ImageLoaderPresenter imageLoader;

    GroupService groupsRepository;

    public GroupPresenter() {
        imageLoader = ImageLoader.getInstance();
        groupsRepository = GroupsRepository.getInstance();
        groups = new GroupList();
        // The repository's groups replace the GroupList created just above; they are read once
        // here and not reloaded on attach.
        groups = groupsRepository.getGroups();
    }

    @Override
    public void attachView(CategoryFragmentContract view) {
        this.view = view;
        // The view is stored before populateCategories, so the view can already call getTips while
        // it populates.
        view.populateCategories();
    }

    @Override
    public CustomerItemList getTips() {
        return groups;
    }

    @Override
    public void detachView() {
        AdobeTrackingService.getInstance().trackPageView();
    }
}
