/*
 * Contract that takes the SubtitlePresenter driving it.
 */
package evnotra.contract.view;

import evnotra.contract.presenter.SubtitlePresenter;

public abstract interface SubtitleContract
{
  public abstract void setPresenter(SubtitlePresenter presenter);
}
