package evnotra.contract.view;

public interface OffersThumbnailContract {
    void setItemSelected(int position, boolean selected);
    void notifyItemClicked(int position);
}
