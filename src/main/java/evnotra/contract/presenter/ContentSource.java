package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.ItemView;

/**
 * Account and login source; it also carries the ActivityListener methods.
 */
public interface ContentSource extends ActivityListener {
    ContentItem2 getAccount();
    void loadItem(String itemId);
    void attachView(ItemView itemView);
    void logout();
    void login(String provider);
    /**
     * Segments are looked up by id and returned as a CustomerItem.
     */
    CustomerItem getSegment(String segmentId);
    void setAccount(ContentItem2 key);
    int getCategoryIndex(String categoryId);
    void selectElement(String elementId);
    boolean isLoggedIn();
}
