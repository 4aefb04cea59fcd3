/*
 * Holds one item for a RelatedItemView and plays it. It also takes pair id and name changes and
 * reports progress per id.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.RelatedItemView;

/**
 * Presenter of a mobile related item.
 */
public interface RelatedItemPresenter {
    void setView(RelatedItemView view);
    ContentItem2 getItem();
    void setItem(ContentItem2 item);
    void playItem();
    void onPairChanged(String pairId, String pairName);
    int getProgress(String id);
}
