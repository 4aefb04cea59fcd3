package evnotra.contract.config;

import evnotra.contract.listener.CloseListener;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.model.CustomerItemList;

/**
 * The customer's groups: loading them, listening for the load, and finding one group.
 */
public abstract interface GroupService
{
  public abstract void addListener(CloseListener listener);

  public abstract void removeListener(CloseListener listener);

  public abstract void loadGroups();

  public abstract CustomerItemList getGroups();

  public abstract CustomerItem getOffersGroup();

  public abstract CustomerItem findGroupById(String id);
}
