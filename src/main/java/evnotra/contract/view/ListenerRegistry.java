/*
 * Base contract for registering skip and item-selected listeners; several view contracts in this
 * package extend it.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public abstract interface ListenerRegistry
{
  public abstract void addSkipListener(SkipListener skipListener);

  public abstract void addItemSelectedListener(ItemSelectedListener itemSelectedListener);
}
