package evnotra.contract.view;

import evnotra.contract.listener.ItemsProvider;

/**
 * ItemsProvider that can also be reset.
 */
public abstract interface ContentOptions
  extends ItemsProvider
{
  public abstract void reset();

  public abstract void onDataReady();
}
