package evnotra.contract.config;

import evnotra.contract.listener.ItemInfoListener;
import evnotra.contract.model.ContentItem2;

/**
 * Purchase flow: purchase, check by item id and restore by service id.
 */
public abstract interface LivePurchaseService
{
  public abstract void refresh();

  public abstract void addItemInfoListener(ItemInfoListener itemInfoListener);

  public abstract void purchase(ContentItem2 item);

  public abstract void checkPurchase(String itemId);

  /**
   * restore takes a service id, not an item id.
   */
  public abstract void restore(String serviceId);
}
