/*
 * Keeps the step view passed to attachView in a package-visible field; a later call replaces it,
 * and nothing detaches it.
 */
package evnotra.playback.step;

import evnotra.contract.presenter.StepViewModel;
import evnotra.contract.view.StepViewContract;

/**
 * View model of a step indicator; it holds the step view it is attached to.
 */
public final class StepViewModelImpl implements StepViewModel {

    StepViewContract view;

    @Override
    public void attachView(StepViewContract stepViewContract) {
        this.view = stepViewContract;
    }
}
