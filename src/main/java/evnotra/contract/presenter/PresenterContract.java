/*
 * Holds a current and a live ContentItem2 for an ItemContract view. It handles actions by name and
 * uuid, plays with no arguments and checks a rating by id.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ItemContract;

/**
 * Presenter of the detail image item.
 */
public interface PresenterContract {
    void setView(ItemContract view);
    ContentItem2 getCurrentItem();
    void setCurrentItem(ContentItem2 item);
    ContentItem2 getLiveItem();
    void setLiveItem(ContentItem2 item);
    void handleAction(String action, String uuid);
    void play();
    int checkRating(String id);
}
