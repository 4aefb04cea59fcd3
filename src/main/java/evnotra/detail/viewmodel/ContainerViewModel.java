/*
 * Presents one content group loaded through a GroupManager repository. setContainerId starts the
 * load, and when the repository reports the LOADED level, onLevelChanged copies the items, name
 * and view type into fields and asks the callback to build its results. The getters return those
 * cached fields, which stay null until that report, while categories are read from the repository
 * on each call.
 */
package evnotra.detail.viewmodel;

import evnotra.common.enums.ViewState;
import evnotra.common.enums.ViewType;
import evnotra.contract.config.GroupManagerContract;
import evnotra.contract.listener.LevelListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.presenter.GenrePresenter;
import evnotra.contract.view.ContractCallback;
import evnotra.service.adobe.GroupManager;

import java.util.ArrayList;

public final class ContainerViewModel implements LevelListener, GenrePresenter {
    private ViewType info;
    private ArrayList<ContentItem2> items;
    private String containerId;
    private String name = "";
    GroupManagerContract repository = new GroupManager();
    ContractCallback callback;

    public ContainerViewModel() {
        // Registering in the constructor means the listener is in place before setContainerId can
        // start a load.
        this.repository.addListener(this);
    }

    @Override
    public final void setContainerId(String id) {
        this.containerId = id;
        repository.loadGroup(id);
    }

    @Override
    public final ArrayList<ContentItem2> getItems() {
        return items;
    }

    @Override
    public final ViewType getGenre() {
        return info;
    }

    @Override
    public final ArrayList<SelectableItem> getCategories() {
        return repository.getFilters();
    }

    @Override
    public final void onLevelChanged(int level) {
        switch (level) {
            case ViewState.LOADED:
                items = repository.getAllItems();
                name = repository.getName();
                info = repository.getViewType();
                // setCallback has to run before the load completes, because the callback is called
                // here without a null check.
                callback.buildResults();
                break;
        }
    }

    @Override
    public final void setCallback(ContractCallback callback) {
        this.callback = callback;
    }
}
