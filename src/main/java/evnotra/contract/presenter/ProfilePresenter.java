package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ListItemContract;

/**
 * Profile presenter; it also carries the ActivityListener methods.
 */
public interface ProfilePresenter extends ActivityListener {
    ContentItem2 getProfile();
    void attachView(ListItemContract vw);
    void setProfile(ContentItem2 item);
    void selectProfile(String profile);
    /**
     * Both arguments are plain strings; nick comes first, token second.
     */
    void updateProfile(String nick, String token);
    void setEditable(boolean editable);
    ContentItem2 getSelectedProfile();
    /**
     * Looks up the index of the profile matching the given string.
     */
    int getProfileIndex(String profile);
}
