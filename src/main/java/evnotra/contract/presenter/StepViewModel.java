/*
 * Its one method attaches a StepViewContract view.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.StepViewContract;

public interface StepViewModel {
    void attachView(StepViewContract stepViewContract);
}
