/*
 * Its one method hands a SplashContract in through setContent.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.SplashContract;

public interface LoaderPresenter {
    void setContent(SplashContract splashContract);
}
