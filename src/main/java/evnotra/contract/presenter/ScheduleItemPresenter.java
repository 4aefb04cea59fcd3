/*
 * A load call plus attaching a ScheduleItemView.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.ScheduleItemView;

public interface ScheduleItemPresenter {
    void load();
    void attachView(ScheduleItemView scheduleItemView);
}
