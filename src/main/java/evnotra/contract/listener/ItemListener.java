package evnotra.contract.listener;

import evnotra.contract.model.ContentItem2;

/**
 * Interface definition for a callback to be invoked with a {@link ContentItem2}.
 */
public interface ItemListener
{
    void onItem(ContentItem2 item);
}
