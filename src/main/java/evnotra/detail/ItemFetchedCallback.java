/*
 * Both the view model and the listener come from the constructor and stay fixed; each onItem call
 * overwrites the model's content and then picks one of two outcomes for the listener.
 */
package evnotra.detail;

import evnotra.contract.listener.ItemListener;
import evnotra.contract.listener.MessageListener;
import evnotra.contract.model.ContentItem2;
import evnotra.service.StringResolver;

/**
 * Callback that stores a fetched item on the view model and reports either a retrieval error or
 * success to the message listener.
 */
public final class ItemFetchedCallback implements ItemListener {

    final DetailViewModel viewModel;

    final MessageListener listener;

    public ItemFetchedCallback(DetailViewModel detailViewModel, MessageListener messageListener) {
        viewModel = detailViewModel;
        listener = messageListener;
    }

    /**
     * The item and its id must be non-null, because getId is trimmed without a check.
     */
    @Override
    public void onItem(ContentItem2 item) {
        // The item is stored even when it turns out to be the error placeholder.
        viewModel.content = item;
        // an all-zero id marks content that could not be retrieved
        if (item.getId().trim().equals("00000000-0000-0000-0000-000000000000")) {
            listener.onMessage(StringResolver.getInstance().translate("GO4_ERROR_CONTENT_RETRIEVE", null));
            // Returning here skips the rating request and leaves the error message showing.
            return;
        }
        // Only a usable item triggers the recommendation request and clears any shown message.
        viewModel.addRating(item.getId());
        listener.onMessageCleared();
    }

}
