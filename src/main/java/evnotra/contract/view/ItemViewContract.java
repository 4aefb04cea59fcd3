package evnotra.contract.view;

/**
 * Implemented both by category rows and by offers thumbnails; its members are the union of the two.
 */
public interface ItemViewContract extends CategoryItemContract, ThumbnailItemContract {
}
