/*
 * Holds a program ContentItem2 for a ProgramView, loads one by id and URL, and maps an episode id
 * to an int index.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.ProgramView;

public interface ProgramPresenter extends ActivityListener {
    void attachView(ProgramView programView);
    void setContentItem(ContentItem2 contentItem);
    void loadContentItem(String contentItemId,String contentItemUrl);
    ContentItem2 getContentItem();
    void refresh();
    int getEpisodeIndex(String episodeId);
}
