package evnotra.contract.view;

import evnotra.contract.listener.ItemsProvider;

/**
 * ItemsProvider that can also be reset.
 */
public abstract interface ContentOptions
  extends ItemsProvider
{
  /**
   * The same request as onDataReady: the view builds its content again from the presenter.
   */
  public default void reset() {
    onDataReady();
  }

  public abstract void onDataReady();
}
