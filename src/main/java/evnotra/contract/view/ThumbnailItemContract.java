package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

/**
 * One thumbnail of the offers strip.
 */
public interface ThumbnailItemContract {
    void setItem(ContentItem2 item);
    void updateView();
    void setImageSize(int width, int height);
}
