/*
 * Collects a callback, a content id, a container id and an item through setters. requestPurchase
 * takes no arguments.
 */
package evnotra.contract.config;

import evnotra.contract.listener.ItemInfoListener;
import evnotra.contract.model.ContentItem2;

/**
 * Buys a live item for a session and reports the outcome to its listener.
 */
public interface LivePurchase {
    void setCallback(ItemInfoListener callback);
    void setContentId(String contentId);
    void setContainerId(String containerId);
    void setItem(ContentItem2 item);
    /**
     * Everything the purchase uses arrives through the setters above, so callers set them before
     * this call.
     */
    void requestPurchase();
}
