/*
 * Bookmark presenter for a BookmarkView that holds a current and a selected ContentItem2 and
 * forwards listeners through ActivityListener.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.view.BookmarkView;

public interface BookmarkPresenter extends ActivityListener {
    ContentItem2 getSelectedBookmark();
    void selectBookmark(ContentItem2 item);
    ContentItem2 getBookmark();
    /**
     * The position arrives as a String and the result is an int index.
     */
    int getBookmarkIndex(String position);
    void refresh();
    void setBookmark(ContentItem2 item);
    void attachView(BookmarkView view);
    void updateBookmark(String profileId, String position);
}
