/*
 * Loads ContentItem2 items for an OffersFragmentContract from a String collection key, exposes
 * them with a title, and has a release call.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.OffersFragmentContract;

import java.util.ArrayList;

public interface ListPresenter {
    ArrayList<ContentItem2> getItems();
    void attachView(OffersFragmentContract offersFragmentContract);
    void loadItems(String collection);
    String getTitle();
    void release();
}
