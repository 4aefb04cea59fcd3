/*
 * Besides click reports, the page can mark the thumbnail at a position as selected or not.
 */
package evnotra.contract.view;

/**
 * One page of offer thumbnails; its thumbnails report clicks by position (onItemClick).
 */
public interface OffersThumbnailContract extends ItemClickListener {
    void setItemSelected(int position, boolean selected);
}
