package evnotra.contract.config;

import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.ContentItemContract;

/**
 * Offline item access; resolve the item for an id and wait for the ready listener.
 */
public interface OfflineController {
    ContentItemContract getItem();

    void setCallback(ReadyListener readyListener);

    void resolveNextItem(String itemId);
}
