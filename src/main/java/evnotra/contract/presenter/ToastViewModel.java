package evnotra.contract.presenter;

import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ToastView;

/**
 * Single toast model; dismiss removes it, and it refers back to its SchedulePresenter.
 */
public interface ToastViewModel {
    ToastView getView();
    ProgramSchedule getSchedule();
    String getTitle();
    void dismiss();
    void setSchedule(ProgramSchedule schedule);
    void setVibrate(boolean vibrate);
    void attachView(ToastView vw);
    void setSchedulePresenter(SchedulePresenter presenter);
    ProgramSchedule getItem();
    String getMessage();
}
