/*
 * Serves an ItemView: holds an account, a current item and a container id, reports login state and
 * a per-id elapsed percentage, loads content and looks up CustomerItem groups.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.ItemView;

public interface ContentSource extends ActivityListener {
    void setView(ItemView listener);
    ContentItem2 getAccount();
    void setItem(ContentItem2 output);
    void logout();
    void handleAction(String action);
    void setContainerId(String output);
    boolean isLoggedIn();
    int getElapsedPercentage(String id);
    void loadContent(String externalId);
    CustomerItem findGroup(String id);
}
