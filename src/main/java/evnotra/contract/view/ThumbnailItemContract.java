/*
 * The thumbnail takes its content item and image size; notifyDataChanged comes from ElementView.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentItem2;

/**
 * One thumbnail of the offers strip; its element presenter tells it of a new item.
 */
public interface ThumbnailItemContract extends ElementView {
    void setItem(ContentItem2 item);
    void setImageSize(int width, int height);
}
