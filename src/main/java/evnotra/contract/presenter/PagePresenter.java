/*
 * Loads ContentItem2 lists for a ListView, either by int category or by category plus local id and
 * URL, and forwards listeners through ActivityListener.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ListView;

import java.util.ArrayList;

public interface PagePresenter extends ActivityListener {
    void loadCategory(int category);
    void loadPage(int category, String localId, String url);
    ArrayList<ContentItem2> getItems();
    void attachView(ListView view);
    void setItems(ArrayList<ContentItem2> contentItems);

}
