package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastHistoryView;

/**
 * Toast history model; it is linked to a ScheduleItemPresenter.
 */
public interface ToastHistoryViewModel {
    String getTitle();
    ProgramSchedule getSchedule();
    void setScheduleItemPresenter(ScheduleItemPresenter scheduleItemPresenter);
    void attachView(ToastHistoryView toastHistoryView);
    void setSchedule(ProgramSchedule schedule);
    void setItem(ProgramSchedule item);
    String getMessage();
    void setPresenter(ToastHistoryListener presenter);
    void setView(ToastHistoryView view);
}
