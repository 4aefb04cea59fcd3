/*
 * Profile list presenter for a ListItemContract view: keeps a current and a selected ContentItem2,
 * selects and indexes profiles by uuid, and has an editable flag.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ListItemContract;

public interface ProfilePresenter extends ActivityListener {
    int getProfileIndex(String uuid);
    void setView(ListItemContract view);
    ContentItem2 getProfile();
    ContentItem2 getSelectedProfile();
    void setItem(ContentItem2 item);
    void setEditable(boolean custom);
    void selectProfile(String uuid);
    void updateProfile(String action, String uuid);
}
