/*
 * Holds an ArrayList of items for an ItemContract view. play picks an item by index, and
 * playWithOption does the same with an action name and a uuid.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ItemContract;
import java.util.ArrayList;

/**
 * Presenter of the highlighted item's slides.
 */
public interface ItemListPresenter {
    void attachView(ItemContract view);
    ArrayList<ContentItem2> getItems();
    void setItems(ArrayList<ContentItem2> items);
    void play(int index);
    void playWithOption(int index, String action, String uuid);
}
