package evnotra.contract.config;

import evnotra.contract.listener.ReadyListener;
import evnotra.contract.model.ContentItem2;

/**
 * Offline item access; set the item id and wait for the ready listener.
 */
public interface OfflineController {
    ContentItem2 getItem();

    void addReadyListener(ReadyListener readyListener);

    void setItemId(String itemId);
}
