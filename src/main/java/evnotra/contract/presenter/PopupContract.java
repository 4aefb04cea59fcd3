package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ContentContainer;

/**
 * Popup presenter for an item in a container: plays, casts or goes back, and reports the watched
 * percentage.
 */
public interface PopupContract extends ActivityListener {
    boolean isQueueEmpty();
    void resetPlaying();
    int getElapsedPercentage(String id);
    void goBack();
    ContentItem2 getCurrentItem();
    void setItem(ContentItem2 output);
    void setTrailerItem(ContentItem2 output);
    void setContainerInfo(ContentContainer output);
    void handleAction(String action);
    void setContainerId(String output);
    long getPosition();
}
