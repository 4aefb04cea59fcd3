/*
 * Contract that takes the PlaybackPresenter driving it.
 */
package evnotra.contract.view;

import evnotra.contract.presenter.PlaybackPresenter;

public abstract interface InteractiveDetailView
{
  public abstract void setPresenter(PlaybackPresenter presenter);
}
