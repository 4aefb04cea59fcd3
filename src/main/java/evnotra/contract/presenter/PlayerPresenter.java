/*
 * Keyed by container and item ids, it reports to a ContentOptions view a title and container name,
 * a ViewType, available items, mute state and a position, and takes per-item actions as strings.
 */
package evnotra.contract.presenter;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.ContentOptions;

import java.util.ArrayList;

/**
 * Player presenter for a container: loads its group, lists items and categories, and plays or
 * casts an item.
 */
public interface PlayerPresenter {
    void setContainerId(String id);
    void unsubscribe();
    void setItemId(String id);
    void refresh(boolean force);
    ArrayList<ContentItem2> getItems();
    ViewType getInfo();
    ArrayList<ContentItem2> getAvailableItems();
    String getTitle();
    String getContainerName();
    void setView(ContentOptions view);
    ArrayList<SelectableItem> getCategories();
    boolean isMuted();
    /**
     * Returns a long, while PlaybackPresenter.getPosition returns an int, so the two positions are
     * not interchangeable without conversion.
     */
    long getPositionMillis();
    void onAction(ContentItem2 item, String action);
    void loadContent(String id);
    ContentItem2 getCurrentItem();
    void setSource(String source);
    void trackView();
}
