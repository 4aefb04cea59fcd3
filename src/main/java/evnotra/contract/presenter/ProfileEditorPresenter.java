/*
 * Edits one ContentItem2 profile for a ProfileView: updateProfile takes two strings, save takes
 * none, and getProfileIndex maps a name to an int.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ProfileView;

public interface ProfileEditorPresenter extends ActivityListener {
    ContentItem2 getProfile();
    void save();
    void updateProfile(String cut, String added);
    int getProfileIndex(String name);
    void attachView(ProfileView profileView);
    void setProfile(ContentItem2 imageName);
}
