package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.PopupView;

/**
 * Popup presenter; it has a queue whose length is a long.
 */
public interface PopupContract extends ActivityListener {
    ContentItem2 getItem();
    void setContext(ContentItem2 context);
    void setTrailer(ContentItem2 trailer);
    void attachView(PopupView view);
    long getQueueLength();
    boolean isQueueEmpty();
    void setUrl(String newUrl);
    void setPosition(String position);
    /**
     * Turns a duration string into an int.
     */
    int parseDuration(String duration);
    void refresh();
    void clear();

}
