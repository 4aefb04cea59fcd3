/*
 * Related content contract that takes a PlaybackPresenter and an enabled flag.
 */
package evnotra.contract.view;

import evnotra.contract.presenter.PlaybackPresenter;

public abstract interface RelatedContract
{
  public abstract void setPresenter(PlaybackPresenter presenter);

  public abstract void setEnabled(boolean enabled);
}
