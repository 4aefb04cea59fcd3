package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastHistoryView;

/**
 * Toast history model; it is linked to the ToastHistoryListener that lists it.
 */
public interface ToastHistoryViewModel {
    String getMessage();
    ProgramSchedule getSchedule();
    void setPresenter(ToastHistoryListener presenter);
    void setView(ToastHistoryView toastHistoryView);
    void setSchedule(ProgramSchedule schedule);
}
