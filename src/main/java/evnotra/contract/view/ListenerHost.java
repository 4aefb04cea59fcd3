/*
 * Declares the same two listener methods as ListenerRegistry but does not extend it, so the two
 * types are not interchangeable.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;

public abstract interface ListenerHost
{
  public abstract void addSkipListener(SkipListener skipListener);

  public abstract void addItemSelectedListener(ItemSelectedListener itemSelectedListener);
}
