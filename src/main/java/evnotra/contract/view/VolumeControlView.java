/*
 * RateListener view that takes a PlaybackPresenter and a float volume.
 */
package evnotra.contract.view;

import evnotra.contract.listener.RateListener;
import evnotra.contract.presenter.PlaybackPresenter;

public abstract interface VolumeControlView
  extends RateListener
{
  public abstract void setPresenter(PlaybackPresenter presenter);

  public abstract void setVolume(float volume);
}
