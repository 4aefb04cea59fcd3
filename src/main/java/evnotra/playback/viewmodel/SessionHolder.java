/*
 * Presenter that only stores the splash view passed to setContent.
 */
package evnotra.playback.viewmodel;

import evnotra.contract.view.SplashContract;
import evnotra.contract.presenter.LoaderPresenter;

public final class SessionHolder implements LoaderPresenter {

  SplashContract content;

  @Override
  public final void setContent(final SplashContract content) {
    this.content = content;
  }
}
