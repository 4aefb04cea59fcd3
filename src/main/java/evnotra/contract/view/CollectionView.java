/*
 * ItemsProvider that adds a refresh call with no arguments.
 */
package evnotra.contract.view;

import evnotra.contract.listener.ItemsProvider;

public abstract interface CollectionView
  extends ItemsProvider
{
  public abstract void refresh();
}
