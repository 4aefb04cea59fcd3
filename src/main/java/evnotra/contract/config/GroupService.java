package evnotra.contract.config;

import evnotra.contract.listener.CloseListener;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.CustomerItemList;

/**
 * Customer items looked up by id, plus the current item and close listeners.
 */
public abstract interface GroupService
{
  public abstract CustomerItem getCustomerItem(String itemId);

  public abstract void refresh();

  public abstract void addCloseListener(CloseListener closeListener);

  public abstract CustomerItemList getItems();

  public abstract void removeCloseListener(CloseListener closeListener);

  public abstract CustomerItem getCurrentItem();

}
