package evnotra.contract.presenter;

import evnotra.common.enums.ViewType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.SelectableItem;
import evnotra.contract.view.ContentOptions;

import java.util.ArrayList;

/**
 * Player presenter; the stream URL list is managed with loadUrl, addUrl, selectUrl and removeUrl.
 */
public interface PlayerPresenter {
    ContentItem2 getCurrentItem();
    boolean isMuted();
    void play();
    void stop();
    void setAutoMuted(boolean autoMuted);
    void playStream(ContentItem2 currentItem, String stream);
    /**
     * The position is a long in milliseconds.
     */
    long getPositionMillis();
    String getStreamUrl();
    String getTitle();
    void attachView(ContentOptions options);
    void loadUrl(String url);
    void addUrl(String url);
    void selectUrl(String url);
    ArrayList<ContentItem2> getItems();
    ArrayList<ContentItem2> getRelatedItems();
    ArrayList<SelectableItem> getSelectableItems();
    ViewType getViewType();
    void removeUrl(String removeUrl);
}
